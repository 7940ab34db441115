/*
 * Holds a comment-list response extending RespRcodeMsg: a list of Comment entries with a url, a
 * teacher id string and an integer last time.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespCommentPbn extends RespRcodeMsg {
	/**
	 * Capitalized field name; setLasttime assigns it without this because its lowercase parameter
	 * does not shadow it.
	 */
	private int Lasttime;
	private ArrayList<Comment> d;
	private String url;
	private String teacheruids;//教练id

	public String getTeacheruids() {
		return teacheruids;
	}

	public void setTeacheruids(String teacheruids) {
		this.teacheruids = teacheruids;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLasttime() {
		return Lasttime;
	}

	public void setLasttime(int lasttime) {
		Lasttime = lasttime;
	}

	public ArrayList<Comment> getD() {
		return d;
	}

	public void setD(ArrayList<Comment> d) {
		this.d = d;
	}

}
