/*
 * Response bean for organisation score data: a maximum turn count, four separate score lists for
 * the single-session, individual, pair and multi-group views, a rank type code, a team id and a
 * url. Each list is independent and is null when not set. The class neither sorts nor cross-checks
 * the lists, so the ordering described on each field must already hold in the data placed here.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespOrgScore extends RespRcodeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
    private int maxturn;//最大轮数（用于判断也数）
	private ArrayList<OrgScore> d;//单场（实时有效且最后一条始终是系统最后更新时间）   
	private ArrayList<OrgScore> d1;//单人（1小组时此数据有效,先根据小组，和总成绩排序计算名次）
	private ArrayList<OrgScore> d2;//1.1 双人BM,1.2 双人MP,1.3 双人集体赛的总成绩排名，1.4 双人集体赛的单场名次,小组没有用
	                            //1.5 多小组时，单总排名（1多小组,多组时此数据有效,先根据总成绩排序,再根据小组进行分组）
	private ArrayList<OrgScore> d3;//1.5 多小组时，单场排名（多组时此数据有效先根据场次排序大分组，再根据小组分小组）
	private int ranktype;//1.1 双人BM,1.2 双人MP,1.3 双人集体赛的总成绩排名，1.4 双人集体赛的单场名次,1.5 数据当中双人赛个人的总成绩排名，1.6 数据当中双人赛个人的单场成绩排名
	private int teamid;
	private String url;
	
	/**
	 * Returns the stored list itself, so edits made through the result change this object; the
	 * other list getters behave the same way.
	 */
	public ArrayList<OrgScore> getD3() {
		return d3;
	}
	public void setD3(ArrayList<OrgScore> d3) {
		this.d3 = d3;
	}
	public int getMaxturn() {
		return maxturn;
	}
	public void setMaxturn(int maxturn) {
		this.maxturn = maxturn;
	}
	public int getRanktype() {
		return ranktype;
	}
	public void setRanktype(int ranktype) {
		this.ranktype = ranktype;
	}
	public ArrayList<OrgScore> getD() {
		return d;
	}
	public void setD(ArrayList<OrgScore> d) {
		this.d = d;
	}
	public ArrayList<OrgScore> getD1() {
		return d1;
	}
	public void setD1(ArrayList<OrgScore> d1) {
		this.d1 = d1;
	}
	public ArrayList<OrgScore> getD2() {
		return d2;
	}
	public void setD2(ArrayList<OrgScore> d2) {
		this.d2 = d2;
	}
	public int getTeamid() {
		return teamid;
	}
	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
