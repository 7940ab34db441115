/*
 * Carries the details shown when creating a team: the inherited result code, the team name, the
 * user's phone, real name and email, coin and reward balances, how many teams may be recruited,
 * the most members per team, a help-page address and an OrgCreateInputConf configuration. Every
 * accessor reads or writes one field with no checks, so limits such as teamnum and teamusernum are
 * only as valid as the values put in; the ints read 0 and the objects null when unset.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;

/**<pre>
 * 
 *  	整队 --- 创建战队输入的详情
 *       二关注
 * </pre>
 */
public class RespOrgCreateInput  extends RespRcodeMsg    implements Serializable {

	/**
	 * Fixed stream version id of 1, so serialization does not derive one from the field list.
	 */
	private static final long serialVersionUID = 1L;

	/**战队名称*/
	private String matchname;

	/**用户手机号码*/
	private String tel;

	/**币*/
	private int coinnum;

	/**用户的real*/
	private String realname;

	/**可以招募的团队数量*/
	private int teamnum;

	/**每队最大人数*/
	private int teamusernum;

	/**用户的email*/
	private String email;

	/**用户的零钱*/
	private int reward;

	/**帮助页的地址*/
	private String remarkurl;

	/**配置*/
	private OrgCreateInputConf conf;

	/**配置*/
	public OrgCreateInputConf getConf() {
		// Returns the nested configuration by reference, so changes made through it alter this
		// reply too; null unless setConf ran.
		return conf;
	}

	/**配置*/
	public void setConf(OrgCreateInputConf conf) {
		this.conf = conf;
	}


	/**帮助页的地址*/
	public String getRemarkurl() {
		return remarkurl;
	}

	/**帮助页的地址*/
	public void setRemarkurl(String remarkurl) {
		this.remarkurl = remarkurl;
	}

	/**用户的零钱*/
	public int getReward() {
		return reward;
	}

	/**用户的零钱*/
	public void setReward(int reward) {
		this.reward = reward;
	}


	/**可以招募的团队数量*/
	public int getTeamnum() {
		return teamnum;
	}

	/**可以招募的团队数量*/
	public void setTeamnum(int teamnum) {
		this.teamnum = teamnum;
	}

	/**用户的email*/
	public String getEmail() {
		return email;
	}

	/**用户的email*/
	public void setEmail(String email) {
		this.email = email;
	}

	/**每队最大人数*/
	public int getTeamusernum() {
		return teamusernum;
	}

	/**每队最大人数*/
	public void setTeamusernum(int teamusernum) {
		this.teamusernum = teamusernum;
	}

	/**用户的real*/
	public String getRealname() {
		return realname;
	}


	/**用户的real*/
	public void setRealname(String realname) {
		this.realname = realname;
	}


	/**币*/
	public int getCoinnum() {
		return coinnum;
	}

	/**币*/
	public void setCoinnum(int coinnum) {
		this.coinnum = coinnum;
	}

	/**战队名称*/
	public String getMatchname() {
		return matchname;
	}

	/**战队名称*/
	public void setMatchname(String matchname) {
		this.matchname = matchname;
	}

	/**用户手机号码*/
	public String getTel() {
		return tel;
	}

	/**用户手机号码*/
	public void setTel(String tel) {
		this.tel = tel;
	}


}
