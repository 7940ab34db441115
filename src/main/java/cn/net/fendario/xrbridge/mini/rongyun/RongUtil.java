/*
 * Connects the app to the RongIM chat SDK and serves the SDK the user, group and group-member
 * names it asks for. A token is fetched from the app server on a worker thread and cached in
 * preferences, then passed to connect. The registered providers look up local constants and
 * preferences first, then the friend and group DAOs, then server requests. Other methods edit
 * stored messages, delete matching verification messages, set group do-not-disturb, refresh SDK
 * caches while connected, and open group or private chats. Static state links call pairs: setExtra
 * with the history callback, and startGroupTalk with the group handler.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup.MyGroup;
import cn.net.fendario.xrbridge.mini.entity.RespRongGetGroupInfo;
import cn.net.fendario.xrbridge.mini.entity.RespRongGetUserInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.group.GroupDao;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongUtil {
	/**
	 * Epoch milliseconds of the last successful token fetch. getToken skips any fetch within 60000
	 * ms of it, so starting at 0 lets the first call fetch.
	 */
	public static long tokenTime = 0; 
	/**
	 * Created lazily on the first friend lookup with that call's context, then reused for every
	 * later lookup.
	 */
	private static FriendDao friendService = null;
	private static GroupDao groupService = null;
	/**
	 * Set by setExtra and read by the history callback to choose which FriendPkMsg gets the new
	 * extra.
	 */
	private static int pkid;//被pk
	/**
	 * Extra string that the history callback writes onto the matched message, as the decimal form
	 * of setExtra's int.
	 */
	private static String value;
	
	/**
	 * Scans the returned history in list order and updates only the first FriendPkMsg whose pkid
	 * is positive and equal to the stored pkid, both in memory and through updateExtra. pkid and
	 * value are read when results arrive, so a second setExtra before the first result lands makes
	 * the first scan match the newer values.
	 */
	private static ResultCallback<List<Message>> callback = new ResultCallback<List<Message>>() {
        @Override
        public void onSuccess(List<Message> messages) {
            if(messages != null && messages.size() > 0){
            	for (int i = 0; i < messages.size(); i++) {
            		Message msg = messages.get(i);
            		MessageContent content = msg.getContent();
            		if (content instanceof FriendPkMsg) {   
                		FriendPkMsg msgpk = (FriendPkMsg)content;
                		// A stored pkid of 0 or below can never match, because only positive
                		// message pkids pass this check.
                		if(msgpk.getPkid() > 0){
                			if(msgpk.getPkid() == pkid){
                				msg.setExtra(value);
                				updateExtra(msg.getMessageId(),value);
                				break;
                			}
                		}
                	}
				}
            }
        }

        @Override
        public void onError(ErrorCode errorCode) {

            Log.e("取pk消息","读取信息失败");
        }
    };
 
    /**
     * One shared callback that ignores the result for extra, sent-status, clear and remove calls.
     * Failures of those calls are silently dropped.
     */
    private static ResultCallback<Boolean> updateExtraCallback = new ResultCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean flag) {
        }
        @Override
        public void onError(ErrorCode errorCode) {
        }
    }; 
    
    
	
	/**
	 * Throttled token refresh: a call 59000 ms after the last success does nothing, and one at
	 * 60000 ms or later fetches. tokenTime changes only on success, so a failed fetch can be
	 * retried at once. Network and parsing run on a new thread, and every failure ends in the
	 * catch.
	 */
	public static void getToken(final Context context,final int uid,final String sessionid)
	{
		if((new Date().getTime() - tokenTime)>=60000)
		{
			new Thread(new Runnable() {
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
                        bodyMap.put("uid", uid);
                        bodyMap.put("sessionid", sessionid);
                        String respStr = InterfaceUtil.sendRequest(context, "authen/getrctoken", bodyMap);
                        RespGetToken resp = JsonUtil
								.deserializeObject(respStr,
										RespGetToken.class, null);
                        // A null response throws on getRcode and lands in the catch. A non-0000
                        // code or an empty token leaves the cached token and tokenTime unchanged.
                        if ("0000".equals(resp.getRcode())) {
                        	if(!StringUtil.isEmptyOrNull(resp.getRctoken()))
                        	{
                        		SharedPreferencesUtil.saveString(context,"rong_token_"+uid,resp.getRctoken());
                        		// tokenTime is stamped before connecting. An onTokenIncorrect
                        		// callback that arrives within 60 s then calls getToken and is
                        		// throttled, which stops a fetch-connect-reject loop.
                        		tokenTime = new Date().getTime();
                        		connect(resp.getRctoken(),context,uid,sessionid);
                        	}
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	
	
	
	
	/**
	 * Stores the token under "rong_token_<uid>", then records the connection result as the boolean
	 * "rong_connect<uid>" (no underscore). On success it publishes the current user's profile. A
	 * rejected token triggers getToken, which the 60 s throttle limits to one refetch per window.
	 */
	public static void connect(String token,final Context context,final int uid,final String sessionid){
		try {
			SharedPreferencesUtil.saveString(context,"rong_token_"+uid,token);
			RongIM.connect(token, new ConnectCallback() {
	             
	            @Override
	            public void onTokenIncorrect() {
	            	SharedPreferencesUtil.saveBoolean(context,"rong_connect"+uid, false);
	            	getToken(context, uid, sessionid);
	            }
	            
	            @Override
	            public void onSuccess(String userId) {
	            	SharedPreferencesUtil.saveBoolean(context,"rong_connect"+uid, true);
	                setCurrentUserInfo(uid,context);
	            }
	            
	            @Override
	            public void onError(ErrorCode errorCode) {
	            	SharedPreferencesUtil.saveBoolean(context,"rong_connect"+uid, false);
	            }
	        });
		}catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(context, e);
		}
	}
	
	
	/**
	 * Returns the name of the calling process. It first matches this pid against the running
	 * processes and otherwise reads the first line of /proc/<pid>/cmdline. It returns null if the
	 * file cannot be read.
	 */
	public static String getCurProcessName(Context context) {
	    int pid = android.os.Process.myPid();
	    ActivityManager activityManager = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
	            .getRunningAppProcesses()) {
	        if (appProcess.pid == pid) {
	            return appProcess.processName;
	        }
	    }
	    
	    BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if(!StringUtil.isEmptyOrNull(processName))
			{
				if(processName.contains(context.getPackageName()))
				{
					// cmdline entries end in NUL characters, and trim removes them because it
					// strips every character up to U+0020. The name is trimmed only when it
					// contains the package name.
					processName = processName.trim();
				}
			}
			return processName;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return null;
	}
	
	
	/**
	 * Registers three SDK providers with caching on. User lookup tries otherUserInfo, then the
	 * friend DAO, then the server. Group lookup tries the group DAO, then the server. Group-member
	 * lookup asks only the server. Each provider blocks on its request inside the SDK call. The
	 * member provider is registered outside the try, so it is still set if an earlier registration
	 * throws.
	 */
	public static void initProvider(final Context context,final int uid,final String sessionid){
		try {
			RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
	            @Override
	            public UserInfo getUserInfo(String userId) {
	            	UserInfo info = null;
	            	// User ids other than "verify" and "system" must be numeric strings, because
	            	// otherUserInfo parses them to compare with uid.
	            	UserInfo uinfo = otherUserInfo(context,userId,uid);
	            	if(uinfo != null)
	            	{
	            		info = uinfo;
	            	}else{
	            		 uinfo = friendUserInfo(context,userId,uid); 
	            		if(uinfo != null)
		            	{
	            			info = uinfo;
		            	}else{
							RespRongGetUserInfo respInfo = getFInfo(context,uid,sessionid, userId);
							if(respInfo != null){
								// A null portrait URI from the server gives the user no avatar
								// rather than failing the lookup.
								info = new UserInfo(userId, respInfo.getName(), respInfo.getPortraituri() != null?Uri.parse(respInfo.getPortraituri()):null);
							}
		            	}
	            	}
	                return info;
	            }
	        }, true);
			
			RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
	            @Override
	            public Group getGroupInfo(String groupId) {
	            	Group ginfo = null;
	            	Group ginfo1 = friendGroupInfo(context,groupId,uid); 
            		if(ginfo1 != null)
	            	{
            			ginfo = ginfo1;
	            	}else{
	            		RespRongGetGroupInfo info = getGInfo(context, uid, sessionid, groupId);
						// A response with an empty or null group name yields null, so the SDK
						// receives no group info.
						if(info != null && !StringUtil.isEmptyOrNull(info.getGroupname()))
						{
							ginfo = new Group(groupId, info.getGroupname(), info.getPortraituri() != null?Uri.parse(info.getPortraituri()):null);
						}
	            	}
	                return ginfo;
	            }
	        }, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {

	            @Override
	            public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
	            	RespRongGetUserInfo info = getGUInfo(context,uid,sessionid,groupId,userId);
	            	if(info != null && !StringUtil.isEmptyOrNull(info.getName()))
					{
	                 return new GroupUserInfo(groupId, userId, info.getName());
					}
					return null;
	            }
	        }, true);
	}
	
	/**
	 * 设置当前用户信息
	 */
	private static void setCurrentUserInfo(int uid,Context context) {
		// The current user's id is uid as a decimal string. Name and avatar come from the "uname"
		// and "picture_key" preferences.
		UserInfo userInfo = new UserInfo(""+uid,SharedPreferencesUtil.loadString(context, "uname"), Uri.parse(SharedPreferencesUtil.loadString(context, "picture_key")));
	    RongIM.getInstance().setCurrentUserInfo(userInfo);
	}
	
	/**
	 * Posts uid, sessionid and fid, parsed to Integer, to rongcloud/getuserinfo. Any failure,
	 * including a non-numeric fid, returns null. rcode is not checked, so callers use whatever
	 * name and portrait were parsed.
	 */
	private static RespRongGetUserInfo getFInfo(Context context,int uid,String sessionid,String fid)
	{
	 RespRongGetUserInfo info = null;
	 try {
		 Map<String, Object> bodyMap = new HashMap<String, Object>();
         bodyMap.put("uid", uid);
         bodyMap.put("sessionid", sessionid);
         bodyMap.put("fid",Integer.valueOf(fid)); 
         String msg = InterfaceUtil.sendRequest(context, "rongcloud/getuserinfo", bodyMap); 
		 info = JsonUtil
					.deserializeObject(msg,
							RespRongGetUserInfo.class, null);
	} catch (Exception e) {
		e.printStackTrace();
	}
	 return info;
	} 
	
	/**
	 * Same pattern as getFInfo against rongcloud/getgroupinfo. gid must be numeric, or the method
	 * returns null.
	 */
	private static RespRongGetGroupInfo getGInfo(Context context,int uid,String sessionid,String gid)
	{
	 RespRongGetGroupInfo info = null;
	 try {
		 Map<String, Object> bodyMap = new HashMap<String, Object>();
         bodyMap.put("uid", uid);
         bodyMap.put("sessionid", sessionid);
         bodyMap.put("gid",Integer.valueOf(gid)); 
         String msg = InterfaceUtil.sendRequest(context, "rongcloud/getgroupinfo", bodyMap); 
		 info = JsonUtil
					.deserializeObject(msg,
							RespRongGetGroupInfo.class, null);
	} catch (Exception e) {
		e.printStackTrace();
	}
	 return info;
	} 
	/**
	 * Asynchronous variant that takes an int gid. The handler gets what 0 with the parsed
	 * response, which may be null, or an empty what -1 when the request or parsing throws.
	 */
	public static void getGInfoThread(final Context context,final int uid,final String sessionid,final int gid,final Handler handler)
	{
		 new Thread(new Runnable() {
				public void run() {
					 try {
						 Map<String, Object> bodyMap = new HashMap<String, Object>();
				         bodyMap.put("uid", uid);
				         bodyMap.put("sessionid", sessionid);
				         bodyMap.put("gid",gid); 
				         String msg = InterfaceUtil.sendRequest(context, "rongcloud/getgroupinfo", bodyMap); 
						 RespRongGetGroupInfo resp = JsonUtil
									.deserializeObject(msg,
											RespRongGetGroupInfo.class, null);
						 handler.sendMessage(handler.obtainMessage(0, resp));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				}
			}).start();
	}
	
	/**
	 * Posts gid and the member id (sent as fid) to rongcloud/getguserinfo. Both ids must be
	 * numeric strings, or the method returns null.
	 */
	private static RespRongGetUserInfo getGUInfo(Context context,int uid,String sessionid,String gid,String guid)
	{
	 RespRongGetUserInfo info = null;
	 try {
		 Map<String, Object> bodyMap = new HashMap<String, Object>();
         bodyMap.put("uid", uid);
         bodyMap.put("sessionid", sessionid);
         bodyMap.put("gid",Integer.valueOf(gid));
         bodyMap.put("fid",Integer.valueOf(guid)); 
         String msg = InterfaceUtil.sendRequest(context, "rongcloud/getguserinfo", bodyMap); 
		 info = JsonUtil
					.deserializeObject(msg,
							RespRongGetUserInfo.class, null);
	} catch (Exception e) {
		e.printStackTrace();
	}
	 return info;
	} 
	
    

    /**
     * "verify" and "system" map to fixed resource names sharing one raw image. The user's own id
     * maps to the cached profile preferences. Any other id returns null, so the caller falls
     * through to the friend DAO.
     */
    private static UserInfo otherUserInfo(Context context,String userid,int uid){
    	if("verify".equals(userid)){
    		return new UserInfo(userid,
                    context.getResources().getString(R.string.confirm_msg), SysUtil.getDrawableUri(context, R.raw.yanzheng));
    	}else if("system".equals(userid)){
    		return new UserInfo(userid,
                    context.getResources().getString(R.string.sys_msg), SysUtil.getDrawableUri(context, R.raw.yanzheng));
    	}else if(uid == Integer.valueOf(userid))
    	{
    		return new UserInfo(userid,
    				SharedPreferencesUtil.loadString(context, "uname"), Uri.parse(SharedPreferencesUtil.loadString(context, "picture_key")));	
    	}
    	return null;
    }
    
    
	/**
	 * Looks up the friend by numeric id within uid's list. A non-numeric id throws
	 * NumberFormatException here.
	 */
	private static UserInfo friendUserInfo(Context context,String userid,int uid){
		if(friendService == null)
		{
			friendService = new FriendDao(context);
		}
		BridgeFriend friend = friendService.load(Integer.parseInt(userid), uid);
		if(friend != null)
		{
			return new UserInfo(userid,
					friend.getFname(), Uri.parse(friend.getUrl())); 
		} 
		return null;
	} 
	
	/**
	 * Group counterpart of friendUserInfo, backed by the lazily created GroupDao.
	 */
	private static Group friendGroupInfo(Context context,String gid,int uid){
		if(groupService == null)
		{
			groupService = new GroupDao(context);
		}
		MyGroup g = groupService.load(Integer.parseInt(gid), uid);
		if(g != null)
		{
			return new Group(gid,
					g.getGname(), Uri.parse(g.getUrl())); 
		} 
		return null;
	}
	
	//点击pk时,设置Extra
	public static void setExtra(int fid ,int value,int pkid)
	{
		// Stores value and pkid for the history callback, then requests up to Integer.MAX_VALUE
		// messages of the private conversation with fid. The update happens later, when the
		// callback runs.
		try {
			RongUtil.value = value+"";
			RongUtil.pkid = pkid;
			RongIM.getInstance().getHistoryMessages(ConversationType.PRIVATE, fid+"", -1,  Integer.MAX_VALUE, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//设置Extra
	public static void updateExtra(int messageid,String extra)
	{
		try {
			// Persists the extra string on the stored message. The outcome is ignored by the
			// shared no-op callback.
			RongIM.getInstance().setMessageExtra(messageid, extra, updateExtraCallback); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//设置sendstatus
		public static void updateSendStatus(int messageid,SentStatus status)
		{
			try {
				// Persists a new sent status on the stored message through the same no-op
				// callback.
				RongIM.getInstance().setMessageSentStatus(messageid, status, updateExtraCallback); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void setGroupNotificationStatus(int gid,Boolean blocked) {
			try { 
				// Example: gid 15 with blocked true sets DO_NOT_DISTURB on group "15", and false
				// sets NOTIFY. A null blocked throws on unboxing and is caught below.
				String id = gid+"";
				ConversationType groupType = ConversationType.GROUP;//会话类型  
				//设置群聊组消息免打扰
				RongIM.getInstance().setConversationNotificationStatus(groupType, id,
				    blocked?ConversationNotificationStatus.DO_NOT_DISTURB:ConversationNotificationStatus.NOTIFY,   new ResultCallback<ConversationNotificationStatus>() { 
				 @Override
				 public void onSuccess(ConversationNotificationStatus conversationNotificationStatus) {
				 } 
				 @Override
				 public void onError(ErrorCode e) { 
				 }
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		/**
		 * 清空所有聊天和会话信息
		 */
		public static void clearAllMessage(){ 
			// Clears private, group and system conversations in three separate calls. Conversation
			// types other than these three are kept.
			try {
				//清除私聊
				RongIM.getInstance().clearConversations(updateExtraCallback,ConversationType.PRIVATE);
				//清除群聊
				RongIM.getInstance().clearConversations(updateExtraCallback,ConversationType.GROUP);
				//清除系统消息
				RongIM.getInstance().clearConversations(updateExtraCallback,ConversationType.SYSTEM);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 清空和指定人的聊天和会话信息
		 */
		public static void clearUserMessage(int uid){
			try {
				// Removes the conversation, its messages and its draft with this user. It then
				// deletes verification messages of type 1 whose inviterid equals uid.
				String userid = uid+"";
				//移除指定会话
				RongIM.getInstance().removeConversation(ConversationType.PRIVATE, userid, updateExtraCallback);
				//清空指定会话消息
				RongIM.getInstance().clearMessages(ConversationType.PRIVATE, userid, updateExtraCallback);
				//清除消息草稿
				RongIM.getInstance().clearTextMessageDraft(ConversationType.PRIVATE, userid, updateExtraCallback);
				
				//取验证消息，删除类型为1且来自指定用户的消息
				List<Message> messageList = RongIM.getInstance().getLatestMessages(ConversationType.SYSTEM, "verify", Integer.MAX_VALUE);
				// Every message in the "verify" system conversation is cast to VerifyMessage.
				// Other content throws, and the catch skips the remaining deletion.
				if(messageList != null){
					List<Integer> list = new ArrayList<Integer>();

					for (int i = 0; i < messageList.size(); i++) {

						Message message = messageList.get(i);
						VerifyMessage verifyMessage = (VerifyMessage) message.getContent();
						if (verifyMessage.getMsgtype() == 1) {
							if ( verifyMessage.getInviterid() == uid) {
								list.add(message.getMessageId());
							} 
						} 
					}
					
					// Ids are copied into an int array because deleteMessages takes one. The call
					// is skipped when nothing matched.
					int size = list.size();
					if (size > 0) {
						int[] messageIds = new int[size];
						for (int i = 0; i < size; i++) {
							messageIds[i] = list.get(i).intValue();
						} 
						RongIM.getInstance().deleteMessages(messageIds, null);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 清空和指定群的聊天和会话信息
		 */
		public static void clearGroupMessage(int gid){
			try {
				// Same cleanup for a group. Here verification messages of type 2 are matched with
				// inviterid compared against gid, so gid 8 deletes type-2 entries whose inviterid
				// is 8.
				String groupid = gid+"";
				//移除指定会话
				RongIM.getInstance().removeConversation(ConversationType.GROUP, groupid, updateExtraCallback);
				//清空指定会话消息
				RongIM.getInstance().clearMessages(ConversationType.GROUP, groupid, updateExtraCallback);
				//清除消息草稿
				RongIM.getInstance().clearTextMessageDraft(ConversationType.GROUP, groupid, updateExtraCallback);
 
				//取验证消息，删除类型为2且来自指定群的消息
				List<Message> messageList = RongIM.getInstance().getLatestMessages(ConversationType.SYSTEM, "verify", Integer.MAX_VALUE);
				List<Integer> list = new ArrayList<Integer>();
				if(messageList != null){

					for (int i = 0; i < messageList.size(); i++) {

						Message message = messageList.get(i);
						VerifyMessage verifyMessage = (VerifyMessage) message.getContent();
						if (verifyMessage.getMsgtype() == 2){
							if ( verifyMessage.getInviterid() == gid) {
								list.add(message.getMessageId());
							} 
						} 
					}
					
					int size = list.size();
					if (size > 0) {
						int[] messageIds = new int[size];
						for (int i = 0; i < size; i++) {
							messageIds[i] = list.get(i).intValue();
						} 
						RongIM.getInstance().deleteMessages(messageIds, null);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * True only when the last group setup reported sendimage 0. A value such as 2 leaves it
		 * false, yet still adds no image or camera providers, because those need exactly 1.
		 */
		public static Boolean disabelGroupPicture = false;
		/**
		 * Guards startGroupTalk against overlapping requests. It is set before the worker starts
		 * and cleared on every handler path and every failure path.
		 */
		private static boolean loading = false;
		/**
		 * Context of the latest startGroupTalk call. ghandler uses it to build providers, open the
		 * chat and show messages.
		 */
		private static Context context = null;
		/**
		 * A Handler built with no arguments binds to the looper of the thread that first
		 * initializes this class. what 0 carries a RespGroupSet, and any other what shows a
		 * generic error.
		 */
		private static Handler ghandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				try {
					if (msg.what == 0) {

						RespGroupSet resp = (RespGroupSet) msg.obj;
						if ("0000".equals(resp.getRcode())) {

							disabelGroupPicture = (resp.getSendimage() == 0);

							// Provider order follows the list. Example: sendimage 0, peocardroomid
							// 0, classroomworkid 5, video null and gpk 1 give four providers:
							// history, offline, player history and group pk.
							ArrayList<InputProvider.ExtendProvider> providerList = new ArrayList<InputProvider.ExtendProvider>();
							if (resp.getSendimage() == 1) {
								providerList
										.add(new ImageInputProvider(RongContext
												.getInstance()));// 自定义图片
								providerList
										.add(new CameraInputProvider(RongContext
												.getInstance()));// 自定义相机
							}
							
							providerList.add(new HistoryProvider(RongContext
									.getInstance(),context, resp.getGmid(), resp.getGid(),resp.getGname(),resp.getGurl()));// 群历史消息
							if(resp.getPeocardroomid() != 0){
								providerList.add(new GroupMatchProvider(RongContext
										.getInstance(),context, resp.getClassroomworkid(),resp.getPeocardroomid(), resp.getGid(),resp.getGname(),resp.getGurl(),resp.getClassroomworktype()));//比赛
							}
							if(resp.getClassroomworkid()>0)
							{
								providerList.add(new OffLineProvider(RongContext
										.getInstance(),context, resp.getClassroomworkid(), resp.getGid(),resp.getGname(),resp.getGurl(),resp.getClassroomworktype(),resp.getClassworkname()));// 下载课堂作业
							}if(resp.getVideo() != null )
							{
								providerList.add(new PlayerProvider(RongContext
										.getInstance(),context,resp.getVideo(), resp.getClassroomworkid(), resp.getGid(),resp.getClassroomworktype()));// 视频课堂
							}
							providerList.add(new PlayerHistoryProvider(RongContext
									.getInstance(),context, resp.getGid(), resp.getGname(),resp.getGurl()));// 视频课堂历史
							
							if (resp.getGpk() == 1) { 
								providerList.add(new GpkProvider(RongContext
										.getInstance(), context, resp.getGid()));// 群pk
							}

							int cnt = providerList.size();
							InputProvider.ExtendProvider[] provider = new InputProvider.ExtendProvider[cnt];
							for (int i = 0; i < cnt; i++) {
								provider[i] = providerList.get(i);
							}
							// The reset applies to all group conversations, so it runs before each
							// startGroupChat to replace the providers of the previously opened
							// group.
							RongIM.resetInputExtensionProvider(
									ConversationType.GROUP, provider);

							RongIM.getInstance().startGroupChat(context,
									resp.getGid() + "", resp.getGname());

							// 暂存头像地址
							SharedPreferencesUtil.saveString(context, "" + resp.getGid(),
									resp.getGurl());
						} else if ("9961".equals(resp.getRcode())) {
							// 群组无权限
							SysUtil
									.showMsg(
											context,
											context.getResources().getString(
													R.string.already_quitq_rt));
							// When the server denies access, the local conversation and the
							// group's verification messages are removed after the notice.
							clearGroupMessage(resp.getGid());
						} else {
							// Any other result code goes to the shared default handling.
							InterfaceUtil.defaultResultCode(context, resp);
						}

						// loading is cleared only after the response is handled. An exception
						// thrown inside handling clears it in the catch block.
						loading = false;
					} else { 
						// Reached on what -1, which the worker sends when the request or parsing
						// throws.
						SysUtil.showErrorMsg(context);
						loading = false;
					}
				} catch (Exception e) {
					loading = false;
					e.printStackTrace();
				}
			}
		};
		
		//点击开始讨论，启动聊天界面
		public static void startGroupTalk(final Context context,final int uid,final String sessionid,final int gid,final String gname,final String gurl)
		{
			// context must be an Activity; otherwise the cast throws and the catch resets loading.
			// The request is skipped when offline, on a fast double click, or while loading.
			try {
				if (NetUtil.checkNet((Activity) context)&& !SysUtil.isFastDoubleClick() && !loading) {
					 RongUtil.context = context;
					 loading = true;
					 new Thread(new Runnable() {
						public void run() {
						try { 
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("gid", gid);
							String msg = InterfaceUtil.sendRequest(context, "rongcloud/getgroupmatchset",
									bodyMap);
							RespGroupSet resp = JsonUtil
									.deserializeObject(msg, RespGroupSet.class, null);
							// The caller's gid, gname and gurl overwrite the response fields, so
							// the handler builds providers from the values used to open the chat.
							// A null response throws here and takes the failure path.
							resp.setGid(gid);
							resp.setGname(gname);
							resp.setGurl(gurl);
							ghandler.sendMessage(ghandler.obtainMessage(0, resp));
						} catch (Exception e) {
							// loading is cleared both here and by the handler on what -1. Clearing
							// it twice has no further effect.
							loading = false;
							ghandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
						}
					}).start();
				}
			} catch (Exception e) {
				loading = false;
			}
		}

		
		/**
		 * 根据保存的标记，重新打开2dx交流区对应的群聊或私聊界面。
		 */
		public static void restartTalk(Context context,int uid,String sessionid){
			try {
				String cocos2dxId = "tococos2dcpp";
				String cocos2dxValue = "tococos2dcppvalue";
				// Keys are deleted before parsing, so a malformed saved value is consumed once
				// rather than retried on every call.
				boolean flag = SharedPreferencesUtil.loadBoolean(context, cocos2dxId);
				
				if(flag){
					String value = SharedPreferencesUtil.loadString(context, cocos2dxValue);
					SharedPreferencesUtil.DeleteData(context, cocos2dxId);
					SharedPreferencesUtil.DeleteData(context, cocos2dxValue); 
					
					// Expects "gid=<id>gname=<name>gurl=<url>". For "gid=12gname=Teamgurl=u", gid
					// is substring(4,6)="12", gname is substring(12,16)="Team" and gurl is "u".
					String gid = value.substring(value.indexOf("gid=")+4,value.indexOf("gname="));
					String gname = value.substring(value.indexOf("gname=")+6,value.indexOf("gurl="));
					String gurl = value.substring(value.indexOf("gurl=")+5);
					
					// A non-numeric gid throws NumberFormatException, which the outer catch
					// absorbs.
					startGroupTalk(context,uid,sessionid, Integer.valueOf(gid), gname, gurl);  
				}else{
					String topcocos2dcppid = "topcocos2dcpp";
					String topcocos2dcppvalue = "topcocos2dcppvalue";
					boolean flag1 = SharedPreferencesUtil.loadBoolean(context, topcocos2dcppid);
					
					if(flag1){
						String value = SharedPreferencesUtil.loadString(context, topcocos2dcppvalue);
						SharedPreferencesUtil.DeleteData(context, topcocos2dcppid);
						SharedPreferencesUtil.DeleteData(context, topcocos2dcppvalue); 
						
						// Splits at the first comma: "34,Alpha,B" gives id "34" and name
						// "Alpha,B". A value without a comma throws and is caught.
						String id = value.substring(0,value.indexOf(","));
						String name = value.substring(value.indexOf(",")+1);
						
						 RongIM.getInstance().startPrivateChat(context, id+"", name ); 
						 
					}
				}
		         
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void refreshGroupInfo(int gid,String gname,String gurl)
		{
			//刷新缓存
			try {
				// Refreshes the cached group only while CONNECTED; otherwise only an error log is
				// written. A null gurl gives the group no avatar.
				if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED))
				{
					 RongIM.getInstance().refreshGroupInfoCache(new Group(gid+"",gname,gurl != null?Uri.parse(gurl):null));
				}else{
					Log.e("refreshGroupInfo", "刷新缓存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void refreshUserInfo(int fid,String fname,String furl)
		{ 
			try {
				// Refreshes the cached user only while CONNECTED. furl is parsed without a null
				// check, and any exception is caught below.
				if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED))
				{
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(fid+"",fname,Uri.parse(furl)));
				}else{
					Log.e("refreshUserInfo", "刷新缓存失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public static void refreshGroupUserInfo(int gid,int fid,String fname)
		{
			try {
				
				// Refreshes the member name cached for this group only while CONNECTED; otherwise
				// the change is only logged.
				if(RongIM.getInstance().getCurrentConnectionStatus().equals(ConnectionStatusListener.ConnectionStatus.CONNECTED))
				{
					RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(gid+"",fid+"",fname));
				}else{
					Log.e("refreshGroupUserInfo", "刷新缓存失败");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
 
}
