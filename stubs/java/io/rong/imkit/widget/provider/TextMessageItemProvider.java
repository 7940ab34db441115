/*
 * Shows plain black text in a bare TextView, where the SDK's provider inflates its own layout and
 * renders emoji.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Working replacement of the RongCloud IM SDK for this project: draws a text message as a bubble. */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

	@Override
	public View newView(Context context, ViewGroup group) {
		TextView text = new TextView(context);
		text.setTextColor(Color.BLACK);
		return text;
	}

	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		TextView text = (TextView) v;
		text.setText(content.getContent());
		text.setBackgroundResource(message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
				? R.drawable.rc_ic_right : R.drawable.rc_ic_left);
	}

	@Override
	public Spannable getContentSummary(TextMessage data) {
		return new SpannableString(data.getContent());
	}

	@Override
	public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
	}
}
