/*
 * One page of the match table, holding a page number, a last-page flag, isout, timeinfo text and
 * dt, the Cptournament rows on that page.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * 比赛表数据对象
 *
 */
public class CptournamentList{
	private int isout;
	private String timeinfo;
    /**
     * @Fields lastPage : 最后一页
     */
    private boolean lastPage;

    public int getIsout() {
		return isout;
	}
	public void setIsout(int isout) {
		this.isout = isout;
	}
	/**
     * @Fields page : 第几页
     */
    private int page;

    /**
     * This list is null until setDt is called, and getDt returns the stored list itself.
     */
    private ArrayList<Cptournament> dt;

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

	public ArrayList<Cptournament> getDt() {
		return dt;
	}

	public void setDt(ArrayList<Cptournament> dt) {
		this.dt = dt;
	}

	public String getTimeinfo() {
		return timeinfo;
	}

	public void setTimeinfo(String timeinfo) {
		this.timeinfo = timeinfo;
	}
	
}
