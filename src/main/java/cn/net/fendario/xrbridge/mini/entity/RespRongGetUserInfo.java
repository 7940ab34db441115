/*
 * Carries the name and portraituri strings of one chat user over RespRcodeMsg's rcode and msg;
 * either stays null if the reply lacks it.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A chat user's name and picture (rongcloud/getuserinfo, rongcloud/getguserinfo).
 */
public class RespRongGetUserInfo extends RespRcodeMsg {
	private String name;
	private String portraituri;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortraituri() {
		return portraituri;
	}

	public void setPortraituri(String portraituri) {
		this.portraituri = portraituri;
	}
}
