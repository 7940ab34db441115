package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Working replacement of the RongCloud IM SDK for this project: the item providers that draw
 * messages in a conversation, one per content type (RongIM.registerMessageTemplate).
 */
public interface IContainerItemProvider {

	abstract class MessageProvider<T extends MessageContent> {

		/** Called with the Activity that shows the conversation. */
		public abstract View newView(Context context, ViewGroup group);

		public abstract void bindView(View v, int position, T content, UIMessage message);

		public abstract Spannable getContentSummary(T data);

		public abstract void onItemClick(View view, int position, T content, UIMessage message);

		public void onItemLongClick(View view, int position, T content, UIMessage message) {
		}

		/** Draws the row again from the message. */
		@SuppressWarnings("unchecked")
		public final void bindView(View v, int position, UIMessage message) {
			bindView(v, position, (T) message.getContent(), message);
		}
	}
}
