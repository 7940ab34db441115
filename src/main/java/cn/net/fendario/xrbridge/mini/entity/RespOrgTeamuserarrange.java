/*
 * Response bean for per-person arrangements: a total turn count, the arrangement lists and the
 * organisation config. These are stored and returned unchanged, with no check that the lists match
 * turn.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespOrgTeamuserarrange extends RespRcodeMsg{
	private int turn;//总轮数
	private ArrayList<TeamuserarrangeList> d;//个人排班
	private OrgConfig conf;
	public OrgConfig getConf() {
		return conf;
	}
	public ArrayList<TeamuserarrangeList> getD() {
		return d;
	}
	public void setD(ArrayList<TeamuserarrangeList> d) {
		this.d = d;
	}
	public void setConf(OrgConfig conf) {
		this.conf = conf;
	}
	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
}
