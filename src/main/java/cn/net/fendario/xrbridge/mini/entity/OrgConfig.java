/*
 * Configuration holder with two URL strings, a turnnum string, ouaid and four int settings: turns,
 * ranktype, turn and turnout. It has no logic; values enter through the four-argument constructor
 * or the setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class OrgConfig {
	private String url;//啟動图
	private String ggurl;//滾動廣告
	private String turnnum;
	private int ouaid;
	private int turns;
	private int ranktype;
	private int turn;
	private int turnout;

	public int getRanktype() {
		return ranktype;
	}

	public void setRanktype(int ranktype) {
		this.ranktype = ranktype;
	}

	public int getOuaid() {
		return ouaid;
	}

	public void setOuaid(int ouaid) {
		this.ouaid = ouaid;
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGgurl() {
		return ggurl;
	}

	public void setGgurl(String ggurl) {
		this.ggurl = ggurl;
	}

	public String getTurnnum() {
		return turnnum;
	}

	public void setTurnnum(String turnnum) {
		this.turnnum = turnnum;
	}

	public int getTurn() {
		return turn;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public int getTurnout() {
		return turnout;
	}

	public void setTurnout(int turnout) {
		this.turnout = turnout;
	}

	/**
	 * Sets url, ggurl, turnnum and ouaid only; turns, ranktype, turn and turnout stay 0 until set.
	 */
	public OrgConfig(String url, String ggurl, String turnnum, int ouaid) {
		super();
		this.url = url;
		this.ggurl = ggurl;
		this.turnnum = turnnum;
		this.ouaid = ouaid;
	}
	/**
	 * Leaves every field null or 0, for code that fills the object through setters.
	 */
	public OrgConfig() {
	}
	
	
}
