/*
 * Response holder that adds one string, rctoken, to the fields inherited from RespRcodeMsg.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;

public class RespGetToken extends RespRcodeMsg {
	private String rctoken;

	public String getRctoken() {
		return rctoken;
	}

	public void setRctoken(String rctoken) {
		this.rctoken = rctoken;
	}
}
