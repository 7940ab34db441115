/*
 * Response bean for the team-creation input step, holding a role code, prompt texts, match card
 * counts, an organisation type with its selectable levels, a match code, a status, tips and coin
 * figures. It has no logic: each field is written by its setter and read back by its getter. Unset
 * ints therefore read 0, and unset strings and the list read null. It extends RespRcodeMsg and is
 * Serializable, so every object it holds must itself be serializable when an instance is written.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespOrgCreateteaminput extends RespRcodeMsg  implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isteacher;//0:普通人 1:管理员  2:要赛事负责人 3:要创建赛事 4:
	private String invitedes;
	private String teamnamedes;
	private String realnamedes;
	private int matchcard;//邀请赛事负责人时，赛事卡的张数
	private int matchcardrate;//获取赛事卡的账单
	private int mytype;//组织类型    0 个人（创建个人类型赛事）  1 社团（创建团队类型赛事）   3  校园（创建学校类型赛事）   
    /**
     * The list is stored and returned as the same object, so a caller that edits the list from
     * getLevel changes this response. When the list is non-null, Java serialization also needs
     * OrgLevel to be serializable, or writing fails.
     */
    private ArrayList<OrgLevel> level;//组织类型不为 0 时，此数据有用。表示可以选择的等级赛事
	private String leveldes;
	private int matchcode;//赛事编号
	private int status;
	private String tips;
	private int signcoinnum;//报名/创建每场赛事消耗的大赛币
	private int coinnum;//当前账号大赛币余额
	public int getIsteacher() {
		return isteacher;
	}
	public void setIsteacher(int isteacher) {
		this.isteacher = isteacher;
	}
	public String getInvitedes() {
		return invitedes;
	}
	public void setInvitedes(String invitedes) {
		this.invitedes = invitedes;
	}
	public String getTeamnamedes() {
		return teamnamedes;
	}
	public void setTeamnamedes(String teamnamedes) {
		this.teamnamedes = teamnamedes;
	}
	public String getRealnamedes() {
		return realnamedes;
	}
	public void setRealnamedes(String realnamedes) {
		this.realnamedes = realnamedes;
	}
	public int getMatchcard() {
		return matchcard;
	}
	public void setMatchcard(int matchcard) {
		this.matchcard = matchcard;
	}
	public int getMatchcardrate() {
		return matchcardrate;
	}
	public void setMatchcardrate(int matchcardrate) {
		this.matchcardrate = matchcardrate;
	}
	/**
	 * Static accessor for the fixed serialization version; it reads the constant and is not a
	 * property of any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public int getMytype() {
		return mytype;
	}
	public void setMytype(int mytype) {
		this.mytype = mytype;
	}
	public ArrayList<OrgLevel> getLevel() {
		return level;
	}
	public void setLevel(ArrayList<OrgLevel> level) {
		this.level = level;
	}
	public String getLeveldes() {
		return leveldes;
	}
	public void setLeveldes(String leveldes) {
		this.leveldes = leveldes;
	}
	public int getMatchcode() {
		return matchcode;
	}
	public void setMatchcode(int matchcode) {
		this.matchcode = matchcode;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public int getSigncoinnum() {
		return signcoinnum;
	}
	public void setSigncoinnum(int signcoinnum) {
		this.signcoinnum = signcoinnum;
	}
	public int getCoinnum() {
		return coinnum;
	}
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}
}
