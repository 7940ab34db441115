package cn.net.fendario.xrbridge.mini.entity;

/**
 * A seat at a people-room table (groupmatch/getready): fid -2 empty, -1 robot, else a user.
 */
public class PeopleRoom {
	/**
	 * Negative values are seat markers, not user ids. Test for -2 and -1 before using fid as a
	 * user.
	 */
	private int fid;
	private String fname;
	private String seat;
	private int lut;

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

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}
}
