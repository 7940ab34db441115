package cn.net.fendario.xrbridge.mini.entity;

/**
 * A bidding system the user can pick (ucenter/listbidsystem); callers read the fields.
 */
public class Bidsystem {
	public String bs;
	public String name;
	public String url;

	/**
	 * Setters only, with no getters; readers use the public fields.
	 */
	public void setBs(String bs) {
		this.bs = bs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
