/*
 * A team member's uid, name, quit flag and lut, kept through plain getters and setters. The
 * setters store any value without checks.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A member of an official-match team (orgmatch/teamusers); quit 1 has left.
 */
public class OrgTeamUser {
	private int uid;
	private String name;
	private int quit;
	private int lut;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuit() {
		return quit;
	}

	public void setQuit(int quit) {
		this.quit = quit;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}
}
