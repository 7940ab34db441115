/*
 * Holds one row between two sides: a number, two names with string scores, a win value, a taid and
 * two team ids. It is Serializable with a fixed serialVersionUID of 1, so serialized forms keep
 * matching this class as long as field changes stay compatible.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class Teamarrange  implements Serializable {
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	private int win;
	
	public int getWin() {
		return win;
	}
	public void setWin(int win) {
		this.win = win;
	}
	/**
	 * All int fields, including win above, read 0 until set, and the name and score strings read
	 * null.
	 */
	private int no;
	private String name1;
	private String score1;
	private String name2;
	private String score2;
	private int taid;
	private int teamid1;
	private int teamid2;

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
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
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
	public int getTaid() {
		return taid;
	}
	public void setTaid(int taid) {
		this.taid = taid;
	}
}
