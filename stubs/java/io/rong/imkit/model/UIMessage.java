package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Working replacement of the RongCloud IM SDK for this project: a message as a conversation row
 * shows it; reads and writes go to the stored message.
 */
public class UIMessage {
	private final Message message;

	public UIMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public MessageContent getContent() {
		return message.getContent();
	}

	public int getMessageId() {
		return message.getMessageId();
	}

	public String getSenderUserId() {
		return message.getSenderUserId();
	}

	public String getExtra() {
		return message.getExtra();
	}

	public void setExtra(String extra) {
		message.setExtra(extra);
	}

	public void setMessageDirection(Message.MessageDirection direction) {
		message.setMessageDirection(direction);
	}
}
