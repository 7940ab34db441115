package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to timelimit/sign and timelimit/quit; the screen sets the row index and the step type.
 */
public class RespTimeLimitSign extends RespRcodeMsg {
	/**
	 * Both set by the screen. They tie the reply to a row and to the step it sent.
	 */
	private int index;
	private int type;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
