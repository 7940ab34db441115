package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * A field of the championship sign-up form (cpmatch/signinput): must 1 is required, isname 1
 * is filled with the user's name.
 */
public class SignUpDes implements Serializable {
	/**
	 * Both flags mean yes only at 1; any other value, including the default 0, means no.
	 */
	private int isname;
	private int must;
	private String name;
	private String des;

	public int getIsname() {
		return isname;
	}

	public void setIsname(int isname) {
		this.isname = isname;
	}

	public int getMust() {
		return must;
	}

	public void setMust(int must) {
		this.must = must;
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
}
