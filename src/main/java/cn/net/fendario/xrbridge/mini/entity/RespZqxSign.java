/*
 * Describes a response with a signurl, the exam fields examname, certgrade, examdate and result as
 * strings, four int fields and a list of nested Result rows. Each value moves in and out only
 * through its getter and setter, and the nested Result class is a static holder of three strings.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespZqxSign extends RespRcodeMsg{
	private String signurl;
	private ArrayList<Result> resultlist;
	private String examname;
	private String certgrade;
	private String examdate;
	/**
	 * This result string belongs to the response as a whole; each Result row in resultlist carries
	 * its own separate result.
	 */
	private String result;
	/**
	 * The four int fields here default to 0 when a response never sets them, so a 0 cannot be told
	 * apart from an unset value.
	 */
	private int examid;
	private int zqxuid;
	private int status;
	private int no;
	
	public String getSignurl() {
		return signurl;
	}
	public void setSignurl(String signurl) {
		this.signurl = signurl;
	}
	public ArrayList<Result> getResultlist() {
		return resultlist;
	}
	public void setResultlist(ArrayList<Result> resultlist) {
		this.resultlist = resultlist;
	}
	public String getExamname() {
		return examname;
	}
	public void setExamname(String examname) {
		this.examname = examname;
	}
	public String getCertgrade() {
		return certgrade;
	}
	public void setCertgrade(String certgrade) {
		this.certgrade = certgrade;
	}
	public String getExamdate() {
		return examdate;
	}
	public void setExamdate(String examdate) {
		this.examdate = examdate;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getExamid() {
		return examid;
	}
	public void setExamid(int examid) {
		this.examid = examid;
	}
	public int getZqxuid() {
		return zqxuid;
	}
	public void setZqxuid(int zqxuid) {
		this.zqxuid = zqxuid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}

	/**
	 * Static nested, so a Result can be built without an enclosing response, for example new
	 * RespZqxSign.Result().
	 */
	public static class Result {
		private String zqxmno;
		private String uname;
		private String result;
		public String getUname() {
			return uname;
		}
		public void setUname(String uname) {
			this.uname = uname;
		}
		public String getZqxmno() {
			return zqxmno;
		}
		public void setZqxmno(String zqxmno) {
			this.zqxmno = zqxmno;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
	}
}
