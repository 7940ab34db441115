package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Collects one page of Teamarrange rows together with a timeinfo string, a page number, a lastPage
 * flag, mytaid and turntype.
 */
public class TeamarrangeList {
	private String timeinfo;
	private boolean lastPage;
	private int page;
	private int mytaid;
	private String turntype;

	public String getTurntype() {
		return turntype;
	}

	public void setTurntype(String turntype) {
		this.turntype = turntype;
	}

	public int getMytaid() {
		return mytaid;
	}

	public void setMytaid(int mytaid) {
		this.mytaid = mytaid;
	}

	/**
	 * Fills timeinfo, dt, mytaid and turntype, storing the list as given rather than a copy; page
	 * stays 0 and lastPage stays false until their setters run.
	 */
	public TeamarrangeList(String timeinfo, ArrayList<Teamarrange> dt,
			int mytaid, String turntype) {
		super();
		this.timeinfo = timeinfo;
		this.dt = dt;
		this.mytaid = mytaid;
		this.turntype = turntype;
	}
	/**
	 * Needed because declaring the four-argument constructor removes Java's implicit no-argument
	 * one.
	 */
	public TeamarrangeList() {
		super();
	}
	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getTimeinfo() {
		return timeinfo;
	}

	public void setTimeinfo(String timeinfo) {
		this.timeinfo = timeinfo;
	}

	public ArrayList<Teamarrange> getDt() {
		return dt;
	}

	public void setDt(ArrayList<Teamarrange> dt) {
		this.dt = dt;
	}

	private ArrayList<Teamarrange> dt;
}
