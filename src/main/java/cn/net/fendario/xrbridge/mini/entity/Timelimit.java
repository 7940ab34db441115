package cn.net.fendario.xrbridge.mini.entity;

/**
 * A row of the timed matches (timelimit/matchs). The screen sets type 1 on a match to sign up
 * for and makes type 2 rows for its open/close bar; finished matches keep type 0.
 */
public class Timelimit {
	private int type;
	private int status;
	private int matchid;
	private String name;
	private String remark;
	private int coinnum;

	/**
	 * Leaves type at 0, the finished state, until the screen sets it.
	 */
	public Timelimit() {
	}

	/**
	 * For the rows the screen makes itself, such as the type 2 open/close bar.
	 */
	public Timelimit(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMatchid() {
		return matchid;
	}

	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getCoinnum() {
		return coinnum;
	}

	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
}
