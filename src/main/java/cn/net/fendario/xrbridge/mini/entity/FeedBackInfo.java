/*
 * A category name and its int type, kept in plain getters and setters.
 */
package cn.net.fendario.xrbridge.mini.entity;

/**
 * A feedback category (other/getfeedbackinfo).
 */
public class FeedBackInfo {
	private String name;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
