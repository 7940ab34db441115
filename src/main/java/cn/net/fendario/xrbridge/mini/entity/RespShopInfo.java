/*
 * Adds shop items, coin and bean counts, a URL and three configuration strings to RespRcodeMsg,
 * with plain accessors.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.util.ArrayList;

public class RespShopInfo extends RespRcodeMsg{
	private ArrayList<ShopInfo> d;
	/**
	 * The configuration values are held as raw Strings, and none of them is parsed in this class.
	 */
	private String chargeconf;//充值
	private String wochargeconf;//话费充值
	private int coinnum;
	/**
	 * Stored as a primitive int although its accessors use Integer: the getter boxes the value and
	 * never returns null, and the setter unboxes its argument, so callers must pass a non-null
	 * value.
	 */
	private int coinid;
	private int beannum;
	private String url;
	private String beanpurchaseconf;
	
	public String getBeanpurchaseconf() {
		return beanpurchaseconf;
	}
	public void setBeanpurchaseconf(String beanpurchaseconf) {
		this.beanpurchaseconf = beanpurchaseconf;
	}
	public int getBeannum() {
		return beannum;
	}
	public void setBeannum(int beannum) {
		this.beannum = beannum;
	}
	public String getChargeconf() {
		return chargeconf;
	}
	public void setChargeconf(String chargeconf) {
		this.chargeconf = chargeconf;
	}
	public String getWochargeconf() {
		return wochargeconf;
	}
	public void setWochargeconf(String wochargeconf) {
		this.wochargeconf = wochargeconf;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
	public Integer getCoinid() {
		return coinid;
	}
	public void setCoinid(Integer coinid) {
		this.coinid = coinid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public ArrayList<ShopInfo> getD() {
		return d;
	}
	public void setD(ArrayList<ShopInfo> d) {
		this.d = d;
	}
}
