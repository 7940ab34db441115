/*
 * Response bean for a reply to an organisation invite, carrying the choice code, the message kind,
 * the invite message holder and a match id through plain accessors. Ints read 0 until set, and 0
 * matches neither listed choice code.
 */
package cn.net.fendario.xrbridge.mini.entity;

import cn.net.fendario.xrbridge.mini.rongyun.OrgInviteMsgeItem;

public class RespOrgInvite extends RespRcodeMsg{
	private int choose;//1 拒绝 2同意
	private int type;//群消息还是单消息0:message  1:group
	private OrgInviteMsgeItem.MessageHolder mholder;
	private int matchid;
	public int getChoose() {
		return choose;
	}
	public void setChoose(int choose) {
		this.choose = choose;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public OrgInviteMsgeItem.MessageHolder getMholder() {
		return mholder;
	}
	public void setMholder(OrgInviteMsgeItem.MessageHolder mholder) {
		this.mholder = mholder;
	}
	public int getMatchid() {
		return matchid;
	}
	public void setMatchid(int matchid) {
		this.matchid = matchid;
	}

}
