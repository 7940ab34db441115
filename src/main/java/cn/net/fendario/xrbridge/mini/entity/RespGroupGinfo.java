/*
 * Gathers the class-details reply: names, member count, the member list with its avatar url, the
 * comma-separated uid string and several int switches, each kept as a plain field on top of
 * RespRcodeMsg's rcode and msg. The nested GroupMember holds one member's uid and lut.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Class details (group/ginfo): ids the member uids separated by commas, master 1 the owner,
 * prevent 0 notify or 2 mute; secret, find and auth are switches.
 */
public class RespGroupGinfo extends RespRcodeMsg {
	private String gname;
	private String mname;
	/**
	 * num is stored as sent and is not checked against the size of datas or the count of uids in
	 * ids.
	 */
	private int num;
	private ArrayList<GroupMember> datas;
	private String url;
	/**
	 * For three members the string looks like "12,34,56", and splitting it on "," gives the three
	 * uids.
	 */
	private String ids;
	private int master;
	private int prevent;
	private int secret;
	private int find;
	private String pwd;
	private int auth;

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<GroupMember> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<GroupMember> datas) {
		this.datas = datas;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public int getMaster() {
		return master;
	}

	public void setMaster(int master) {
		this.master = master;
	}

	public int getPrevent() {
		return prevent;
	}

	public void setPrevent(int prevent) {
		this.prevent = prevent;
	}

	public int getSecret() {
		return secret;
	}

	public void setSecret(int secret) {
		this.secret = secret;
	}

	public int getFind() {
		return find;
	}

	public void setFind(int find) {
		this.find = find;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	/**
	 * A member shown on the class page; callers read uid.
	 */
	public static class GroupMember {
		/**
		 * uid is public as well as having a getter and setter, so code may read or write it
		 * directly, while lut is reached only through its accessors.
		 */
		public int uid;
		private int lut;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getLut() {
			return lut;
		}

		public void setLut(int lut) {
			this.lut = lut;
		}
	}
}
