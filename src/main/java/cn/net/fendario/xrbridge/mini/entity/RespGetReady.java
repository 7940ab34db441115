/*
 * Describes a four-player people match as plain fields over RespRcodeMsg's rcode and msg: the seat
 * list, the match and creator ids, and whether the current user created it.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * State of a four-player people match (people/getready4): status 0 not started; url is an
 * avatar template with "uid=%d&lut=%d".
 */
public class RespGetReady extends RespRcodeMsg {
	private int status;
	/**
	 * Formatted with uid 42 and lut 7, the part "uid=%d&lut=%d" becomes "uid=42&lut=7".
	 */
	private String url;
	/**
	 * The getter returns this same list, so changes made through it change the reply.
	 */
	private ArrayList<ApplyFriend> userinfo;
	private int iscreater;
	private int matchid;
	private int creater;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<ApplyFriend> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(ArrayList<ApplyFriend> userinfo) {
		this.userinfo = userinfo;
	}

	public int getIscreater() {
		return iscreater;
	}

	public void setIscreater(int iscreater) {
		this.iscreater = iscreater;
	}

	public int getMatchid() {
		return matchid;
	}

	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}
}
