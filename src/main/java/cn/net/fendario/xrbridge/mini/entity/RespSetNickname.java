/*
 * Adds one String field, orignalname, to RespRcodeMsg; it stays null until its setter is called.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * 修改昵称
 */
public class RespSetNickname extends RespRcodeMsg {
	private String orignalname;// 最初名称

	public String getOrignalname() {
		return orignalname;
	}

	public void setOrignalname(String orignalname) {
		this.orignalname = orignalname;
	}

}
