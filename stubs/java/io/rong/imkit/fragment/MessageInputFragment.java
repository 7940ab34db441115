/*
 * Only a text box and the plugin panel are offered, whereas the SDK's input bar can also switch to
 * voice recording and has an emoji board.
 */
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Working replacement of the RongCloud IM SDK for this project: the input of a conversation, a
 * text box with a send button (sent through RongIM.sendMessage, so through the app's send
 * listener) and a "+" panel with the ExtendProviders set for the conversation type. The unsent
 * text stays as the conversation's draft.
 */
public class MessageInputFragment extends Fragment {
	private ConversationType type;
	private String targetId;
	private EditText editText;
	private View plus;
	private LinearLayout plugins;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rc_input, container, false);
		editText = (EditText) view.findViewById(R.id.rc_edit_text);
		plugins = (LinearLayout) view.findViewById(R.id.rc_plugins);
		final View panel = view.findViewById(R.id.rc_plugins_panel);
		plus = view.findViewById(R.id.rc_plus);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		view.findViewById(R.id.rc_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				if (type != null && text.trim().length() > 0) {
					editText.setText("");
					RongIM.getInstance().sendMessage(new Message(type, targetId, new TextMessage(text)), null, null, null);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextInputProvider) RongContext.getInstance().getPrimaryInputProvider()).setEditText(editText);
	}

	@Override
	public void onPause() {
		if (type != null) {
			RongIM.getInstance().saveTextMessageDraft(type, targetId, editText.getText().toString());
		}
		super.onPause();
	}

	void setConversation(ConversationType type, String targetId) {
		this.type = type;
		this.targetId = targetId;
		editText.setText(RongIM.getInstance().getTextMessageDraft(type, targetId));
		plugins.removeAllViews();
		InputProvider.ExtendProvider[] providers = RongIM.getInstance().getExtendProviders(type);
		if (providers != null) {
			for (final InputProvider.ExtendProvider provider : providers) {
				TextView item = new TextView(getActivity());
				item.setText(provider.obtainPluginTitle(getActivity()));
				item.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
				item.setGravity(Gravity.CENTER);
				item.setPadding(16, 16, 16, 16);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						provider.onPluginClick(v);
					}
				});
				plugins.addView(item);
			}
		}
		plus.setVisibility(plugins.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}
}
