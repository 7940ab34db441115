/*
 * Holds fewer fields than the SDK's Message, which also keeps sent and received times and a
 * received status.
 */
package io.rong.imlib.model;

/**
 * Working replacement of the RongCloud IM SDK for this project: a message as io.rong.imkit.RongIM
 * stores it in memory.
 */
public class Message {

	public enum SentStatus {
		SENDING, SENT, FAILED
	}

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final MessageContent content;
	private int messageId;
	private MessageDirection messageDirection = MessageDirection.SEND;
	private String senderUserId;
	private SentStatus sentStatus = SentStatus.SENDING;
	private String extra;

	public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getContent() {
		return content;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public MessageDirection getMessageDirection() {
		return messageDirection;
	}

	public void setMessageDirection(MessageDirection messageDirection) {
		this.messageDirection = messageDirection;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
