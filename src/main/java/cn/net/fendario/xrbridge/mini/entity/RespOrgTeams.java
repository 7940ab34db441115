/*
 * Serializable response bean holding a text field for all sub-matches and the list of teams; the
 * list is returned as stored and is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespOrgTeams extends RespRcodeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	private String submatchs;//所有小赛事
	private ArrayList<OrgTeams> teams;
	public String getSubmatchs() {
		return submatchs;
	}
	public void setSubmatchs(String submatchs) {
		this.submatchs = submatchs;
	}
	public ArrayList<OrgTeams> getTeams() {
		return teams;
	}
	public void setTeams(ArrayList<OrgTeams> teams) {
		this.teams = teams;
	}

	
	
}
