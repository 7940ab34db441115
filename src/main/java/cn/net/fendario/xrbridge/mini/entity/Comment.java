/*
 * A Serializable bean for one comment, so it can travel in an Intent. Each of its seven fields has
 * a plain getter and setter with no checks; ids and times are ints.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * One comment of a deal (comment/pbncomment); id is the comment's id, lut the time the writer's
 * picture changed.
 */
public class Comment implements Serializable {
	private int id;
	private int uid;
	private String uname;
	private String msg;
	private String url;
	/**
	 * An int, so it is 0 when no value is set.
	 */
	private int teacherid;
	private int lut;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}
}
