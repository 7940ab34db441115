/*
 * Describes one video entry with a name, domain, videolivesite, watchpassword, gname, ispractice,
 * gmid and date. It is Serializable with serialVersionUID fixed at 1 and can be built empty or
 * from its first four string fields.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Vod implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String name; //分享标题
	private String domain; //域名
	private String videolivesite; //视频ID
	private String watchpassword; //密码
	private String gname; //赛程名
	/**
	 * Primitive ints, so ispractice and gmid read 0 when not set.
	 */
	private int ispractice;
	private int gmid;
	private String date;
	
	public String getGname() {
		return gname;
	}
	public void setGname(String gname) {
		this.gname = gname;
	}
	public int getIspractice() {
		return ispractice;
	}
	public void setIspractice(int ispractice) {
		this.ispractice = ispractice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getVideolivesite() {
		return videolivesite;
	}
	public void setVideolivesite(String videolivesite) {
		this.videolivesite = videolivesite;
	}
	public int getGmid() {
		return gmid;
	}
	public void setGmid(int gmid) {
		this.gmid = gmid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getWatchpassword() {
		return watchpassword;
	}
	public void setWatchpassword(String watchpassword) {
		this.watchpassword = watchpassword;
	}
	
	/**
	 * Sets only name, domain, videolivesite and watchpassword; gname and date stay null, and
	 * ispractice and gmid stay 0 until their setters run.
	 */
	public Vod(String name, String domain, String videolivesite,
			String watchpassword) {
		super();
		this.name = name;
		this.domain = domain;
		this.videolivesite = videolivesite;
		this.watchpassword = watchpassword;
	}
	public Vod() {
		super();
	}
	
}
