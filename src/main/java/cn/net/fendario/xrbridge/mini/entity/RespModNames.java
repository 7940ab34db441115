/*
 * Pairs a timestamp, lastmodtime, with the list of GroupModMember rows, each a uid, uname and pin;
 * there is no logic beyond field access.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Renamed members of a class since lastmodtime (group/gmodnames).
 */
public class RespModNames extends RespRcodeMsg {
	/**
	 * An int, so it stays 0 when the reply omits it.
	 */
	private int lastmodtime;
	private ArrayList<GroupModMember> datas;

	public int getLastmodtime() {
		return lastmodtime;
	}

	public void setLastmodtime(int lastmodtime) {
		this.lastmodtime = lastmodtime;
	}

	public ArrayList<GroupModMember> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<GroupModMember> datas) {
		this.datas = datas;
	}

	/**
	 * A renamed member; callers read the fields.
	 */
	public static class GroupModMember {
		public int uid;
		public String uname;
		/**
		 * pin has a setter but no getter, so it is read only through the public field.
		 */
		public String pin;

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

		public void setPin(String pin) {
			this.pin = pin;
		}
	}
}
