/*
 * A table's id and name with its list of boards, each held in an OffLinePbninfo. All three are
 * kept through plain getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * One table of an offline match with its boards (offlinematch/enterresultinput).
 */
public class OffLineEnterResultInput {
	private int teamid;
	private String teamname;
	/**
	 * Stays null until it is set; the getter returns the list itself, not a copy.
	 */
	private ArrayList<OffLinePbninfo> pbninfo;

	public int getTeamid() {
		return teamid;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public ArrayList<OffLinePbninfo> getPbninfo() {
		return pbninfo;
	}

	public void setPbninfo(ArrayList<OffLinePbninfo> pbninfo) {
		this.pbninfo = pbninfo;
	}
}
