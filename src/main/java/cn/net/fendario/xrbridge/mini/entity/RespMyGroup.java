package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's classes (group/mygroup); url is the picture base, read as a field.
 */
public class RespMyGroup extends RespRcodeMsg {
	private ArrayList<MyGroup> datas;
	/**
	 * Public with only a setter. Callers read url as a field.
	 */
	public String url;

	public ArrayList<MyGroup> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<MyGroup> datas) {
		this.datas = datas;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A class of the user; callers and GroupDao read and write the fields. Its picture is
	 * url + "?gid=" + gid + "&lut=" + lastuptime.
	 */
	public static class MyGroup implements Serializable {
		/**
		 * For example, url "p", gid 5 and lastuptime 9 give "p?gid=5&lut=9". A changed lastuptime
		 * gives a different address.
		 */
		public int gid;
		public String gname;
		public String url;
		public int lastuptime;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * lastuptime has no getter, so callers read the field.
		 */
		public void setLastuptime(int lastuptime) {
			this.lastuptime = lastuptime;
		}
	}
}
