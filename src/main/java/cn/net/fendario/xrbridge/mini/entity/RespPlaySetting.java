package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to a ucenter/set* switch; the screen sets method and the new value (which).
 */
public class RespPlaySetting extends RespRcodeMsg {
	/**
	 * Not from the server. The screen fills method and which, so the reply tells which switch
	 * changed and to what value.
	 */
	private String method;
	private int which;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getWhich() {
		return which;
	}

	public void setWhich(int which) {
		this.which = which;
	}
}
