/*
 * Describes one team as listed for an organisation: name, leader, orgid, teamid, rank, audit and
 * signnum text, plus int markers myteam, meattention and attention. No logic or constructor is
 * declared, so everything starts null or 0.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class OrgTeams {
	private String name;
	private int myteam;
	private String leader;
	private int orgid;
	private String audit;
	private int teamid;
	private int rank;
	private int meattention;
	private int attention;
	/**
	 * Kept as a String, so checks must compare against "0" or "1" as text; a null value, the
	 * default, matches neither.
	 */
	private String secret;//0不需要审核，1需要审核

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	/**
	 * Declared between accessors rather than with the other fields, but it is an ordinary private
	 * field that defaults to null.
	 */
	private String signnum;

	public String getSignnum() {
		return signnum;
	}

	public void setSignnum(String signnum) {
		this.signnum = signnum;
	}

	public int getAttention() {
		return attention;
	}

	public void setAttention(int attention) {
		this.attention = attention;
	}

	public int getMeattention() {
		return meattention;
	}

	public void setMeattention(int meattention) {
		this.meattention = meattention;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getMyteam() {
		return myteam;
	}

	public void setMyteam(int myteam) {
		this.myteam = myteam;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public int getTeamid() {
		return teamid;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

}
