package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to creating a class or adding members (group/gadd, group/guadd).
 */
public class RespGroupAdd extends RespRcodeMsg {
	/**
	 * One class serves both gadd and guadd, so gid may name a new class or an existing one.
	 */
	private int gid;
	private String gname;
	private String url;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
