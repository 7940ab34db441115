package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * The class-match options of the portal (ucenter/portal_dynamic): status picks which options the
 * start dialog shows, gid is the class.
 */
public class Gcreateconf implements Serializable {
	/**
	 * gid is the class; status selects which options the start dialog offers.
	 */
	private int gid;
	private int status;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
