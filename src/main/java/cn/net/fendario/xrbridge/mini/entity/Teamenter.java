package cn.net.fendario.xrbridge.mini.entity;

/**
 * A table of an offline match (offlinematch/getmatchstatus): entername null is a free table,
 * click 0 may not be taken, finishnum absent hides the count.
 */
public class Teamenter {
	private int teamid;
	private String entername;
	private int click;
	/**
	 * Integer rather than int so a missing count stays null and can be told apart from a real 0.
	 */
	private Integer finishnum;

	public int getTeamid() {
		return teamid;
	}

	public void setTeamid(int teamid) {
		this.teamid = teamid;
	}

	public String getEntername() {
		return entername;
	}

	public void setEntername(String entername) {
		this.entername = entername;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public Integer getFinishnum() {
		return finishnum;
	}

	public void setFinishnum(Integer finishnum) {
		this.finishnum = finishnum;
	}
}
