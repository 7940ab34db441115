package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A classmate offered for a people match (people/applyfriend, people/getready4). type 1 is online,
 * 2 do-not-disturb, 3 offline; fid -1 is the robot. Two rows are equal when their fid is, so a
 * pick is kept across a reload of the list.
 */
public class ApplyFriend implements Serializable {
	private int fid;
	private String fname;
	private String pin;
	private int type;
	private int lut;
	private String seat;
	private int accept;
	private int apply4;
	private String alert;
	private String vip;

	public ApplyFriend() {
	}

	/**
	 * Only fid and fname are set; the other ints stay 0 and the strings null.
	 */
	public ApplyFriend(int fid, String fname) {
		this.fid = fid;
		this.fname = fname;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public int getApply4() {
		return apply4;
	}

	public void setApply4(int apply4) {
		this.apply4 = apply4;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	@Override
	public boolean equals(Object o) {
		// Only fid is compared. Two rows with fid 7 but different type or seat are equal.
		return o instanceof ApplyFriend && ((ApplyFriend) o).fid == fid;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal fids give equal hashes.
		return fid;
	}
}
