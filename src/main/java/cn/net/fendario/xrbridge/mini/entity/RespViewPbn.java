package cn.net.fendario.xrbridge.mini.entity;

/**
 * The review page of a deal (txmatch/viewpbn).
 */
public class RespViewPbn extends RespRcodeMsg {
	/**
	 * Read only after rcode is "0000". A failed reply need not carry it.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
