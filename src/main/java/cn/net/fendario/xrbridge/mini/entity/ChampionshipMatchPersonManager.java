/*
 * Carries a team member's uid, name, pin and lut through plain getters and setters. The setters
 * store any value without checks.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A member of a championship team (cpmatch/personalsignmanage, cpmatch/personalsignaddinput).
 */
public class ChampionshipMatchPersonManager {
	private int uid;
	private String name;
	private String pin;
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

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getLut() {
		return lut;
	}

	public void setLut(int lut) {
		this.lut = lut;
	}
}
