/*
 * Schedule list payload holding flags for the viewer's role, the current match id, the round and
 * the result status, plus d, a list of CptournamentList pages. It has the same field set as
 * CptournamentOut and CptournamentSame.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * 赛程安排列表数据结构
 *
 */
public class CptournamentArrange {
	private int in;					//是否是比赛人员（0为否，1为是，观众）
	private int currcmtid;		//当前进入的比赛id
	private int turn;					//此条比赛进行的轮数
	private int isresult;				//比赛是否已经出结果，1为出结果，0为没有出结果
    /**
     * This list is null until setD is called, and getD returns the stored list object itself.
     */
    private ArrayList<CptournamentList> d;
	public int getCurrcmtid() {
		return currcmtid;
	}
	public void setCurrcmtid(int currcmtid) {
		this.currcmtid = currcmtid;
	}
	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
	public int getIn() {
		return in;
	}
	public void setIn(int in) {
		this.in = in;
	}
	public int getIsresult() {
		return isresult;
	}
	public void setIsresult(int isresult) {
		this.isresult = isresult;
	}
	public ArrayList<CptournamentList> getD() {
		return d;
	}
	public void setD(ArrayList<CptournamentList> d) {
		this.d = d;
	}
}
