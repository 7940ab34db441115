/*
 * Holds one team's data for a match: its ids, a headcount kept in tablenum, the pbnnum string and
 * the PeopleRoom list in tabledata. tablenum is stored separately, and nothing here keeps it equal
 * to tabledata.size().
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class GroupPeople {
	private  int id;//队伍id
    private ArrayList<PeopleRoom> tabledata;
    private int tablenum;//队伍人数
    private int matchid;//比赛id
    private String pbnnum;//副本码
    
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
    /**
     * Returns the stored list itself, so changes made through the result show up in this object;
     * it is null until setTabledata runs.
     */
    public ArrayList<PeopleRoom> getTabledata() {
		return tabledata;
	}
	public void setTabledata(ArrayList<PeopleRoom> tabledata) {
		this.tabledata = tabledata;
	}
	public int getTablenum() {
		return tablenum;
	}
	public void setTablenum(int tablenum) {
		this.tablenum = tablenum;
	}
	public int getMatchid() {
		return matchid;
	}
	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}
	public String getPbnnum() {
		return pbnnum;
	}
	public void setPbnnum(String pbnnum) {
		this.pbnnum = pbnnum;
	}
}
