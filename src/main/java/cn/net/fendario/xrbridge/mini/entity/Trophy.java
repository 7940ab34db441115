/*
 * Plain bean for one honour or medal entry holding img, name, des and own; each field has one
 * getter and one setter with no checks, so unset strings stay null and own stays 0.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A honour or medal (ucenter/gettaoli); own 0 is not won yet.
 */
public class Trophy {
	private String img;
	private String name;
	private String des;
	private int own;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public int getOwn() {
		return own;
	}

	public void setOwn(int own) {
		this.own = own;
	}
}
