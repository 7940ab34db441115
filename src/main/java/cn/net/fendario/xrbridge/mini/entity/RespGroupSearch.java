package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Classes found by the class search (group/search).
 */
public class RespGroupSearch extends RespRcodeMsg {
	/**
	 * Each row carries its own join and pwd. url is one value shared by all rows.
	 */
	private ArrayList<GroupSearch> gs;
	private String url;

	public ArrayList<GroupSearch> getGs() {
		return gs;
	}

	public void setGs(ArrayList<GroupSearch> gs) {
		this.gs = gs;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A class found; join 0 means not yet a member, pwd set means it asks for a password.
	 */
	public static class GroupSearch {
		private int gid;
		private String gname;
		/**
		 * Only 0, not yet a member, has a meaning. Check it before offering to join.
		 */
		private int join;
		private String pwd;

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

		public int getJoin() {
			return join;
		}

		public void setJoin(int join) {
			this.join = join;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}
}
