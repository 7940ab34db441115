package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A people-match invitation (people/recoverportal, or a push "fid|applymsg|fname"). Two
 * invitations are equal when their fid is, so a repeated push adds no second row.
 */
public class People implements Serializable {
	private int fid;
	private String applymsg;
	private String fname;

	public People() {
	}

	public People(int fid, String applymsg, String fname) {
		this.fid = fid;
		this.applymsg = applymsg;
		this.fname = fname;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getApplymsg() {
		return applymsg;
	}

	public void setApplymsg(String applymsg) {
		this.applymsg = applymsg;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	@Override
	public boolean equals(Object o) {
		// Only fid is compared. Two invitations from the same fid count as equal even when
		// applymsg or fname differ.
		return o instanceof People && ((People) o).fid == fid;
	}

	@Override
	public int hashCode() {
		// This must stay in step with equals. fid alone is the hash, so equal invitations always
		// hash alike.
		return fid;
	}
}
