package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to collecting a reward (payment/getmatchpoint); the screen sets position to the row.
 */
public class RespGetReward extends RespRcodeMsg {
	/**
	 * Not from the server. The screen sets it so the reply can be matched to the reward row it
	 * collected.
	 */
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
