package cn.net.fendario.xrbridge.mini.entity;

/**
 * Reply to history/dealcollect: the deal's tags.
 */
public class RespDealcollect extends RespRcodeMsg {
	/**
	 * Kept as the one string the server sends. Nothing here splits it.
	 */
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
