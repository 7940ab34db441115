/*
 * Holds tjf, tcf and vp as strings, tvp as a Double, plus rank, uid, lut and name, each behind a
 * getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class Score {
	private String tjf;
	private String tcf;
	/**
	 * Boxed Double, so it can be null, unlike the int fields that read 0 when unset.
	 */
	private Double tvp;
	private String vp; 
	private int rank; //combatdata
	private int uid;//combatdata
	private int lut;//combatdata
	private String name;//combatdata
	
	public String getTjf() {
		return tjf;
	}
	public void setTjf(String tjf) {
		this.tjf = tjf;
	}
	public String getTcf() {
		return tcf;
	}
	public void setTcf(String tcf) {
		this.tcf = tcf;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getLut() {
		return lut;
	}
	public void setLut(int lut) {
		this.lut = lut;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getTvp() {
		return tvp;
	}
	public void setTvp(Double tvp) {
		this.tvp = tvp;
	}
	public String getVp() {
		return vp;
	}
	public void setVp(String vp) {
		this.vp = vp;
	}
	@Override
	public String toString() {
		return "Score [rank=" + rank + ", uid=" + uid + ", lut=" + lut + ", name=" + name + ", tvp=" + tvp + ", vp=" + vp + "]";
	}
}
