/*
 * Serializable pair of usernum and usercoin. OrgCreateInputConf keeps a list of these in its
 * createcoin field. Both values default to 0 until set.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**
 * 厂家配置
 * @ClassName: OrgCreateCoin
 */
public class OrgCreateCoin implements Serializable{

	private static final long serialVersionUID = 1L;

	private int usernum;
	private int usercoin;
	
	public int getUsercoin() {
		return usercoin;
	}
	public void setUsercoin(int usercoin) {
		this.usercoin = usercoin;
	}
	public int getUsernum() {
		return usernum;
	}
	public void setUsernum(int usernum) {
		this.usernum = usernum;
	}
}
