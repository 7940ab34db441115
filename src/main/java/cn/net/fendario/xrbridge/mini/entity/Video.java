/*
 * Serializable holder for three strings, domain, roomnumber and watchpassword, with getters and
 * setters; the fixed serialVersionUID of 1 keeps the class matching its serialized form across
 * compatible field changes.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Video implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String domain; //域名接入点
	private String roomnumber; //房间号
	private String watchpassword; //密码
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getRoomnumber() {
		return roomnumber;
	}
	public void setRoomnumber(String roomnumber) {
		this.roomnumber = roomnumber;
	}
	public String getWatchpassword() {
		return watchpassword;
	}
	public void setWatchpassword(String watchpassword) {
		this.watchpassword = watchpassword;
	}
	
}
