package cn.net.fendario.xrbridge.mini.entity;

/**
 * A friend change queued by FriendDao for the chat: type 2 clears the chat history, type 3
 * refreshes the name and picture.
 */
public class RongFriend {
	private int fid;
	private String fname;
	private String furl;
	private int type;

	/**
	 * Leaves fname and furl null. Type 3 refreshes the name and picture, so it needs the
	 * four-argument form.
	 */
	public RongFriend(int fid, int type) {
		this.fid = fid;
		this.type = type;
	}

	/**
	 * Delegates first so fid and type are set in one place.
	 */
	public RongFriend(int fid, String fname, String furl, int type) {
		this(fid, type);
		this.fname = fname;
		this.furl = furl;
	}

	public int getFid() {
		return fid;
	}

	public String getFname() {
		return fname;
	}

	public String getFurl() {
		return furl;
	}

	public int getType() {
		return type;
	}
}
