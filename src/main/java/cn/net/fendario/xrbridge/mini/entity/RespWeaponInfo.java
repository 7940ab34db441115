/*
 * Adds two int counts, num and depreciatenum, and a des string to a response; the ints read 0 when
 * never set and des reads null.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespWeaponInfo extends RespRcodeMsg {
	private int num;
	private int depreciatenum;
	private String des;
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getDepreciatenum() {
		return depreciatenum;
	}

	public void setDepreciatenum(int depreciatenum) {
		this.depreciatenum = depreciatenum;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
	
}
