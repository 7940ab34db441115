/*
 * Adds two ints, index and quittype, to RespRcodeMsg as a Serializable class, each with a plain
 * getter and setter.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * 退赛
 */
public class RespSwissOut extends RespRcodeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Both ints default to 0, and no range of values is checked here.
	 */
	private int index;
	private int quittype;

	public int getQuittype() {
		return quittype;
	}

	public void setQuittype(int quittype) {
		this.quittype = quittype;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
