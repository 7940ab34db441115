package cn.net.fendario.xrbridge.mini.entity;

import io.rong.imlib.model.Message;

/**
 * Reply to message/sendfriendmsg and message/sendgroupmsg; the screen sets the chat message it
 * sent.
 */
public class RespSendFriendMsg extends RespRcodeMsg {
	/**
	 * Not from the server. The screen attaches the message it sent, so the reply can refer to that
	 * message.
	 */
	private Message message;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
