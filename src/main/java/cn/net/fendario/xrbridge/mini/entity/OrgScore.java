/*
 * Row of score data for a team or a player in a ranking. The score figures cf, tjf, tcf, tvp,
 * avgvp, avgjf and avgcf are Strings, while tnum, rank, teamid, uid and lut are ints. Because the
 * scores are text, sorting or summing them needs parsing first. Comparing the strings directly
 * orders them lexically, so "10" sorts before "9".
 */
package cn.net.fendario.xrbridge.mini.entity;

public class OrgScore {
	private String cf;
	private String tjf;
	private String tcf;
	private String tvp;//团
	private String avgvp;//平均CP
	private int tnum;
	/**
	 * Stored as supplied; nothing in this class derives rank from the score fields.
	 */
	private int rank;
	private int teamid;
	private String name;
	private int uid;
	private String uname;
	private String teamname;
	private String avgjf;//个
	private String avgcf;
	private int lut;
	public String getAvgjf() {
		return avgjf;
	}
	public void setAvgjf(String avgjf) {
		this.avgjf = avgjf;
	}
	public String getAvgcf() {
		return avgcf;
	}
	public void setAvgcf(String avgcf) {
		this.avgcf = avgcf;
	}
	public String getCf() {
		return cf;
	}
	public void setCf(String cf) {
		this.cf = cf;
	}
	public String getTjf() {
		return tjf;
	}
	public void setTjf(String tjf) {
		this.tjf = tjf;
	}
	public String getTcf() {
		return tcf;
	}
	public void setTcf(String tcf) {
		this.tcf = tcf;
	}
	public int getTnum() {
		return tnum;
	}
	public void setTnum(int tnum) {
		this.tnum = tnum;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getTeamid() {
		return teamid;
	}
	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTvp() {
		return tvp;
	}
	public void setTvp(String tvp) {
		this.tvp = tvp;
	}
	public String getAvgvp() {
		return avgvp;
	}
	public void setAvgvp(String avgvp) {
		this.avgvp = avgvp;
	}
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
	public String getTeamname() {
		return teamname;
	}
	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
}
