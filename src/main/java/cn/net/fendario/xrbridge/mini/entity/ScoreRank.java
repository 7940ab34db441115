/*
 * Holds one master-point history row entirely as strings, rank, date, description and changescore,
 * with no parsing or checks, so ordering or summing rows needs the values parsed first.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of the master-point history (ucenter/mphistory).
 */
public class ScoreRank {
	private String rank;
	private String date;
	private String des;
	private String changescore;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getChangescore() {
		return changescore;
	}

	public void setChangescore(String changescore) {
		this.changescore = changescore;
	}
}
