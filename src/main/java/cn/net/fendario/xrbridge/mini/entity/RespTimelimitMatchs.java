/*
 * Carries a response with a matchtime string, a gyurl string and two separate lists of Timelimit
 * entries, signmatch and finishmatch, each with plain getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespTimelimitMatchs extends RespRcodeMsg {
	private String matchtime;
	private String gyurl;
	/**
	 * Lists are stored and returned by reference, and a list that is never set stays null, not
	 * empty.
	 */
	private ArrayList<Timelimit> signmatch;
	private ArrayList<Timelimit> finishmatch;
	public String getGyurl() {
		return gyurl;
	}
	public void setGyurl(String gyurl) {
		this.gyurl = gyurl;
	}
	public String getMatchtime() {
		return matchtime;
	}
	public void setMatchtime(String matchtime) {
		this.matchtime = matchtime;
	}
	public ArrayList<Timelimit> getSignmatch() {
		return signmatch;
	}
	public void setSignmatch(ArrayList<Timelimit> signmatch) {
		this.signmatch = signmatch;
	}
	public ArrayList<Timelimit> getFinishmatch() {
		return finishmatch;
	}
	public void setFinishmatch(ArrayList<Timelimit> finishmatch) {
		this.finishmatch = finishmatch;
	}
	
}
