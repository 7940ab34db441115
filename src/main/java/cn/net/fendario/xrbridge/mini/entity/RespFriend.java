/*
 * Holds a friend response extending RespRcodeMsg and Serializable, with url, fs, lasttime and gurl
 * both public and reachable through getters, and a private ginfo object.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class RespFriend extends RespRcodeMsg implements Serializable {

	private static final long serialVersionUID = 406892145928410768L;
	public String url;
	public String fs;
	/**
	 * lasttime is a boxed Integer and may be null; unboxing it into an int then throws
	 * NullPointerException.
	 */
	public Integer lasttime;
	public String gurl;// 公告url
	private RespFriendGinfo ginfo;

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public RespFriendGinfo getGinfo() {
		return ginfo;
	}

	public void setGinfo(RespFriendGinfo ginfo) {
		this.ginfo = ginfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFs() {
		return fs;
	}

	public void setFs(String fs) {
		this.fs = fs;
	}

	public Integer getLasttime() {
		return lasttime;
	}

	public void setLasttime(Integer lasttime) {
		this.lasttime = lasttime;
	}
}
