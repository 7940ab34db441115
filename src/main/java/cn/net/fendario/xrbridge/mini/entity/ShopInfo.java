/*
 * Holds one shop item as plain fields with getters and setters and no checks.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * An item of the shop (payment/store); weaponid 6 is the sign-in card.
 */
public class ShopInfo {
	private int weaponid;
	private String name;
	private String des;
	private String url;
	/**
	 * price is a whole int, unlike the text amount of an order, and stays 0 if the reply omits it.
	 */
	private int price;

	public int getWeaponid() {
		return weaponid;
	}

	public void setWeaponid(int weaponid) {
		this.weaponid = weaponid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
