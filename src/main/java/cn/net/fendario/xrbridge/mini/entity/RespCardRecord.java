/*
 * Carries a card-record response that extends RespRcodeMsg: one integer size plus twelve separate
 * lists of Record, one per category field, and the nested Record type that holds a single entry.
 * Each list is stored and handed back as the same object, so a caller that adds to a list obtained
 * from a getter changes this response. Nothing here links size to the lists' lengths or checks
 * that a Record placed in one list fits that category.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespCardRecord extends RespRcodeMsg{
	/**
	 * Set independently of every list; for example with dt holding 3 records and pk holding 2,
	 * size stays whatever the setter last stored, or 0 if never set.
	 */
	private int size;
	/**
	 * Each list field stays null until its setter runs, so readers must check for null before
	 * iterating; an empty list and an absent one are distinct states.
	 */
	private ArrayList<Record> dt;
	private ArrayList<Record> gm;
	private ArrayList<Record> om;
	private ArrayList<Record> pk;
	private ArrayList<Record> cm;
	private ArrayList<Record> tl;
	private ArrayList<Record> peo;
	private ArrayList<Record> dc;
	private ArrayList<Record> race;
	private ArrayList<Record> dualmatch;
	private ArrayList<Record> orgm;
	private ArrayList<Record> exam;
	
	public ArrayList<Record> getExam() {
		return exam;
	}
	public void setExam(ArrayList<Record> exam) {
		this.exam = exam;
	}
	public ArrayList<Record> getOrgm() {
		return orgm;
	}
	public void setOrgm(ArrayList<Record> orgm) {
		this.orgm = orgm;
	}
	public ArrayList<Record> getDualmatch() {
		return dualmatch;
	}
	public void setDualmatch(ArrayList<Record> dualmatch) {
		this.dualmatch = dualmatch;
	}
	public ArrayList<Record> getPeo() {
		return peo;
	}
	public ArrayList<Record> getOm() {
		return om;
	}
	public void setOm(ArrayList<Record> om) {
		this.om = om;
	}
	public void setPeo(ArrayList<Record> peo) {
		this.peo = peo;
	}
	public ArrayList<Record> getDc() {
		return dc;
	}
	public void setDc(ArrayList<Record> dc) {
		this.dc = dc;
	}
	public ArrayList<Record> getRace() {
		return race;
	}
	public void setRace(ArrayList<Record> race) {
		this.race = race;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public ArrayList<Record> getDt() {
		return dt;
	}
	public void setDt(ArrayList<Record> dt) {
		this.dt = dt;
	}
	public ArrayList<Record> getGm() {
		return gm;
	}
	public void setGm(ArrayList<Record> gm) {
		this.gm = gm;
	}
	public ArrayList<Record> getPk() {
		return pk;
	}
	public void setPk(ArrayList<Record> pk) {
		this.pk = pk;
	}
	public ArrayList<Record> getCm() {
		return cm;
	}
	public void setCm(ArrayList<Record> cm) {
		this.cm = cm;
	}
	public ArrayList<Record> getTl() {
		return tl;
	}
	public void setTl(ArrayList<Record> tl) {
		this.tl = tl;
	}
	/**
	 * Declared static, so a Record is created and used without any RespCardRecord instance; every
	 * field in it is a primitive or a String, so serializing a Record needs no other serializable
	 * type.
	 */
	public static class Record implements Serializable {

		/**
		 * Fixed version tag for Java serialization; changing it makes previously serialized Record
		 * data fail to deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = -1458557782509038581L;
		/**
		 * The int ids default to 0 until set, so this class alone cannot tell an id of 0 from an
		 * id never set.
		 */
		private int id;
		/**
		 * score, rnum, rank, result and passrate are Strings even where they may hold numbers, so
		 * sorting or arithmetic on them needs parsing by the caller; as text, "10" sorts before
		 * "9".
		 */
		private String score;
		private int racetype;
		private int raceid;
		private int examid;
		private String rnum;
		/**
		 * No format is enforced on date; ordering records by it as text only works if every value
		 * shares one fixed-width format.
		 */
		private String date;
		private String rank;
		private String result;
		private int gmid;
		private int cmid;
		private String groupname;
		private String gname;
		private int pkid;
		private String fname;
		private String imp;
		private String name;
		private int dealid;
		private String tags;
		private String dec;
		private String con;
		private String signurl;
		private int matchid;
		/**
		 * opponent1 and opponent2 are independent strings; nothing requires both to be set or to
		 * differ.
		 */
		private String opponent1;
		private String opponent2;
		private int matchtype;
		private String passrate;
		private int ispractice;
		private int orgid;
		private String ggurl;

		public int getExamid() {
			return examid;
		}
		public void setExamid(int examid) {
			this.examid = examid;
		}
		public String getGroupname() {
			return groupname;
		}
		public void setGroupname(String groupname) {
			this.groupname = groupname;
		}
		public String getGgurl() {
			return ggurl;
		}
		public void setGgurl(String ggurl) {
			this.ggurl = ggurl;
		}
		public int getOrgid() {
			return orgid;
		}
		public void setOrgid(int orgid) {
			this.orgid = orgid;
		}
		public int getIspractice() {
			return ispractice;
		}
		public void setIspractice(int ispractice) {
			this.ispractice = ispractice;
		}
		public String getPassrate() {
			return passrate;
		}
		public void setPassrate(String passrate) {
			this.passrate = passrate;
		}
		public int getMatchtype() {
			return matchtype;
		}
		public void setMatchtype(int matchtype) {
			this.matchtype = matchtype;
		}
		public String getOpponent1() {
			return opponent1;
		}
		public void setOpponent1(String opponent1) {
			this.opponent1 = opponent1;
		}
		public String getOpponent2() {
			return opponent2;
		}
		public void setOpponent2(String opponent2) {
			this.opponent2 = opponent2;
		}
		public int getMatchid() {
			return matchid;
		}
		public void setMatchid(int matchid) {
			this.matchid = matchid;
		}
		public String getCon() {
			return con;
		}
		public void setCon(String con) {
			this.con = con;
		}
		public String getDec() {
			return dec;
		}
		public void setDec(String dec) {
			this.dec = dec;
		}
		public String getTags() {
			return tags;
		}
		public void setTags(String tags) {
			this.tags = tags;
		}
		public int getDealid() {
			return dealid;
		}
		public void setDealid(int dealid) {
			this.dealid = dealid;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public int getRacetype() {
			return racetype;
		}
		public void setRacetype(int racetype) {
			this.racetype = racetype;
		}
		public int getRaceid() {
			return raceid;
		}
		public void setRaceid(int raceid) {
			this.raceid = raceid;
		}
		public String getRnum() {
			return rnum;
		}
		public void setRnum(String rnum) {
			this.rnum = rnum;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getRank() {
			return rank;
		}
		public void setRank(String rank) {
			this.rank = rank;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public int getGmid() {
			return gmid;
		}
		public void setGmid(int gmid) {
			this.gmid = gmid;
		}
		public String getGname() {
			return gname;
		}
		public void setGname(String gname) {
			this.gname = gname;
		}
		public int getPkid() {
			return pkid;
		}
		public void setPkid(int pkid) {
			this.pkid = pkid;
		}
		public String getFname() {
			return fname;
		}
		public void setFname(String fname) {
			this.fname = fname;
		}
		public String getImp() {
			return imp;
		}
		public void setImp(String imp) {
			this.imp = imp;
		}
		public int getCmid() {
			return cmid;
		}
		public void setCmid(int cmid) {
			this.cmid = cmid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSignurl() {
			return signurl;
		}

		public void setSignurl(String signurl) {
			this.signurl = signurl;
		}

	}
}
