package cn.net.fendario.xrbridge.mini.entity;

/**
 * A classmate in the local friend table (FriendDao); callers read and write the fields. mpl is
 * taken from a confirmed friend request but not stored in the table.
 */
public class BridgeFriend {
	public int fid;
	public int type;
	public String fname;
	public String url;
	public String pin;
	public int dl;
	/**
	 * Has a setter only; nothing in this class reads it.
	 */
	private int mpl;

	public BridgeFriend() {
	}

	public BridgeFriend(int type, int fid, String fname, String url, String pin) {
		this.type = type;
		this.fid = fid;
		this.fname = fname;
		this.url = url;
		this.pin = pin;
	}

	/**
	 * The five-argument constructor leaves dl at 0.
	 */
	public BridgeFriend(int type, int fid, String fname, String url, String pin, int dl) {
		this(type, fid, fname, url, pin);
		this.dl = dl;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setDl(int dl) {
		this.dl = dl;
	}

	public void setMpl(int mpl) {
		this.mpl = mpl;
	}
}
