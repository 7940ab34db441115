/*
 * Holds a matchid and the invitation list apply over the rcode and msg of RespRcodeMsg, with plain
 * accessors only.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

/**
 * Pending people-match invitations (people/recoverportal); the screen sets type, 1 when the user
 * tapped.
 */
public class RespRecoverPortal extends RespRcodeMsg {
	private int matchid;
	/**
	 * Until the screen sets it, type stays at the int default 0, which differs from the tapped
	 * value 1.
	 */
	private int type;
	private ArrayList<People> apply;

	public int getMatchid() {
		return matchid;
	}

	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<People> getApply() {
		return apply;
	}

	public void setApply(ArrayList<People> apply) {
		this.apply = apply;
	}
}
