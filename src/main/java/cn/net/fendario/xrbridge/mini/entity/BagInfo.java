/*
 * Holds six private fields, each with a plain getter and setter and no checks. Any value,
 * including null strings or negative numbers, is stored and returned as given.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * One item in the purse (payment/mybag).
 */
public class BagInfo {
	private int weaponid;
	private String name;
	private int num;
	private String des;
	private String url;
	/**
	 * An int, so a whole-number price; there is no fractional part.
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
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
