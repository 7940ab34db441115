/*
 * Adds one list of FriendAdd entries, field fs, to RespRcodeMsg, with a plain getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespSearchAdd extends RespRcodeMsg{
	private ArrayList<FriendAdd> fs; //# 对方信息
	public ArrayList<FriendAdd> getFs() {
		return fs;
	}

	public void setFs(ArrayList<FriendAdd> fs) {
		this.fs = fs;
	}
	
}
