/*
 * Holds one ranking row as eight independent fields, four ints and four Strings, each with a plain
 * getter and setter and no validation or derived values.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RankRecord {
	/**
	 * pos is text and rank is an int, and no code here keeps them consistent; setting rank to 3
	 * leaves pos unchanged.
	 */
	private String pos;
	private int rank;
	private int uid;
	private int lut;
	private String uname;
	private int ml;
	private String exp;
	private String mp;

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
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

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getMl() {
		return ml;
	}

	public void setMl(int ml) {
		this.ml = ml;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}
}
