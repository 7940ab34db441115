/*
 * Each row carries the title, portrait, latest summary and unread count but no time of the latest
 * message, which the SDK's conversation list shows.
 */
package io.rong.imkit.fragment;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Working replacement of the RongCloud IM SDK for this project: the conversation list. It shows
 * the conversations of the types named in the rong://<package>/conversationlist?<type>=… URI, the
 * newest first, with title and portrait from the app's info providers, the latest message's
 * summary and the unread count; taps go to the app's ConversationListBehaviorListener, and an
 * unhandled tap opens the conversation.
 */
public class ConversationListFragment extends Fragment {
	private Uri uri;
	private final ArrayList<UIConversation> items = new ArrayList<UIConversation>();
	private BaseAdapter adapter;
	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.rc_conversation_list, container, false);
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
				View row = convertView != null ? convertView
						: LayoutInflater.from(getActivity()).inflate(R.layout.rc_item_conversation, parent, false);
				bindRow(row, items.get(position));
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation conversation = items.get(position);
				RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
				if (listener == null || !listener.onConversationClick(getActivity(), view, conversation)) {
					RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
							conversation.getConversationTargetId(), conversation.getUIConversationTitle());
				}
			}
		});
		// An unhandled long tap ends as a tap.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
				return listener != null && listener.onConversationLongClick(getActivity(), view, items.get(position));
			}
		});
		RongIM.getInstance().addChangeListener(refresher);
		return list;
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

	private void refresh() {
		items.clear();
		if (uri != null) {
			RongIM im = RongIM.getInstance();
			for (Conversation conversation : im.getConversationList()) {
				ConversationType type = conversation.getConversationType();
				// Only the presence of the type's query parameter counts and its value is ignored,
				// so a type given as true, which the SDK folds into one aggregated row, is still
				// listed here one row per conversation.
				if (uri.getQueryParameter(type.getName()) != null) {
					String targetId = conversation.getTargetId();
					String title = targetId;
					Uri portrait = null;
					if (type == ConversationType.GROUP) {
						Group group = im.getGroupInfo(targetId);
						if (group != null) {
							title = group.getName();
							portrait = group.getPortraitUri();
						}
					} else {
						UserInfo user = im.getUserInfo(targetId);
						if (user != null) {
							title = user.getName();
							portrait = user.getPortraitUri();
						}
					}
					items.add(new UIConversation(type, targetId, title, portrait,
							summary(im.getLatestMessages(type, targetId, 1)), conversation.getUnreadMessageCount()));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private CharSequence summary(List<Message> latest) {
		if (latest.isEmpty()) {
			return "";
		}
		MessageContent content = latest.get(0).getContent();
		IContainerItemProvider.MessageProvider<MessageContent> provider = RongIM.getInstance().getMessageProvider(content.getClass());
		return provider == null ? "" : provider.getContentSummary(content);
	}

	/** A portrait saved as a file is decoded here, as the SDK's own image loader does. */
	static void showPortrait(ImageView portrait, Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			portrait.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		} else {
			portrait.setImageURI(uri);
		}
	}

	private void bindRow(View row, final UIConversation conversation) {
		ImageView portrait = (ImageView) row.findViewById(R.id.rc_portrait);
		showPortrait(portrait, conversation.getIconUrl());
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
				if (listener != null) {
					listener.onConversationPortraitClick(getActivity(), conversation.getConversationType(),
							conversation.getConversationTargetId());
				}
			}
		});
		portrait.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getInstance().getConversationListBehaviorListener();
				return listener != null && listener.onConversationPortraitLongClick(getActivity(),
						conversation.getConversationType(), conversation.getConversationTargetId());
			}
		});
		((TextView) row.findViewById(R.id.rc_title)).setText(conversation.getUIConversationTitle());
		((TextView) row.findViewById(R.id.rc_summary)).setText(conversation.getConversationContent());
		TextView unread = (TextView) row.findViewById(R.id.rc_unread);
		unread.setText(String.valueOf(conversation.getUnReadMessageCount()));
		unread.setVisibility(conversation.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
	}
}
