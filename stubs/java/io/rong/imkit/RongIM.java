package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Working replacement of the RongCloud IM SDK (version 2 API) for this project: the kit's entry
 * point. Conversations, messages, unread counts, drafts and settings are kept in memory from
 * {@link #init} on; there is no server: a token stands for its user, and {@link #deliverMessage}
 * (for tests only) plays the other user. Asynchronous calls answer on the main looper.
 */
public class RongIM {
	private static final String TAG = "RongIM";
	private static RongIM instance = new RongIM();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
	private String currentUserId;
	private int lastMessageId;
	private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
	private final HashMap<String, String> drafts = new HashMap<String, String>();
	private final HashMap<String, ConversationNotificationStatus> notificationStatus = new HashMap<String, ConversationNotificationStatus>();
	private String quietHoursStartTime;
	private int quietHoursSpanMinutes;
	private final ArrayList<Runnable> changeListeners = new ArrayList<Runnable>();
	private final HashSet<String> expiredTokens = new HashSet<String>();

	private final HashMap<String, Class<? extends MessageContent>> messageTypes = new HashMap<String, Class<? extends MessageContent>>();
	private final HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>> messageProviders = new HashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
	private final HashMap<ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<ConversationType, InputProvider.ExtendProvider[]>();

	private RongIMClient.OnReceiveMessageListener receiveMessageListener;
	private OnSendMessageListener sendMessageListener;
	private ConversationListBehaviorListener conversationListBehaviorListener;
	private ConversationBehaviorListener conversationBehaviorListener;

	private UserInfoProvider userInfoProvider;
	private GroupInfoProvider groupInfoProvider;
	private GroupUserInfoProvider groupUserInfoProvider;
	private boolean cacheUserInfo;
	private boolean cacheGroupInfo;
	private boolean cacheGroupUserInfo;
	private final HashMap<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final HashMap<String, Group> groupInfoCache = new HashMap<String, Group>();
	private final HashMap<String, GroupUserInfo> groupUserInfoCache = new HashMap<String, GroupUserInfo>();

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface GroupUserInfoProvider {
		GroupUserInfo getGroupUserInfo(String groupId, String userId);
	}

	/** Taps in the conversation list; true means handled, false lets the kit open the conversation. */
	public interface ConversationListBehaviorListener {
		boolean onConversationPortraitClick(Context context, ConversationType conversationType, String targetId);

		boolean onConversationPortraitLongClick(Context context, ConversationType conversationType, String targetId);

		boolean onConversationLongClick(Context context, View view, UIConversation conversation);

		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}

	/** Taps in a conversation; true means handled, false lets the kit's item provider handle it. */
	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo user);

		boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	/** onSend may change the message or return null to cancel it; onSent follows a sent message. */
	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode errorCode);
	}

	public enum SentMessageErrorCode {
		NOT_CONNECTED
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Starts the kit with empty state and its own text and command message types. */
	public static void init(Context context) {
		instance = new RongIM();
		RongContext.init(context);
		registerMessageType(TextMessage.class);
		registerMessageType(CommandMessage.class);
		registerMessageTemplate(new TextMessageItemProvider());
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		instance.messageTypes.put(type.getAnnotation(MessageTag.class).value(), type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		instance.messageProviders.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		instance.receiveMessageListener = listener;
	}

	/**
	 * An empty or expired token gets onTokenIncorrect; any other connects. With no current user yet,
	 * the token stands for the user's id until setCurrentUserInfo names the user.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		final RongIM im = instance;
		im.handler.post(new Runnable() {
			@Override
			public void run() {
				// The real kit checks the token with RongCloud's server and connects as the user
				// it was issued for. Here no network is used: any non-empty token that expireToken
				// has not marked connects.
				if (TextUtils.isEmpty(token) || im.expiredTokens.contains(token)) {
					im.status = ConnectionStatus.DISCONNECTED;
					callback.onTokenIncorrect();
					return;
				}
				im.status = ConnectionStatus.CONNECTED;
				if (im.currentUserId == null) {
					im.currentUserId = token;
				}
				callback.onSuccess(im.currentUserId);
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
		instance.userInfoProvider = provider;
		instance.cacheUserInfo = cache;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
		instance.groupInfoProvider = provider;
		instance.cacheGroupInfo = cache;
	}

	public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean cache) {
		instance.groupUserInfoProvider = provider;
		instance.cacheGroupUserInfo = cache;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		instance.conversationListBehaviorListener = listener;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		instance.conversationBehaviorListener = listener;
	}

	/** Replaces the "+" panel items of every conversation of this type opened from now on. */
	public static void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
		instance.extendProviders.put(type, providers);
	}

	public ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	/**
	 * Only the status changes; the current user, conversations and drafts stay. The real kit's
	 * logout also disconnects from the server and stops push notifications.
	 */
	public void logout() {
		status = ConnectionStatus.DISCONNECTED;
	}

	public synchronized void setCurrentUserInfo(UserInfo userInfo) {
		currentUserId = userInfo.getUserId();
		userInfoCache.put(currentUserId, userInfo);
		changed();
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendMessageListener = listener;
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.PRIVATE, targetId, title);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startConversation(context, ConversationType.GROUP, targetId, title);
	}

	/** Sends the VIEW intent rong://<package>/conversation/<type>?targetId=&title= . */
	public void startConversation(Context context, ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(type.getName())
				.appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Passes the message through the send listener (null cancels), stores it as sent (failed when
	 * not connected), then answers the callback and the listener's onSent.
	 */
	public void sendMessage(Message message, String pushContent, String pushData,
			final RongIMClient.SendMessageCallback callback) {
		final OnSendMessageListener listener = sendMessageListener;
		final Message sent = listener == null ? message : listener.onSend(message);
		if (sent == null) {
			return;
		}
		// Nothing leaves the process: CONNECTED alone makes the message SENT. The real kit reports
		// success only after RongCloud's server accepts the message.
		final boolean connected = status == ConnectionStatus.CONNECTED;
		sent.setMessageDirection(Message.MessageDirection.SEND);
		sent.setSenderUserId(currentUserId);
		sent.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
		store(sent, false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null && connected) {
					callback.onSuccess(sent.getMessageId());
				} else if (callback != null) {
					callback.onError(sent.getMessageId(), RongIMClient.ErrorCode.NOT_CONNECTED);
				}
				if (listener != null) {
					listener.onSent(sent, connected ? null : SentMessageErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	/** Stores a message locally without sending it; an empty sender means the current user. */
	public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
			RongIMClient.ResultCallback<Message> callback) {
		Message message = new Message(type, targetId, content);
		boolean own = TextUtils.isEmpty(senderUserId) || senderUserId.equals(currentUserId);
		message.setSenderUserId(own ? currentUserId : senderUserId);
		message.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
		store(message, false);
		answer(callback, message);
	}

	/**
	 * For tests only: delivers content to the current user as if senderUserId had sent it in the
	 * conversation (type, targetId). The content is rebuilt from encode() through the (byte[])
	 * constructor of the type registered under its tag; if the tag is ISPERSISTED the message is
	 * stored (and counted unread if ISCOUNTED). Then the receive listener gets it.
	 *
	 * @return the message as delivered (with its id when stored)
	 */
	public Message deliverMessage(ConversationType type, String targetId, String senderUserId, MessageContent content) {
		MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
		Class<? extends MessageContent> registered = messageTypes.get(tag.value());
		if (registered == null) {
			throw new IllegalArgumentException("message type not registered: " + tag.value());
		}
		MessageContent received;
		try {
			received = registered.getConstructor(byte[].class).newInstance((Object) content.encode());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Message message = new Message(type, targetId, received);
		message.setMessageDirection(Message.MessageDirection.RECEIVE);
		message.setSenderUserId(senderUserId);
		message.setSentStatus(Message.SentStatus.SENT);
		if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
			store(message, (tag.flag() & MessageTag.ISCOUNTED) != 0);
		}
		if (receiveMessageListener != null) {
			receiveMessageListener.onReceived(message, 0);
		}
		return message;
	}

	/** For tests only: the chat server no longer accepts this token. */
	public void expireToken(String token) {
		expiredTokens.add(token);
	}

	/** Messages of the conversation, newest first. */
	public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
		return history(type, targetId, -1, count);
	}

	public void getLatestMessages(ConversationType type, String targetId, int count,
			RongIMClient.ResultCallback<List<Message>> callback) {
		answer(callback, history(type, targetId, -1, count));
	}

	/** Messages older than oldestMessageId (-1: from the newest), newest first. */
	public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count,
			RongIMClient.ResultCallback<List<Message>> callback) {
		answer(callback, history(type, targetId, oldestMessageId, count));
	}

	public synchronized void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
		int total = 0;
		for (Conversation conversation : conversations.values()) {
			total += conversation.getUnreadMessageCount();
		}
		answer(callback, total);
	}

	public synchronized boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
		Conversation conversation = conversations.get(key(type, targetId));
		if (conversation != null && conversation.getUnreadMessageCount() > 0) {
			conversation.setUnreadMessageCount(0);
			changed();
		}
		return true;
	}

	public synchronized boolean deleteMessages(int[] messageIds) {
		for (int messageId : messageIds) {
			Message message = findMessage(messageId);
			if (message != null) {
				conversations.get(key(message.getConversationType(), message.getTargetId())).getMessages().remove(message);
			}
		}
		changed();
		return true;
	}

	public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
		answer(callback, deleteMessages(messageIds));
	}

	/** Drops the conversation with its messages. */
	public synchronized void removeConversation(ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		conversations.remove(key(type, targetId));
		changed();
		answer(callback, true);
	}

	/** Drops every conversation of these types with its messages. */
	public synchronized void clearConversations(RongIMClient.ResultCallback<Boolean> callback, ConversationType... types) {
		Iterator<Conversation> iterator = conversations.values().iterator();
		while (iterator.hasNext()) {
			if (Arrays.asList(types).contains(iterator.next().getConversationType())) {
				iterator.remove();
			}
		}
		changed();
		answer(callback, true);
	}

	public synchronized void clearMessages(ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		Conversation conversation = conversations.get(key(type, targetId));
		if (conversation != null) {
			conversation.getMessages().clear();
			conversation.setUnreadMessageCount(0);
			changed();
		}
		answer(callback, true);
	}

	public synchronized String getTextMessageDraft(ConversationType type, String targetId) {
		return drafts.get(key(type, targetId));
	}

	public synchronized void saveTextMessageDraft(ConversationType type, String targetId, String draft) {
		drafts.put(key(type, targetId), draft);
	}

	public synchronized void clearTextMessageDraft(ConversationType type, String targetId,
			RongIMClient.ResultCallback<Boolean> callback) {
		drafts.remove(key(type, targetId));
		answer(callback, true);
	}

	public synchronized void setMessageExtra(int messageId, String extra, RongIMClient.ResultCallback<Boolean> callback) {
		Message message = findMessage(messageId);
		if (message != null) {
			message.setExtra(extra);
			changed();
		}
		answer(callback, message != null);
	}

	public synchronized boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
		Message message = findMessage(messageId);
		if (message != null) {
			message.setSentStatus(sentStatus);
			changed();
		}
		return message != null;
	}

	public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus,
			RongIMClient.ResultCallback<Boolean> callback) {
		answer(callback, setMessageSentStatus(messageId, sentStatus));
	}

	public synchronized void setConversationNotificationStatus(ConversationType type, String targetId,
			ConversationNotificationStatus status, RongIMClient.ResultCallback<ConversationNotificationStatus> callback) {
		// Stored only: nothing in this class reads the notification status or the quiet hours, so
		// no notification is ever muted. The real kit mutes notifications of a blocked
		// conversation and during quiet hours.
		notificationStatus.put(key(type, targetId), status);
		answer(callback, status);
	}

	/** Quiet hours from startTime ("HH:mm:ss") for spanMinutes. */
	public synchronized void setNotificationQuietHours(String startTime, int spanMinutes,
			RongIMClient.OperationCallback callback) {
		quietHoursStartTime = startTime;
		quietHoursSpanMinutes = spanMinutes;
		answer(callback);
	}

	public synchronized void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
		quietHoursStartTime = null;
		quietHoursSpanMinutes = 0;
		answer(callback);
	}

	public synchronized void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
		changed();
	}

	public synchronized void refreshGroupInfoCache(Group group) {
		groupInfoCache.put(group.getId(), group);
		changed();
	}

	public synchronized void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
		groupUserInfoCache.put(groupUserInfo.getGroupId() + "/" + groupUserInfo.getUserId(), groupUserInfo);
		changed();
	}

	/** From the cache, else from the app's provider (cached if the app asked so); null if unknown. */
	public synchronized UserInfo getUserInfo(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			try {
				info = userInfoProvider.getUserInfo(userId);
			} catch (Exception e) {
				Log.e(TAG, "user info provider", e);
			}
			if (info != null && cacheUserInfo) {
				userInfoCache.put(userId, info);
			}
		}
		return info;
	}

	public synchronized Group getGroupInfo(String groupId) {
		Group group = groupInfoCache.get(groupId);
		if (group == null && groupInfoProvider != null) {
			try {
				group = groupInfoProvider.getGroupInfo(groupId);
			} catch (Exception e) {
				Log.e(TAG, "group info provider", e);
			}
			if (group != null && cacheGroupInfo) {
				groupInfoCache.put(groupId, group);
			}
		}
		return group;
	}

	public synchronized GroupUserInfo getGroupUserInfo(String groupId, String userId) {
		GroupUserInfo info = groupUserInfoCache.get(groupId + "/" + userId);
		if (info == null && groupUserInfoProvider != null) {
			try {
				info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
			} catch (Exception e) {
				Log.e(TAG, "group user info provider", e);
			}
			if (info != null && cacheGroupUserInfo) {
				groupUserInfoCache.put(groupId + "/" + userId, info);
			}
		}
		return info;
	}

	/** All conversations, the one with the newest message first. */
	public synchronized List<Conversation> getConversationList() {
		ArrayList<Conversation> list = new ArrayList<Conversation>(conversations.values());
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				return latestMessageId(b) - latestMessageId(a);
			}
		});
		return list;
	}

	/** The item provider registered for this content type, or null. */
	@SuppressWarnings("unchecked")
	public IContainerItemProvider.MessageProvider<MessageContent> getMessageProvider(Class<?> contentType) {
		return (IContainerItemProvider.MessageProvider<MessageContent>) messageProviders.get(contentType);
	}

	public InputProvider.ExtendProvider[] getExtendProviders(ConversationType type) {
		return extendProviders.get(type);
	}

	public ConversationListBehaviorListener getConversationListBehaviorListener() {
		return conversationListBehaviorListener;
	}

	public ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	/** The listener runs on the main looper after each change of the stored state. */
	public synchronized void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	public synchronized void removeChangeListener(Runnable listener) {
		changeListeners.remove(listener);
		handler.removeCallbacks(listener);
	}

	private synchronized void changed() {
		for (Runnable listener : changeListeners) {
			handler.removeCallbacks(listener);
			handler.post(listener);
		}
	}

	private synchronized void store(Message message, boolean counted) {
		String key = key(message.getConversationType(), message.getTargetId());
		Conversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new Conversation(message.getConversationType(), message.getTargetId());
			conversations.put(key, conversation);
		}
		// Ids count up from 1 after each init, and conversations live only in this object's
		// memory, so init or a new process starts empty. The real kit keeps messages in a local
		// database between runs.
		message.setMessageId(++lastMessageId);
		conversation.getMessages().add(message);
		if (counted) {
			conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
		}
		changed();
	}

	private synchronized List<Message> history(ConversationType type, String targetId, int oldestMessageId, int count) {
		ArrayList<Message> list = new ArrayList<Message>();
		Conversation conversation = conversations.get(key(type, targetId));
		if (conversation != null) {
			List<Message> messages = conversation.getMessages();
			for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
				if (oldestMessageId < 0 || messages.get(i).getMessageId() < oldestMessageId) {
					list.add(messages.get(i));
				}
			}
		}
		return list;
	}

	private Message findMessage(int messageId) {
		for (Conversation conversation : conversations.values()) {
			for (Message message : conversation.getMessages()) {
				if (message.getMessageId() == messageId) {
					return message;
				}
			}
		}
		return null;
	}

	private static int latestMessageId(Conversation conversation) {
		List<Message> messages = conversation.getMessages();
		return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getMessageId();
	}

	private static String key(ConversationType type, String targetId) {
		return type.getName() + "/" + targetId;
	}

	private <T> void answer(final RongIMClient.ResultCallback<T> callback, final T result) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		}
	}

	private void answer(final RongIMClient.OperationCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
