/*
 * Describes a class people room as its seat list d, a status, the creator and joined flags and the
 * avatar template, held over the rcode and msg of RespRcodeMsg with no logic of its own.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * State of a class people room (groupmatch/getready): status 0 not started; url is an avatar
 * template with "uid=%d&lut=%d".
 */
public class RespGroupGetReady extends RespRcodeMsg {
	private ArrayList<GroupPeople> d;
	/**
	 * Left unset, status stays 0 and so reads as not started.
	 */
	private int status;
	private int iscreater;
	private int isjoin;
	private String url;

	public ArrayList<GroupPeople> getD() {
		return d;
	}

	public void setD(ArrayList<GroupPeople> d) {
		this.d = d;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIscreater() {
		return iscreater;
	}

	public void setIscreater(int iscreater) {
		this.iscreater = iscreater;
	}

	public int getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(int isjoin) {
		this.isjoin = isjoin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
