package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;

/**
 * Working replacement of the RongCloud IM SDK for this project: a row of the conversation list,
 * with the title and portrait from the app's info providers.
 */
public class UIConversation {
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String title;
	private final Uri iconUrl;
	private final CharSequence content;
	private final int unreadCount;

	public UIConversation(Conversation.ConversationType conversationType, String targetId, String title, Uri iconUrl,
			CharSequence content, int unreadCount) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.title = title;
		this.iconUrl = iconUrl;
		this.content = content;
		this.unreadCount = unreadCount;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getConversationTargetId() {
		return targetId;
	}

	public String getUIConversationTitle() {
		return title;
	}

	public Uri getIconUrl() {
		return iconUrl;
	}

	/** The summary of the latest message. */
	public CharSequence getConversationContent() {
		return content;
	}

	public int getUnReadMessageCount() {
		return unreadCount;
	}
}
