/*
 * Serializable response bean for the personal match creation form: name, real name and phone
 * fields, a reward and a user count, a remark hint, a coin balance, three sized configs, a newer
 * config of another type and a PBN count. It stores values without choosing among the configs or
 * checking coins, so the code that reads it decides which config applies.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

public class RespPersonalCreateInput extends RespRcodeMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String matchname;//赛事名称
	private String realname;//姓名
	private String tel;//电话
	private int reward;
	private int usernum;
	private String remarkurl;//备注的提示
    private int coinnum;//大赛币
    /**
     * These are three fields of the same type, one per size, and each is null until set. When an
     * instance is written by Java serialization, each non-null config must be serializable, and so
     * must confnew.
     */
    private PersonalCreateInputConf conf8;
    private PersonalCreateInputConf conf12;
    private PersonalCreateInputConf conf16;
    
    private PersonalInputConf confnew;
    
    /**
     * Reads 0 until set, so a zero here cannot be told apart from a value that was never sent.
     */
    private int pbnnums;
    
	public int getPbnnums() {
		return pbnnums;
	}
	public void setPbnnums(int pbnnums) {
		this.pbnnums = pbnnums;
	}
	public PersonalInputConf getConfnew() {
		return confnew;
	}
	public void setConfnew(PersonalInputConf confnew) {
		this.confnew = confnew;
	}
	public PersonalCreateInputConf getConf8() {
		return conf8;
	}
	public void setConf8(PersonalCreateInputConf conf8) {
		this.conf8 = conf8;
	}
	public PersonalCreateInputConf getConf12() {
		return conf12;
	}
	public void setConf12(PersonalCreateInputConf conf12) {
		this.conf12 = conf12;
	}
	public PersonalCreateInputConf getConf16() {
		return conf16;
	}
	public void setConf16(PersonalCreateInputConf conf16) {
		this.conf16 = conf16;
	}
	public String getRemarkurl() {
		return remarkurl;
	}
	public void setRemarkurl(String remarkurl) {
		this.remarkurl = remarkurl;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
	public String getMatchname() {
		return matchname;
	}
	public void setMatchname(String matchname) {
		this.matchname = matchname;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	public int getUsernum() {
		return usernum;
	}
	public void setUsernum(int usernum) {
		this.usernum = usernum;
	}
	
}
