package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to pkrace/raceapply; the screen sets the type of the step it sent.
 */
public class RespRaceApply extends RespRcodeMsg {
	private int rarrid;
	/**
	 * Set by the screen, not the server. It has no getter here.
	 */
	private int type;

	public int getRarrid() {
		return rarrid;
	}

	public void setRarrid(int rarrid) {
		this.rarrid = rarrid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
