package cn.net.fendario.xrbridge.mini.entity;

/**
 * A reward of the user (payment/querymatchpoint): status 2 can be collected, 1 is collected, 3 is
 * greyed; type is sent back to collect it.
 */
public class QueryPoint {
	/**
	 * Compare with 2 to decide whether collecting is offered. Both 1 and 3 are states in which it
	 * is not.
	 */
	private int status;
	private int num;
	private String title;
	private String mdate;
	private String expiredate;
	/**
	 * Sent back unchanged in the collect request, so do not map or renumber it.
	 */
	private int type;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMdate() {
		return mdate;
	}

	public void setMdate(String mdate) {
		this.mdate = mdate;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
