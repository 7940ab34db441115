/*
 * A Serializable bean for one class match, so it can be passed in an Intent. gid and gmid are
 * boxed Integers, so a missing value stays null instead of 0. Reading them into an int unboxes
 * them and throws when they are null.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A class match of the user (groupmatch/mygmatch); gid and gmid may be absent. matchmode 1 and 3
 * open different games.
 */
public class MyGmatch implements Serializable {
	/**
	 * Callers should test for null before unboxing.
	 */
	private Integer gid;
	private Integer gmid;
	private String mname;
	private String remark;
	private String url;
	private int matchmode;

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public Integer getGmid() {
		return gmid;
	}

	public void setGmid(Integer gmid) {
		this.gmid = gmid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMatchmode() {
		return matchmode;
	}

	public void setMatchmode(int matchmode) {
		this.matchmode = matchmode;
	}
}
