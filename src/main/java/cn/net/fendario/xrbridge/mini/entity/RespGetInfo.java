/*
 * Carries the user-profile reply: a result code held by the RespRcodeMsg base, plus profile,
 * contact, reset, coin, score and settings values, each reached through a plain getter and setter
 * pair. Nothing is computed or checked, so every accessor reads or writes one field directly and a
 * value comes back exactly as it was put in, null included. An object is filled either through the
 * no-argument constructor and setters, or through the seven-argument constructor that stores the
 * result code and six profile strings at once. The class is Serializable under a fixed version id.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**<pre>
 * 
 * 取用户信息
 * </pre>
 */
public class RespGetInfo extends RespRcodeMsg implements Serializable {


	/**
	 * Fixed version id for Java serialization; because it is declared, the JVM does not compute
	 * one from the field list, and getSerialversionuid returns this same constant.
	 */
	private static final long serialVersionUID = 1L;

	/**用户名*/
	private String username;

	/**用户头像*/
	private String portrait;

	/**用户邮箱*/
	private String email;

	/**用户喜欢的叫牌系统*/
	private String bidsystem;

	/**经验*/
	private String birthday;

	/**经验*/
	private String experice;

	/**更新链接*/
	private String updurl;

	/**手机号*/
	private String msisdn;

	/**真实姓名*/
	private String realname;

	/**中桥学号*/
	private String zqxmno;	
	
	/**是否需要推送*/
	private Integer pushopen;	

	/**重置的paisenum*/
	private Integer resetcardnum;	
	
	/**是否被重置*/
	private Integer reset;

	/**重置状态*/
	private Integer resetstate;	
	
	/**重置的分数*/
	private Float resetscore;	

	/**重置的coin*/
	private Integer resetcoin;	

	/**用户coin数量*/
	private Integer coin;

	/**pk胜场数*/
	private String pkwin;

	/**局数*/
	private String pknum;

	/**modnamecardnum*/
	private int modnamecardnum;
	/**
	 * Plain int flags like the other int fields: they read 0 when never set, so an unset flag
	 * cannot be told apart from one sent as 0.
	 */
	private int agreeaddgroup;
	private int changeconfirm;

	/**cardsound*/
	private int cardsound;

	
	/**积分*/
	private String masterpoint;

	/**积分*/
	private String exppoint;
	/**
	 * Held as a String like masterpoint and exppoint, so any comparison or sum needs parsing
	 * first; null when never set.
	 */
	private String positionpoint;

	/**提升经验的历史记录*/
	private ArrayList<Cplevelhistory> cplevelhistory;

	/**当前cplevel状态*/
	private int curcplevelstatus;

	/**共计ml*/
	private String levelscore;

	/**当前大师分对应的等级*/
	private int masterpointlevel;

	/**荣誉*/
	private String honor;

	/**用户的vip*/
	private String vip;

	/**是否隐藏创建比赛*/
	private int hideCreateMatch;

	/**是否方向反转*/
	private int direcreverse;


	/**
	 *   是否打开叫牌系统
	 */
	private int bidsystemopen;

	/**更多*/
	private Mplmore mplmore;

	/**teacher*/
	private int teacher;

	/**getTeacher*/
	public int getTeacher() {
		return teacher;
	}

	/**setTeacher*/
	public void setTeacher(int teacher) {
		this.teacher = teacher;
	}

	/**getHideCreateMatch*/
	public int getHideCreateMatch() {
		return hideCreateMatch;
	}

	/**setHideCreateMatch*/
	public void setHideCreateMatch(int hideCreateMatch) {
		this.hideCreateMatch = hideCreateMatch;
	}

	/**更多*/
	public Mplmore getMplmore() {
		// Returns the nested Mplmore by reference, so changes made through it show in this object;
		// null unless setMplmore ran.
		return mplmore;
	}

	/**更多*/
	public void setMplmore(Mplmore mplmore) {
		this.mplmore = mplmore;
	}

	/**等级*/
	public int getMasterpointlevel() {
		// Reads 0 both when unset and when a level 0 was sent; this int has no separate unset
		// marker.
		return masterpointlevel;
	}

	/**等级*/
	public void setMasterpointlevel(int masterpointlevel) {
		this.masterpointlevel = masterpointlevel;
	}

	/**getExppoint*/
	public String getExppoint() {
		return exppoint;
	}

	/**setExppoint*/
	public void setExppoint(String exppoint) {
		this.exppoint = exppoint;
	}

	/**getMasterpoint*/
	public String getMasterpoint() {
		return masterpoint;
	}

	/**setMasterpoint*/
	public void setMasterpoint(String masterpoint) {
		this.masterpoint = masterpoint;
	}

	/**getPositionpoint*/
	public String getPositionpoint() {
		return positionpoint;
	}

	/**setPositionpoint*/
	public void setPositionpoint(String positionpoint) {
		this.positionpoint = positionpoint;
	}

	/**getCplevelhistory*/
	public ArrayList<Cplevelhistory> getCplevelhistory() {
		// Returns the stored list itself, not a copy: adding to it changes this object's history,
		// and it is null unless setCplevelhistory ran.
		return cplevelhistory;
	}

	/**setCplevelhistory*/
	public void setCplevelhistory(ArrayList<Cplevelhistory> cplevelhistory) {
		// Keeps the caller's list reference with no copy or null check, so later edits by the
		// caller show through here.
		this.cplevelhistory = cplevelhistory;
	}

	/**getCurcplevelstatus*/
	public int getCurcplevelstatus() {
		return curcplevelstatus;
	}

	/**setCurcplevelstatus*/
	public void setCurcplevelstatus(int curcplevelstatus) {
		this.curcplevelstatus = curcplevelstatus;
	}

	/**getSerialversionuid*/
	public static long getSerialversionuid() {
		// Static and taking no instance, so it is called on the class and returns the constant
		// declared above.
		return serialVersionUID;
	}

	/**getBidsystemopen*/
	public int getBidsystemopen() {
		return bidsystemopen;
	}

	/**setBidsystemopen*/
	public void setBidsystemopen(int bidsystemopen) {
		this.bidsystemopen = bidsystemopen;
	}

	/**getVip*/
	public String getVip() {
		return vip;
	}

	/**setvip*/
	public void setVip(String vip) {
		this.vip = vip;
	}

	/**getChangeconfirm*/
	public int getChangeconfirm() {
		return changeconfirm;
	}

	/**setChangeconfirm*/
	public void setChangeconfirm(int changeconfirm) {
		this.changeconfirm = changeconfirm;
	}

	/**getCardsound*/
	public int getCardsound() {
		return cardsound;
	}

	/**setCardsound*/
	public void setCardsound(int cardsound) {
		this.cardsound = cardsound;
	}

	/**getDirecreverse*/
	public int getDirecreverse() {
		return direcreverse;
	}

	/**setDirecreverse*/
	public void setDirecreverse(int direcreverse) {
		this.direcreverse = direcreverse;
	}

	/**getAgreeaddgroup*/
	public int getAgreeaddgroup() {
		return agreeaddgroup;
	}

	/**setAgreeaddgroup*/
	public void setAgreeaddgroup(int agreeaddgroup) {
		this.agreeaddgroup = agreeaddgroup;
	}

	/**getModnamecardnum*/
	public int getModnamecardnum() {
		return modnamecardnum;
	}

	/**setModnamecardnum*/
	public void setModnamecardnum(int modnamecardnum) {
		this.modnamecardnum = modnamecardnum;
	}

	/**getMsisdn*/
	public String getMsisdn() {
		return msisdn;
	}

	/**setMsisdn*/
	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	/**getRealname*/
	public String getRealname() {
		return realname;
	}

	/**setRealname*/
	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**getZqxmno*/
	public String getZqxmno() {
		return zqxmno;
	}

	/**setZqxmno*/
	public void setZqxmno(String zqxmno) {
		this.zqxmno = zqxmno;
	}

	/**getPushopen*/
	public Integer getPushopen() {
		// Wrapper type, so this returns null when unset; a check written as getPushopen() == 1
		// unboxes and throws NullPointerException in that case.
		return pushopen;
	}

	/**setPushopen*/
	public void setPushopen(Integer pushopen) {
		this.pushopen = pushopen;
	}

	/**getResetcardnum*/
	public Integer getResetcardnum() {
		return resetcardnum;
	}

	/**setResetcardnum*/
	public void setResetcardnum(Integer resetcardnum) {
		this.resetcardnum = resetcardnum;
	}

	/**getReset*/
	public Integer getReset() {
		return reset;
	}

	/**setReset*/
	public void setReset(Integer reset) {
		this.reset = reset;
	}

	/**getResetstate*/
	public Integer getResetstate() {
		return resetstate;
	}

	/**setResetstate*/
	public void setResetstate(Integer resetstate) {
		this.resetstate = resetstate;
	}

	/**getResetscore*/
	public Float getResetscore() {
		// Float wrapper, null when unset; arithmetic such as getResetscore() + 1 unboxes and
		// throws NullPointerException when nothing was set.
		return resetscore;
	}

	/**setResetscore*/
	public void setResetscore(Float resetscore) {
		this.resetscore = resetscore;
	}

	/**getResetcoin*/
	public Integer getResetcoin() {
		return resetcoin;
	}

	/**setResetcoin*/
	public void setResetcoin(Integer resetcoin) {
		this.resetcoin = resetcoin;
	}

	/**getCoin*/
	public Integer getCoin() {
		// Integer, so null when unset; unbox only after a null check.
		return coin;
	}

	/**setCoin*/
	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	/**getPkwin*/
	public String getPkwin() {
		return pkwin;
	}

	/**setPkwin*/
	public void setPkwin(String pkwin) {
		this.pkwin = pkwin;
	}

	/**getExperice*/
	public String getExperice() {
		return experice;
	}

	/**setExperice*/
	public void setExperice(String experice) {
		this.experice = experice;
	}



	/**RespGetInfo*/
	public RespGetInfo() {

	}

	/**RespGetInfo
	 * @param rcode
	 * @param username
	 * @param portrait
	 * @param email
	 * @param bidsystem
	 * @param birthday
	 * @param experice*/
	public RespGetInfo(String rcode, String username,
			String portrait,String email,String bidsystem,
			String birthday,String experice) {
		// The result code lives in the RespRcodeMsg base and is stored through the inherited
		// setRcode, not through a field of this class.
		super();

		// Only the result code and these six fields are filled; every other field keeps its
		// default, which is null for objects and wrappers and 0 for ints.
		setRcode(rcode);
		// Arguments are stored as given with no trimming or null checks; passing null for username
		// leaves getUsername returning null.
		this.username = username;
		this.portrait = portrait;
		this.email = email;
		this.bidsystem = bidsystem;
		this.birthday = birthday;
		this.experice = experice;
	}

	/**getUsername*/
	public String getUsername() {
		return username;
	}

	/**setUsername*/
	public void setUsername( String username )
	{
		this.username = username;
	}

	/**getPortrait*/
	public String getPortrait()
	{
		return portrait;
	}
	/**setPortrait*/
	public void setPortrait( String portrait)
	{
		this.portrait = portrait;
	}

	/**getEmail*/
	public String getEmail()
	{
		return email;
	}
	/**setEmail*/
	public void setEmail( String email)
	{
		this.email = email;
	}

	/**getBidsystem*/
	public String getBidsystem()
	{
		return bidsystem;
	}

	/**setBidsystem*/
	public void setBidsystem( String bidsystem)
	{
		this.bidsystem = bidsystem;
	}

	/**getBirthday*/
	public String getBirthday()
	{
		return birthday;
	}

	/**setBirthday*/
	public void setBirthday( String birthday)
	{
		this.birthday = birthday;
	}

	/**getUpdurl*/
	public String getUpdurl() {
		return updurl;
	}

	/**setUpdurl*/
	public void setUpdurl(String updurl) {
		this.updurl = updurl;
	}

	/**getLevelscore*/
	public String getLevelscore() {
		return levelscore;
	}

	/**setLevelscore*/
	public void setLevelscore(String levelscore) {
		this.levelscore = levelscore;
	}

	/**getHonor*/
	public String getHonor() {
		return honor;
	}

	/**setHonor*/
	public void setHonor(String honor) {
		this.honor = honor;
	}

	/**pk总局数*/
	public String getPknum() {
		// Kept as a String like pkwin, so a win rate needs both parsed, e.g. pkwin "3" and pknum
		// "4" give 3 / 4.0 = 0.75; a null or non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		return pknum;
	}
	/**pk总局数*/
	public void setPknum(String pknum) {
		this.pknum = pknum;
	}

}
