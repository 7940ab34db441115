package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to joining a recommended class (group/searchadd); the screen sets gid, gname and the row
 * position.
 */
public class RespGroupSearchAdd extends RespRcodeMsg {
	/**
	 * gid, gname and position are set by the screen, not the server, so the reply can update the
	 * row it belongs to.
	 */
	private int gid;
	private String gname;
	private int position;
	private String url;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
