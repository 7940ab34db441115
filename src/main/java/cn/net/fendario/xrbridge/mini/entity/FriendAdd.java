/*
 * Holds a search result's id, name, picture url and exp through plain getters and setters. exp is
 * kept as a String.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A user found by the friend search (friend/searchadd).
 */
public class FriendAdd {
	private int fid;
	private String fname;
	private String url;
	private String exp;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}
}
