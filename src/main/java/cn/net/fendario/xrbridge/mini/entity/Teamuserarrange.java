/*
 * Holds one row pairing two sides, each side having a team id, a uid, a lut, a name and a string
 * score, plus a shared ouaid; every member is a plain getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class Teamuserarrange {
	private int ouaid;
	private int teamid1;
	private int teamid2;
	/**
	 * Fields ending in 1 describe one side and those ending in 2 the other, so swapping the sides
	 * means swapping each matched pair: teamid1 with teamid2, uid1 with uid2, and so on.
	 */
	private int uid1;
	private int uid2;
	private int lut1;
	private int lut2;
	private String name1;
	private String score1;
	private String name2;
	private String score2;
	
	public int getOuaid() {
		return ouaid;
	}
	public void setOuaid(int ouaid) {
		this.ouaid = ouaid;
	}
	public int getTeamid1() {
		return teamid1;
	}
	public void setTeamid1(int teamid1) {
		this.teamid1 = teamid1;
	}
	public int getTeamid2() {
		return teamid2;
	}
	public void setTeamid2(int teamid2) {
		this.teamid2 = teamid2;
	}
	public int getUid1() {
		return uid1;
	}
	public void setUid1(int uid1) {
		this.uid1 = uid1;
	}
	public int getUid2() {
		return uid2;
	}
	public void setUid2(int uid2) {
		this.uid2 = uid2;
	}
	public int getLut1() {
		return lut1;
	}
	public void setLut1(int lut1) {
		this.lut1 = lut1;
	}
	public int getLut2() {
		return lut2;
	}
	public void setLut2(int lut2) {
		this.lut2 = lut2;
	}
	public String getName1() {
		return name1;
	}
	public void setName1(String name1) {
		this.name1 = name1;
	}
	public String getScore1() {
		return score1;
	}
	public void setScore1(String score1) {
		this.score1 = score1;
	}
	public String getName2() {
		return name2;
	}
	public void setName2(String name2) {
		this.name2 = name2;
	}
	public String getScore2() {
		return score2;
	}
	public void setScore2(String score2) {
		this.score2 = score2;
	}
	
}
