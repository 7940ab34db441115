package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Working replacement of the RongCloud IM SDK for this project: one conversation kept in memory by
 * io.rong.imkit.RongIM, its messages oldest first and its unread count.
 */
public class Conversation {

	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM;

		/** The lower-case name used in rong:// URIs. */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final ArrayList<Message> messages = new ArrayList<Message>();
	private int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(int unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}
}
