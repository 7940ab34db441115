/*
 * Adds one list of SwissSignInfo entries, field signinfo, to RespRcodeMsg, and declares itself
 * Serializable with a fixed version.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespSwissCmid extends RespRcodeMsg implements Serializable{
	/**
	 * The fixed version must stay the same for serialized instances to read back.
	 */
	private static final long serialVersionUID = 1L;
	private ArrayList<SwissSignInfo> signinfo;

	public ArrayList<SwissSignInfo> getSigninfo() {
		return signinfo;
	}

	public void setSigninfo(ArrayList<SwissSignInfo> signinfo) {
		this.signinfo = signinfo;
	}
}
