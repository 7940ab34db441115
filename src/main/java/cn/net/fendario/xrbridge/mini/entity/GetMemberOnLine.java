package cn.net.fendario.xrbridge.mini.entity;

/**
 * A class member offered as a partner in a people room (groupmatch/getmemberonline). type 1 is
 * online, 2 do-not-disturb, 3 offline; fid -1 is the robot.
 */
public class GetMemberOnLine {
	/**
	 * No equals or hashCode override here, unlike ApplyFriend, so two rows are equal only if they
	 * are the same object.
	 */
	private int fid;
	private String fname;
	private String pin;
	private int type;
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
}
