/*
 * Holds one round of a Swiss match, its cmid, date, name and sign status, as plain fields with
 * accessors.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A round of a Swiss match (cpmatch/dtswissnext7cmid): signstatus 1 signed, 2 open, 3 closed.
 */
public class SwissSignInfo {
	private int cmid;
	private String date;
	private String mname;
	/**
	 * An unset value stays 0, which matches none of the statuses 1, 2 or 3.
	 */
	private int signstatus;

	public int getCmid() {
		return cmid;
	}

	public void setCmid(int cmid) {
		this.cmid = cmid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public int getSignstatus() {
		return signstatus;
	}

	public void setSignstatus(int signstatus) {
		this.signstatus = signstatus;
	}
}
