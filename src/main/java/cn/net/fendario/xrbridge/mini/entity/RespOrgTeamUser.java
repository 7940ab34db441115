/*
 * Response bean for a team's member view: join and follow flags, a follower count, header text, a
 * divider mode, two secrets for QR codes, the leader and the member list. Values are only stored
 * and returned. The divider rule described on mod is not evaluated here, so whatever sets mod must
 * apply it.
 */
package cn.net.fendario.xrbridge.mini.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RespOrgTeamUser  extends RespRcodeMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Reads 0 until set; only the value 1 is described, so any other value has no stated meaning
	 * here.
	 */
	private int join;//1.加入了当前小组（表示用户id有加入小组） 
	private ArrayList<OrgTeamUser> teamusers;
	private String url;
	private int meattention;// 1.我关注了当前小组，0否	
	private int attention;//当前小组有多少人关注
	private String audit;//这个区域是动态显示在小组上方的信息，如果是审核就显示“等待XXX审核”，如果被关注了就显示“XXX等多少人关注”
	private int mod;//0没有划界限     1 如果显示界限  （判断是否显示中间界限：在排序的中间（判断 上一个audit 是空 或者审核  并且  当前的是空 或者关注），如果有就显示 ，没有就不显示）
	private String secret;//生成二维码时的(审核)
	/**
	 * Held as a String even though it carries an id, so any comparison with a numeric id needs a
	 * conversion first.
	 */
	private String leader;  //（admin）,(当前小组，属于谁的，小组自动生成时，leader的值是他所属的id)
	private String joinsecret;//生成二维码时的(审核人员加入)
 	public String getJoinsecret() {
		return joinsecret;
	}
	public void setJoinsecret(String joinsecret) {
		this.joinsecret = joinsecret;
	}
	public String getLeader() {
		return leader;
	}
	public void setLeader(String leader) {
		this.leader = leader;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public int getMod() {
		return mod;
	}
	public void setMod(int mod) {
		this.mod = mod;
	}
	public String getAudit() {
		return audit;
	}
	public void setAudit(String audit) {
		this.audit = audit;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public int getMeattention() {
		return meattention;
	}
	public void setMeattention(int meattention) {
		this.meattention = meattention;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getJoin() {
		return join;
	}
	public void setJoin(int join) {
		this.join = join;
	}
	public ArrayList<OrgTeamUser> getTeamusers() {
		return teamusers;
	}
	public void setTeamusers(ArrayList<OrgTeamUser> teamusers) {
		this.teamusers = teamusers;
	}
}
