package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of the real-time race ranking (pkrace/racerank, pkrace/ranksearch); rank 100 marks the
 * "more" cell. rnum and score are shown as text.
 */
public class RaceRank {
	private int uid;
	/**
	 * 100 is the marker of the "more" cell, not a real place. Test for it before showing rank as a
	 * position.
	 */
	private int rank;
	private int rarrid;
	private String name;
	/**
	 * rnum and score are strings shown as sent. Parse them before any arithmetic or numeric sort.
	 */
	private String rnum;
	private String score;
	private int lut;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRarrid() {
		return rarrid;
	}

	public void setRarrid(int rarrid) {
		this.rarrid = rarrid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRnum() {
		return rnum;
	}

	public void setRnum(String rnum) {
		this.rnum = rnum;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}
}
