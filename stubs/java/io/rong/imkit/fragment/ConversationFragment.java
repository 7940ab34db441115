/*
 * Every message of the conversation is read at once, and the whole list is rebuilt on each change
 * notice, whereas the SDK's conversation view loads history a page at a time as the user scrolls
 * back.
 */
package io.rong.imkit.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Working replacement of the RongCloud IM SDK for this project: one conversation, set by
 * rong://<package>/conversation/<type>?targetId=<id> (setUri, any time after creation). It lists
 * the messages, oldest first, each drawn by the item provider registered for its content, with the
 * sender's portrait (and nickname in groups); taps go to the app's ConversationBehaviorListener,
 * then to the provider. Below is a MessageInputFragment (in the layout, so it has its view as soon
 * as this fragment has). A shown conversation has no unread messages.
 */
public class ConversationFragment extends Fragment {
	private ConversationType type;
	private String targetId;
	private MessageInputFragment input;
	private final ArrayList<UIMessage> items = new ArrayList<UIMessage>();
	private BaseAdapter adapter;
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public void setUri(Uri uri) {
		type = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		if (input != null) {
			show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rc_conversation, container, false);
		input = (MessageInputFragment) getChildFragmentManager().findFragmentById(R.id.rc_input);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return messageRow(position, parent);
			}
		};
		((ListView) view.findViewById(R.id.rc_list)).setAdapter(adapter);
		RongIM.getInstance().addChangeListener(refresher);
		if (type != null) {
			show();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onDestroyView() {
		RongIM.getInstance().removeChangeListener(refresher);
		super.onDestroyView();
	}

	private void show() {
		input.setConversation(type, targetId);
		refresh();
	}

	private void refresh() {
		items.clear();
		if (type != null) {
			List<Message> messages = RongIM.getInstance().getLatestMessages(type, targetId, Integer.MAX_VALUE);
			for (int i = messages.size() - 1; i >= 0; i--) {
				items.add(new UIMessage(messages.get(i)));
			}
			if (isResumed()) {
				RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private View messageRow(final int position, ViewGroup parent) {
		final Activity activity = getActivity();
		final RongIM im = RongIM.getInstance();
		final UIMessage message = items.get(position);
		final IContainerItemProvider.MessageProvider<MessageContent> provider = im.getMessageProvider(message.getContent().getClass());
		boolean send = message.getMessage().getMessageDirection() == Message.MessageDirection.SEND;
		boolean showPortrait = provider == null || provider.getClass().getAnnotation(ProviderTag.class).showPortrait();
		View row = LayoutInflater.from(activity).inflate(R.layout.rc_item_message, parent, false);

		String sender = message.getSenderUserId();
		UserInfo user = im.getUserInfo(sender);
		final UserInfo portraitUser = user != null ? user : new UserInfo(sender, sender, null);
		if (showPortrait) {
			ImageView portrait = (ImageView) row.findViewById(send ? R.id.rc_right_portrait : R.id.rc_left_portrait);
			portrait.setVisibility(View.VISIBLE);
			ConversationListFragment.showPortrait(portrait, portraitUser.getPortraitUri());
			portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RongIM.ConversationBehaviorListener listener = im.getConversationBehaviorListener();
					if (listener != null) {
						listener.onUserPortraitClick(activity, type, portraitUser);
					}
				}
			});
			portrait.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					RongIM.ConversationBehaviorListener listener = im.getConversationBehaviorListener();
					return listener != null && listener.onUserPortraitLongClick(activity, type, portraitUser);
				}
			});
			if (!send && type == ConversationType.GROUP) {
				GroupUserInfo member = im.getGroupUserInfo(targetId, sender);
				TextView name = (TextView) row.findViewById(R.id.rc_sender);
				name.setText(member != null ? member.getNickname() : portraitUser.getName());
				name.setVisibility(View.VISIBLE);
			}
		}
		((LinearLayout) row.findViewById(R.id.rc_layout)).setGravity(send ? Gravity.END : Gravity.START);
		row.findViewById(R.id.rc_status).setVisibility(
				message.getMessage().getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

		ViewGroup frame = (ViewGroup) row.findViewById(R.id.rc_content);
		final View content = provider == null ? null : provider.newView(activity, frame);
		if (content != null) {
			// A card (a view group) takes the bubble's width; a single view, a text, keeps its own on the sender's side.
			frame.addView(content, new FrameLayout.LayoutParams(content instanceof ViewGroup ? ViewGroup.LayoutParams.MATCH_PARENT
					: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, send ? Gravity.END : Gravity.START));
			provider.bindView(content, position, message.getContent(), message);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener listener = im.getConversationBehaviorListener();
				if ((listener == null || !listener.onMessageClick(activity, v, message.getMessage())) && content != null) {
					provider.onItemClick(content, position, message.getContent(), message);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				RongIM.ConversationBehaviorListener listener = im.getConversationBehaviorListener();
				if ((listener == null || !listener.onMessageLongClick(activity, v, message.getMessage())) && content != null) {
					provider.onItemLongClick(content, position, message.getContent(), message);
				}
				return true;
			}
		});
		return row;
	}
}
