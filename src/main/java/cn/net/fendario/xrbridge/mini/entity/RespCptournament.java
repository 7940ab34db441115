/*
 * Holds a tournament response extending RespRcodeMsg: a list of CptournamentList entries, one
 * CptournamentConfig, the current turn number and a flag.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespCptournament extends RespRcodeMsg{

	private ArrayList<CptournamentList> d;
	private CptournamentConfig conf;
	private int turn;
	private boolean turnisout;
	/**
	 * Boolean field, so its getter follows the JavaBeans is-prefix; the flag defaults to false
	 * until set.
	 */
	public boolean isTurnisout() {
		return turnisout;
	}
	public void setTurnisout(boolean turnisout) {
		this.turnisout = turnisout;
	}
	public int getTurn() {
		return turn;
	}
	public void setTurn(int turn) {
		this.turn = turn;
	}
	public CptournamentConfig getConf() {
		return conf;
	}
	public void setConf(CptournamentConfig conf) {
		this.conf = conf;
	}
	public ArrayList<CptournamentList> getD() {
		return d;
	}
	public void setD(ArrayList<CptournamentList> d) {
		this.d = d;
	}
	
}
