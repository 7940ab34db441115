/*
 * Chat screen that hosts a RongIM ConversationFragment for a private, group or other conversation,
 * with the type and target read from the launch intent's URI. For a private chat it first asks the
 * server whether the two users are still friends, and loads the conversation only after a "0000"
 * answer. For a group it loads the conversation at once and fetches the group name in the
 * background. While RongIM is connected, a send listener catches outgoing text messages and sends
 * them through the app's own server first; sendHandler then either hands them back to RongIM or
 * inserts them locally as sent, depending on the returned code. Background threads report back
 * only through Handlers created on the main thread, so views and fields are updated on the UI
 * thread.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespRongGetGroupInfo;
import cn.net.fendario.xrbridge.mini.entity.RespSendFriendMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.group.GroupInfoActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  聊天页面
 */
public class TalkActivity extends FragmentActivity {
	public static final String TAG = "TalkActivity";
	private Context context;
	/**
	 * Read from shared preferences in onCreate and sent with every server request, together with
	 * sessionid.
	 */
	private int uid;
	private String sessionid;
	private ImageView btn_right;
	private LinearLayout ll_right;
	private Dialog waitDialog;
	/**
	 * The value loaded from preferences in onCreate is replaced by getIntentData for every
	 * conversation type.
	 */
	private int type;//聊天类型，1：好友聊天 ， 2 ： 群聊天, 3:其他会话
	private String title;//显示的标题
	/**
	 * Comes from the URI's targetId query parameter and is parsed as an int wherever a friend or
	 * group id is needed, so a non-numeric value throws there.
	 */
	private String mTargetId;
	TextInputProvider textInputProvider;
	/**
	 * Created on the first startTimer call and reused for every later delayed task.
	 */
	private Timer timer;
	/**
	 * Stays null unless init ran while RongIM was connected; onResume reinstalls it only when it
	 * is non-null.
	 */
	private MySendMessageListener sendMessageListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk);
		context = this;
		// Either flag closes the screen before any view is looked up; type stays 0, so onResume
		// skips its group branch.
		if(SharedPreferencesUtil.loadBoolean(context, "tococos2dcpp")){
			finish();
		}else if(SharedPreferencesUtil.loadBoolean(context, "topcocos2dcpp")){
			finish();
		}else{
			Intent intent = getIntent();
			uid = SharedPreferencesUtil.loadInt(this, "uid");
			sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
			type = SharedPreferencesUtil.loadInt(this, "talktype");
			
			btn_right = (ImageView) findViewById(R.id.btn_right);
			ll_right = (LinearLayout) findViewById(R.id.ll_right);
			txtTitle = (TextView) findViewById(R.id.tv_headTitle);
			// startTimer later uses this provider to put refused text back into the input box.
			textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
			getIntentData(intent);
		}
	}
	
	/**
	 * 打开群资料详细
	 * @param v
	 */
	public void OnRight(View v) {
		// The fast-double-click guard stops two group info screens from being opened by a quick
		// double tap.
		if(!SysUtil.isFastDoubleClick()){
			Intent intent = new Intent(context, GroupInfoActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("sessionid", sessionid);
			intent.putExtra("gid", gid);
			intent.putExtra("gname", title);
			intent.putExtra("gurl", gurl);
			startActivity(intent);
		}
	}
	
	private Conversation.ConversationType mConversationType;
	private int gid;
	private String gurl;
	private int gmid;

	/**
	 * 初始化页面信息，
	 */
	private void getIntentData(Intent intent) {
		// getData() must be non-null here. The last path segment is upper-cased into an enum name:
		// "group" becomes GROUP. An unknown name makes valueOf throw.
		mTargetId = intent.getData().getQueryParameter("targetId");
		title = intent.getData().getQueryParameter("title");
		mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.getDefault()));
		if(mConversationType == Conversation.ConversationType.PRIVATE){//好友聊天
			type = 1;
			ll_right.setClickable(false);
			btn_right.setVisibility(View.INVISIBLE);
			io.rong.imkit.RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
			// No URI is given to the fragment on this path; checkFriend's reply decides whether
			// init loads the conversation.
			checkFriend();
		}else if(mConversationType == Conversation.ConversationType.GROUP){//群聊天
			type = 2;
			gid = Integer.valueOf(mTargetId);
			RongUtil.getGInfoThread(context, uid, sessionid, gid, rhandler);
			// The group picture URL is stored under the bare target id, read once and then
			// deleted, so reopening the chat finds it only if something stores it again.
			gurl = SharedPreferencesUtil.loadString(context, mTargetId);
			SharedPreferencesUtil.DeleteData(context, mTargetId);
			init();
			io.rong.imkit.RongIM.setConversationBehaviorListener(new MyConversationBehaviorListener());
			btn_right.setBackgroundResource(R.drawable.group_members_btn);
			
			// When group pictures are disabled, the rc_switcher view inside the message input
			// fragment is hidden.
			if(RongUtil.disabelGroupPicture){
				List<Fragment> fragments = getSupportFragmentManager().findFragmentById(R.id.conversation).getChildFragmentManager().getFragments();
				for(Fragment fragment : fragments){
					if (fragment.getClass() == MessageInputFragment.class){
						View view = fragment.getView().findViewById(R.id.rc_switcher);
						if(view != null){
							view.setVisibility(View.GONE);
						}
					}
				}
			}
		}else{
			// Other conversation types are read-only: the input fragment is hidden, and no
			// behaviour listener or send listener is installed.
			type = 3;
			ll_right.setClickable(false);
			btn_right.setVisibility(View.INVISIBLE);
			enterFragment(mConversationType, mTargetId);
			List<Fragment> fragments = getSupportFragmentManager().findFragmentById(R.id.conversation).getChildFragmentManager().getFragments();
			for(Fragment fragment : fragments){
				if (fragment.getClass() == MessageInputFragment.class){
					fragment.getView().setVisibility(View.GONE);
				}
			}
		}
		// Title is null when the URI has no title parameter.
		txtTitle.setText(title);
	}

	/**
	 * 加载会话页面 ConversationFragment
	 
	 * @param mConversationType
	 * @param mTargetId
	 */
	@SuppressLint("NewApi")
	private void enterFragment(Conversation.ConversationType mConversationType,
			String mTargetId) {
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", mTargetId).build();
		fragment.setUri(uri);
	}
	
	private void init(){
		enterFragment(mConversationType, mTargetId);
		// The send listener is installed only if RongIM is connected at this moment; otherwise the
		// chat sends without the server round trip.
		if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
			sendMessageListener = new MySendMessageListener();
			RongIM.getInstance().setSendMessageListener(sendMessageListener);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first, whatever the result.
			DialogUtil.dismissDialog(waitDialog);
			if(msg.what == 0){
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				// "0000" loads the conversation. "9960" clears the stored messages for this user
				// and closes the screen. Any other code goes to the shared result-code handling,
				// and what -1 shows the network error message.
				if("0000".equals(resp.getRcode())){
					init();
				}else if("9960".equals(resp.getRcode())){
					SysUtil.showMsg(context, "已不是同学关系  ");
					RongUtil.clearUserMessage(Integer.valueOf(mTargetId));
					finish();
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};
	private TextView txtTitle;
	
	/**
	 * 监测头像等参数
	 */
	private class MyConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
		
		@Override
		public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
			// Taps on the current user's portrait and on the "verify" and "system" senders are
			// ignored; any other id is parsed as an int friend id.
			if(!user.getUserId().equals(""+uid) && !user.getUserId().equals("verify") && !user.getUserId().equals("system")){
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				intent.putExtra("fid", Integer.valueOf(user.getUserId()));
				startActivity(intent);
			}
			return false;
		}

		@Override
		public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
			return false;
		}

		@Override
		public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
			return false;
		}

		@Override
		public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
			return false;
		}

		@Override
		public boolean onMessageLinkClick(Context context, String link) {
			return false;
		}

	}
	/**
	 * 判断是否是好友关系，如果不是好友关系就不加载IMFragment
	 */
	private void checkFriend() {
		try{
			// Without a network, no dialog is shown and no request is made, so a private chat
			// never loads its conversation.
			if(NetUtil.checkNet(this)){
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                	Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// An empty target id skips the request and reports what -1, which
							// shows the error message.
							if(!StringUtil.isEmptyOrNull(mTargetId)){
								bodyMap.put("fid", Integer.valueOf(mTargetId));
								String msg = InterfaceUtil.sendRequest(context, "rongcloud/checkfriendship", bodyMap);
								RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
								handler.sendMessage(handler.obtainMessage(0, resp));
							}else{
								handler.sendEmptyMessage(-1);
							}
		                }catch (Exception e) {
		                	Log.e(TAG, "接口通讯异常", e);
		                	// Any failure, including a parse of the reply, reports what -1 and
		                	// passes the exception to FaultCollectUtil.
		                	handler.sendEmptyMessage(-1);
		                    FaultCollectUtil.regAndSendErrRec(context, e);
		                }
		            }
		        }).start();
			}
		}catch(Exception e){
			Log.e(TAG, "异常", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The send listener is cleared while the chat is paused, so it is installed again here.
		if(sendMessageListener != null){
			RongIM.getInstance().setSendMessageListener(sendMessageListener);
		}
		// The "quitGroup" flag is cleared before finishing, so it closes only one group screen. A
		// stored "gname"+id name, such as "gname12", replaces the title once and is then deleted.
		if(type == 2){// 群聊
			if(SharedPreferencesUtil.loadBoolean(context, "quitGroup")){//已退出群组，关闭页面
				SharedPreferencesUtil.DeleteData(context, "quitGroup");
				finish();
			}else{//更新群名称
				String gnameNew = SharedPreferencesUtil.loadString(context, "gname" + mTargetId);
				if(!StringUtil.isEmptyOrNull(gnameNew)){
					txtTitle.setText(gnameNew);
					SharedPreferencesUtil.DeleteData(context, "gname" + mTargetId);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		// The send listener is cleared so that another chat opened over this one, or after it is
		// closed, does not send through this chat's listener to this chat's target.
		RongIM.getInstance().setSendMessageListener(null);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// sendHandler is passed to HandlerUtil.stopHandler before the activity is torn down.
		HandlerUtil.stopHandler(sendHandler);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For what -1 the message carries no object, so resp is null; that branch never reads
			// it.
			RespSendFriendMsg resp = (RespSendFriendMsg) msg.obj;
			if (msg.what == 0) {
				if ("0000".equals(resp.getRcode())) {
					// After the server accepts, the same intercepted Message object goes to RongIM
					// again. MySendMessageListener.onSend recognises it as sendingMessage and lets
					// it through.
					if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
						io.rong.imlib.model.Message message = resp.getMessage();
						io.rong.imkit.RongIM.getInstance().sendMessage(message, null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
							}
							
							@Override
							public void onSuccess(Integer arg0) {
							}
						});
					}
				}else if ("9956".equals(resp.getRcode())) {
					// For "9956" the content is inserted into this conversation locally with an
					// empty sender id and then marked SENT, so it appears as sent.
					if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)){
						io.rong.imkit.RongIM.getInstance().insertMessage(mConversationType, mTargetId, "",resp.getMessage().getContent(), new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {

							@Override
							public void onSuccess(io.rong.imlib.model.Message m) {
								io.rong.imkit.RongIM.getInstance().setMessageSentStatus(m.getMessageId(),io.rong.imlib.model.Message.SentStatus.SENT);
							}
							
							@Override
							public void onError(RongIMClient.ErrorCode error) {
								
							}
						});
					}
				}else{
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				// 网络不稳定提示
				SysUtil.showErrorMsg(context);
			}
		}
	};
	
	/**
	 * Turns each text message into two onSend calls. The first call stores the object, starts
	 * sendMsg and returns null so RongIM does not send it yet. The second call, made with the same
	 * object by sendHandler, returns it unchanged.
	 */
	private class MySendMessageListener implements RongIM.OnSendMessageListener{
		private io.rong.imlib.model.Message sendingMessage = null;
		@Override
		public io.rong.imlib.model.Message onSend(final io.rong.imlib.model.Message message) {
			// This is a reference comparison. A new Message object, even with the same text,
			// always counts as a first send.
			if(sendingMessage != message){
				sendingMessage = message;
				MessageContent messageContent = message.getContent();
				if (messageContent instanceof TextMessage) {
					TextMessage textMessage = (TextMessage) messageContent;
					final String msgStr = textMessage.getContent();
					sendMsg(msgStr, message);
					return null;
				}else{
					// Non-text content such as images is returned unchanged and sent without the
					// server round trip.
					return message;
				}
			}else{
				return message;
			}
		}

		@Override
		public boolean onSent(io.rong.imlib.model.Message arg0, RongIM.SentMessageErrorCode arg1) {
			return false;
		}
	}
	
	/**
	 * 后台发送该消息
	 * 
	 * @param msgStr
	 */
	public void sendMsg(final String msgStr, final io.rong.imlib.model.Message message) {
		// Null or blank text is dropped with no feedback, and the intercepted message is not sent.
		if (msgStr == null || "".equals(msgStr.trim())) {
			return;
		}
		
		// When banwords matches, or there is no network, nothing is sent. After 200 ms startTimer
		// puts the text back into the input box.
		if(SysUtil.banwords(context, msgStr.trim())){
			startTimer(msgStr);
		}else{
			if (NetUtil.checkNet(this)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("msg", msgStr);
							String msg ;
							// Type 1 posts to the friend endpoint with fid; any other type, which
							// here means group, posts to the group endpoint with gid.
							if(type == 1){
								bodyMap.put("fid", Integer.valueOf(mTargetId));
								msg = InterfaceUtil.sendRequest(TalkActivity.this, "message/sendfriendmsg", bodyMap);
							}else{
								bodyMap.put("gid", Integer.valueOf(mTargetId));
								msg = InterfaceUtil.sendRequest(TalkActivity.this, "message/sendgroupmsg", bodyMap);
							}
							RespSendFriendMsg resp = JsonUtil.deserializeObject(msg, RespSendFriendMsg.class, null);
							// The pending RongIM message travels with the reply, so sendHandler
							// can forward or insert it.
							resp.setMessage(message);
							sendHandler.sendMessage(sendHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							Log.e(TAG, "", e);
							sendHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(TalkActivity.this, e);
						}
					}
				}).start();
			}else{
				startTimer(msgStr);
			}
		}
	}
	/**
	 * 定时器
	 * @param msgStr 
	 */
	public void startTimer(final String msgStr){
        try {
        	 if(timer == null){
               timer = new Timer();
             }
        	 // waitHandler is bound to the thread that calls startTimer, so the input box is
        	 // written from that thread's looper and not from the Timer thread.
        	 final Handler waitHandler = new Handler(){
            	 public void handleMessage(Message msg){
            		 textInputProvider.setEditTextContent(msgStr);
            	 }
             };
             
        	 TimerTask tt = new TimerTask() {
	            @Override
	            public void run() {
	            	waitHandler.sendEmptyMessage(0);
	            }
	        };
            // This is a one-shot delay on the shared timer; each call schedules its own task.
            timer.schedule(tt, 200);//200毫秒后执行
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private Handler rhandler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					RespRongGetGroupInfo resp = (RespRongGetGroupInfo) msg.obj;
					// gurl is assigned just after the group-info thread starts, but this handler
					// runs on the main thread only after getIntentData returns, so gurl is already
					// set. The group cache is refreshed with the new name and that URL.
					RongUtil.refreshGroupInfo(gid, resp.getGroupname(),gurl);
					txtTitle.setText(resp.getGroupname());
				}else{
					Log.e(TAG, "获取群组信息失败");
				}
			}
		};
	
	/**
	 * Takes a View so it can serve as a click handler; all it does is close the screen.
	 */
	public void toBack(View v) {
		finish();
	}
}
