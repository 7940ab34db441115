package cn.net.fendario.xrbridge.mini.entity;

/**
 * Member changes of a class (group/gusersnew): datas holds rows "type,guid,uname,lastuptime,pin"
 * separated by "|", read by GroupMemberDao.
 */
public class RespGroupGmem extends RespRcodeMsg {
	/**
	 * Split on "|" into rows, then split each row on "," into five fields in the order type, guid,
	 * uname, lastuptime, pin. For example, "1,42,ab,1600,p" is one row with guid 42 and lastuptime
	 * 1600.
	 */
	private String datas;
	private int lasttime;
	private String url;

	public String getDatas() {
		return datas;
	}

	public void setDatas(String datas) {
		this.datas = datas;
	}

	public int getLasttime() {
		return lasttime;
	}

	public void setLasttime(int lasttime) {
		this.lasttime = lasttime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A class member as GroupMemberDao keeps it; callers read and write the fields. The change type
	 * given to the constructors is not kept.
	 */
	public static class GroupMember {
		/**
		 * Public fields that callers and GroupMemberDao read and write directly, so renaming them
		 * breaks those callers.
		 */
		public int uid;
		public String uname;
		public String url;
		public String exp;
		public String pin;
		public int lastuptime;

		public GroupMember() {
		}

		/**
		 * type is accepted but dropped. A GroupMember cannot tell which change produced it.
		 */
		public GroupMember(int uid, String uname, String pin, int type) {
			this.uid = uid;
			this.uname = uname;
			this.pin = pin;
		}

		/**
		 * Delegates first so uid, uname and pin are set in one place, then adds lastuptime. The
		 * four-argument form leaves lastuptime at 0.
		 */
		public GroupMember(int uid, String uname, String pin, int type, int lastuptime) {
			this(uid, uname, pin, type);
			this.lastuptime = lastuptime;
		}

		public int getUid() {
			return uid;
		}

		public String getUname() {
			return uname;
		}

		public String getPin() {
			return pin;
		}
	}
}
