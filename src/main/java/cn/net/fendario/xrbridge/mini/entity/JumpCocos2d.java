/*
 * Serializable bundle of navigation parameters: a method code, match ids, a name, a type, fid, a
 * description, a parameter string and a notification flag. Each constructor fills only the fields
 * its case needs and leaves the rest at 0, null or false. matchid2 can only be set through its
 * setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class JumpCocos2d implements Serializable{

	private static final long serialVersionUID = 1L;
	private int matchid;
	private int matchid2;
	private int method;
	private String name;
	private int type;//团队、群类型，0是群，1是团队，2是圈子详情
	private int fid;
	private String des;
	private String paramter;
	private boolean notifMsg;
	
	public JumpCocos2d(int matchid, int method) {
		this.matchid = matchid;
		this.method = method;
	}
	/**
	 * Takes (matchid, name, type, method); compare the (fid, type, name, matchid, method)
	 * constructor below, whose leading int is fid rather than matchid.
	 */
	public JumpCocos2d(int matchid, String name, int type, int method) {
		this.matchid = matchid;
		this.name = name;
		this.type = type;
		this.method = method;
	}
	/**
	 * Same as the four-argument form, plus des and paramter, which come between name and type in
	 * the argument list.
	 */
	public JumpCocos2d(int matchid, String name, String des, String paramter, int type, int method) {
		this.matchid = matchid;
		this.name = name;
		this.type = type;
		this.method = method;
		this.des=des;
		this.paramter=paramter;
	}

	/**
	 * Argument order differs from the constructors above: fid comes first and matchid fourth.
	 * Mixing them up passes the wrong id without a compile error.
	 */
	public JumpCocos2d(int fid, int type, String name, int matchid, int method) {
		this.matchid = matchid;
		this.name = name;
		this.type = type;
		this.method = method;
		this.fid = fid;
	}
	/**
	 * Sets only method and notifMsg; matchid, fid, type and the strings keep their defaults.
	 */
	public JumpCocos2d(int method, boolean notifMsg) {
		super();
		this.method = method;
		this.notifMsg = notifMsg;
	}
	public boolean isNotifMsg() {
		return notifMsg;
	}

	public void setNotifMsg(boolean notifMsg) {
		this.notifMsg = notifMsg;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getParamter() {
		return paramter;
	}

	public void setParamter(String paramter) {
		this.paramter = paramter;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public int getMatchid2() {
		return matchid2;
	}
	public void setMatchid2(int matchid2) {
		this.matchid2 = matchid2;
	}
	public int getMethod() {
		return method;
	}
	public void setMethod(int method) {
		this.method = method;
	}
	public int getMatchid() {
		return matchid;
	}
	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
