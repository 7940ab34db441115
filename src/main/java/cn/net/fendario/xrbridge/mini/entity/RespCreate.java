package cn.net.fendario.xrbridge.mini.entity;

/**
 * Response to a create call, returning the new message id and pk id; both read 0 when never set.
 */
public class RespCreate extends RespRcodeMsg{
	private int msgid;
	private int pkid;
	
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public int getPkid() {
		return pkid;
	}
	public void setPkid(int pkid) {
		this.pkid = pkid;
	}
	
	
}
