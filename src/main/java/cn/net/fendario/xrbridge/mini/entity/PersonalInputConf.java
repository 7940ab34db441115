/*
 * Serializable holder for three coin-cost values keyed by group-count range: c8, c12 and c16. They
 * are Strings, so callers must parse them before any arithmetic, and each is null until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * 个人配置
 * @ClassName: PersonalInputConf
 */
public class PersonalInputConf implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String c8; //花费币数0-8组

	private String c12; //花费币数8-12组

	private String c16; //花费币数12-16组

	public String getC8() {
		return c8;
	}

	public void setC8(String c8) {
		this.c8 = c8;
	}

	public String getC12() {
		return c12;
	}

	public void setC12(String c12) {
		this.c12 = c12;
	}

	public String getC16() {
		return c16;
	}

	public void setC16(String c16) {
		this.c16 = c16;
	}
}
