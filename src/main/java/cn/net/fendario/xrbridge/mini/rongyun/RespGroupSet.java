/*
 * Holds a group-settings response on top of RespRcodeMsg's fields. It carries a group key, name,
 * url and id, an int image flag, a classwork name with two work types, a Video, and several ids.
 * Every accessor is a plain getter or setter with no checks. Int fields stay 0 and references stay
 * null until set, so callers cannot tell an unset id from a real 0.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.Video;

public class RespGroupSet extends RespRcodeMsg {
	private int gpk;
	private String gname;
	private String gurl;
	private int gid;
	/**
	 * This is an int rather than a boolean, so any value, not just 0 or 1, can arrive here.
	 */
	private int sendimage;
	private String classworkname;
	private int classroomworktype;
	private int homeworktype;
	/**
	 * This is the same Video type that PlayerProvider reads its domain, room number and password
	 * from.
	 */
	private Video video;
	/**
	 * These names match the gmid and gid ints that PlayerProvider forwards to PlayerActivity.
	 */
	private int gmid;
	private int classroomworkid;
	private int homeworkid;
	private int peocardroomid;
	

	public int getGpk() {
		return gpk;
	}

	public void setGpk(int gpk) {
		this.gpk = gpk;
	}

	public String getClassworkname() {
		return classworkname;
	}

	public void setClassworkname(String classworkname) {
		this.classworkname = classworkname;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public int getClassroomworktype() {
		return classroomworktype;
	}

	public void setClassroomworktype(int classroomworktype) {
		this.classroomworktype = classroomworktype;
	}

	public int getHomeworktype() {
		return homeworktype;
	}

	public void setHomeworktype(int homeworktype) {
		this.homeworktype = homeworktype;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getSendimage() {
		return sendimage;
	}

	public void setSendimage(int sendimage) {
		this.sendimage = sendimage;
	}

	public int getGmid() {
		return gmid;
	}

	public void setGmid(int gmid) {
		this.gmid = gmid;
	}

	public int getClassroomworkid() {
		return classroomworkid;
	}

	public void setClassroomworkid(int classroomworkid) {
		this.classroomworkid = classroomworkid;
	}

	public int getHomeworkid() {
		return homeworkid;
	}

	public void setHomeworkid(int homeworkid) {
		this.homeworkid = homeworkid;
	}

	public int getPeocardroomid() {
		return peocardroomid;
	}

	public void setPeocardroomid(int peocardroomid) {
		this.peocardroomid = peocardroomid;
	}
}
