/*
 * Extends a response with a list of WorkInputTime entries, a long maxendtime and a teachurl
 * string, each behind a getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespWorkInput extends RespRcodeMsg {
	private ArrayList<WorkInputTime> matchtimes;
	/**
	 * Primitive long, so it reads 0 until set rather than null.
	 */
	private long maxendtime;
	
	public long getMaxendtime() {
		return maxendtime;
	}

	public void setMaxendtime(long maxendtime) {
		this.maxendtime = maxendtime;
	}

	private String teachurl;
	
	public String getTeachurl() {
		return teachurl;
	}

	public void setTeachurl(String teachurl) {
		this.teachurl = teachurl;
	}

	public ArrayList<WorkInputTime> getMatchtimes() {
		return matchtimes;
	}

	public void setMatchtimes(ArrayList<WorkInputTime> matchtimes) {
		this.matchtimes = matchtimes;
	}
	
}
