/*
 * Adds two weekly lists of RaceRank, a Racename list and several ints and strings to RespRcodeMsg,
 * all through plain accessors. Nothing here is derived or checked: ints default to 0, and lists
 * and strings stay null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespRaceRank extends RespRcodeMsg{
	private int lastraceid;
	private String gyurl;
	private int size;
	private String url;
	private int applywait;
	private int status;
	private int load;
	private String racetime;
	/**
	 * The two weeks are kept in separate lists, and neither is filled from the other.
	 */
	private ArrayList<RaceRank> thisweek;
	private ArrayList<RaceRank> lastweek;
	private ArrayList<Racename> racename;
	
	/**
	 * Has its own getter and setter like the other fields, and defaults to 0.
	 */
	private int rarrid;
	
	public ArrayList<Racename> getRacename() {
		return racename;
	}

	public void setRacename(ArrayList<Racename> racename) {
		this.racename = racename;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

	public String getRacetime() {
		return racetime;
	}

	public void setRacetime(String racetime) {
		this.racetime = racetime;
	}

	public int getLastraceid() {
		return lastraceid;
	}

	public void setLastraceid(int lastraceid) {
		this.lastraceid = lastraceid;
	}

	public String getGyurl() {
		return gyurl;
	}

	public void setGyurl(String gyurl) {
		this.gyurl = gyurl;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getApplywait() {
		return applywait;
	}

	public void setApplywait(int applywait) {
		this.applywait = applywait;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRarrid() {
		return rarrid;
	}

	public void setRarrid(int rarrid) {
		this.rarrid = rarrid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<RaceRank> getLastweek() {
		return lastweek;
	}

	public void setLastweek(ArrayList<RaceRank> lastweek) {
		this.lastweek = lastweek;
	}

	public ArrayList<RaceRank> getThisweek() {
		return thisweek;
	}

	public void setThisweek(ArrayList<RaceRank> thisweek) {
		this.thisweek = thisweek;
	}
}
