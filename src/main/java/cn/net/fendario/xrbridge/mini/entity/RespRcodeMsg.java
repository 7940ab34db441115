package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * Base of every server reply: rcode "0000" is success, msg an optional message.
 */
public class RespRcodeMsg implements Serializable {
	/**
	 * A string, so compare with "0000".equals(rcode). A missing rcode is null and never matches.
	 */
	private String rcode;
	private String msg;

	public String getRcode() {
		return rcode;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
