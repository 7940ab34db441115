/*
 * Carries the friend/addconfirm reply as plain fields behind getters and setters, on top of the
 * rcode and msg inherited from RespRcodeMsg; nothing is checked or derived here.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to confirming a friend request (friend/addconfirm); isf 0 means not yet a friend.
 */
public class RespAddConfirm extends RespRcodeMsg {
	/**
	 * An int field left unset stays 0, so a reply without isf reads as not yet a friend.
	 */
	private int isf;
	private String fname;
	private String pin;
	private String url;
	private int dl;
	private int mpl;

	public int getIsf() {
		return isf;
	}

	public void setIsf(int isf) {
		this.isf = isf;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDl() {
		return dl;
	}

	public void setDl(int dl) {
		this.dl = dl;
	}

	public int getMpl() {
		return mpl;
	}

	public void setMpl(int mpl) {
		this.mpl = mpl;
	}
}
