/*
 * Holds a user-profile response extending RespRcodeMsg as a flat set of fields with one getter and
 * setter each and no checks or derived values. Most values, including counts such as pknum and
 * pkwin, are stored as Strings, while Isf, ispk, pkid and exppoint are ints that default to 0.
 */
package cn.net.fendario.xrbridge.mini.entity;

public class RespFInfo extends RespRcodeMsg {
	private String name;
	private String url;
	/**
	 * Best, Exp, Regt, Last and Llt start with a capital letter; their setters take a lowercase
	 * parameter, which is why the plain assignments there reach the field without this.
	 */
	private String Best;
	private String Exp;
	private String Regt;
	private String Last;
	private String Llt;
	private int Isf;
	private String pkresult;
	private String lastpk;
	private int ispk;
	private int pkid;
	private String nickname;
	private String bidsystem;//叫牌制度        
	private String masterpoints;//大师分
	private String cplevel;//约赛级别        
	/**
	 * vip is a String, so its 0 and 1 states are checked by text comparison such as equals("1"),
	 * not by numeric equality.
	 */
	private String vip;//会员状态   0不是VIP;1是VIP        
	private int exppoint;//用户经验值
	private String levelscore;//牌手等级分
	/**
	 * pknum and pkwin are text, so a win ratio needs both parsed first; for example "20" and "15"
	 * parse to 20 and 15, giving 15/20 = 0.75, while a null or non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private String pknum;//总场次
	private String honor;//勋章
	private String pkwin;//胜场

	public int getExppoint() {
		return exppoint;
	}

	public void setExppoint(int exppoint) {
		this.exppoint = exppoint;
	}

	public String getCplevel() {
		return cplevel;
	}

	public void setCplevel(String cplevel) {
		this.cplevel = cplevel;
	}

	public String getMasterpoints() {
		return masterpoints;
	}

	public void setMasterpoints(String masterpoints) {
		this.masterpoints = masterpoints;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getBidsystem() {
		return bidsystem;
	}

	public void setBidsystem(String bidsystem) {
		this.bidsystem = bidsystem;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPkwin() {
		return pkwin;
	}

	public void setPkwin(String pkwin) {
		this.pkwin = pkwin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRegt() {
		return Regt;
	}

	public void setRegt(String regt) {
		Regt = regt;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public String getBest() {
		return Best;
	}

	public void setBest(String best) {
		Best = best;
	}

	public String getLast() {
		return Last;
	}

	public void setLast(String last) {
		Last = last;
	}

	public String getLlt() {
		return Llt;
	}

	public void setLlt(String llt) {
		Llt = llt;
	}

	public int getIsf() {
		return Isf;
	}

	public void setIsf(int isf) {
		Isf = isf;
	}

	public String getPkresult() {
		return pkresult;
	}

	public void setPkresult(String pkresult) {
		this.pkresult = pkresult;
	}

	public String getLastpk() {
		return lastpk;
	}

	public void setLastpk(String lastpk) {
		this.lastpk = lastpk;
	}

	public int getIspk() {
		return ispk;
	}

	public void setIspk(int ispk) {
		this.ispk = ispk;
	}

	public int getPkid() {
		return pkid;
	}

	public void setPkid(int pkid) {
		this.pkid = pkid;
	}

	public String getLevelscore() {
		return levelscore;
	}

	public void setLevelscore(String levelscore) {
		this.levelscore = levelscore;
	}

	public String getPknum() {
		return pknum;
	}

	public void setPknum(String pknum) {
		this.pknum = pknum;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

}
