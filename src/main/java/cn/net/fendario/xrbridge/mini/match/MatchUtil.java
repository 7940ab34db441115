/*
 * Static helpers that answer challenges over the network and launch the people match. The four
 * accept and refuse methods share one pattern. Each checks the network, and with no network sends
 * what -3 straight away on the caller's thread. Otherwise it posts uid, sessionid and an id to
 * "pkmatch/accept" or "pkmatch/refuse" on a new thread and reports to the caller's Handler: 1 on
 * success, 0 with a message object on failure. context must be an Activity because of the cast in
 * the network check. jumpPeopleMatch and jumpPeopleMatchBefore coordinate through the per-user
 * preference "jumpPeopleMatch"+uid.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespAccept;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Cocos2dUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class MatchUtil {
	/**
	 * 同意应战(挑战赛)
	 * @param context
	 * @param pkid 比赛ID
	 */
	public static void accept(final Context context,final int pkid,final Handler acceptHandler){
		// Throws ClassCastException if context is not an Activity.
		if(!NetUtil.checkNet((Activity)context)){
			acceptHandler.sendEmptyMessage(-3);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					// uid and sessionid are read from preferences on the worker thread, so they
					// reflect the values at the time the request is sent.
					bodyMap.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
					bodyMap.put("sessionid",SharedPreferencesUtil.loadString(context, "sessionid"));
					bodyMap.put("pkid", pkid);
					
					String respStr = InterfaceUtil.sendRequest(context,"pkmatch/accept", bodyMap);
					RespAccept res = JsonUtil.deserializeObject(respStr,RespAccept.class, null);
						if("0000".equals(res.getRcode())){
							Message msg = acceptHandler.obtainMessage(1, res);
							acceptHandler.sendMessage(msg);
						}else if("9945".equals(res.getRcode())){
							// String concatenation turns a null msg into the four-character text
							// "null" instead of passing null.
							Message msg = acceptHandler.obtainMessage(0, ""+res.getMsg());
							acceptHandler.sendMessage(msg);
						}else{
							Message msg = acceptHandler.obtainMessage(0, context.getResources().getString(R.string.dofail));
							acceptHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						// obj here is the CharSequence from getText, not a String as in the other
						// what 0 messages.
						Message msg = acceptHandler.obtainMessage(0, context.getResources().getText(R.string.server_error));
						acceptHandler.sendMessage(msg);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}	
			}
		}).start();
	}
	/**
	 * 拒绝应战(挑战赛)
	 * @param context
	 * @param pkid 比赛ID
	 */
	public static void refuse(final Context context,final int pkid,final Handler refuseHandler){
		if(!NetUtil.checkNet((Activity)context)){
			refuseHandler.sendEmptyMessage(-3);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
					bodyMap.put("sessionid",SharedPreferencesUtil.loadString(context, "sessionid"));
					bodyMap.put("pkid", pkid);
					
					String respStr = InterfaceUtil.sendRequest(context,"pkmatch/refuse", bodyMap);
					RespAccept res = JsonUtil.deserializeObject(respStr,RespAccept.class, null);
					if("0000".equals(res.getRcode())){
						refuseHandler.sendEmptyMessage(1);
					}else{
						Message msg = refuseHandler.obtainMessage(0, context.getResources().getString(R.string.dofail));
						refuseHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = refuseHandler.obtainMessage(0, context.getResources().getText(R.string.server_error));
					refuseHandler.sendMessage(msg);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}	
			}
		}).start();
	}
	
	/**
	 * 切磋-同意应战
	 * @param context
	 * @param uid
	 * @param sessionid
	 * @param fid
	 * @param fname
	 */
	public static void accept(final Context context,final int uid,final String sessionid,final int fid,final String fname,final Handler acceptHandler){
		if(!NetUtil.checkNet((Activity)context)){
			acceptHandler.sendEmptyMessage(-3);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid",sessionid);
					bodyMap.put("fid", fid);

					String respStr = InterfaceUtil.sendRequest(context,"pkmatch/accept", bodyMap);
					
					RespAccept res = JsonUtil.deserializeObject(respStr,RespAccept.class, null);
						if("0000".equals(res.getRcode())){
							Message msg = acceptHandler.obtainMessage(1, res);
							acceptHandler.sendMessage(msg);
						}else if("9945".equals(res.getRcode())){
							Message msg = acceptHandler.obtainMessage(0, ""+res.getMsg());
							acceptHandler.sendMessage(msg);
						}else{
							Message msg = acceptHandler.obtainMessage(0, context.getResources().getString(R.string.dofail));
							acceptHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = acceptHandler.obtainMessage(0, context.getResources().getText(R.string.server_error));
						acceptHandler.sendMessage(msg);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}	
			}
		}).start();
	}
	/**
	 * 切磋-拒绝应战
	 * @param context
	 * @param uid
	 * @param sessionid
	 * @param fid
	 * @param fname
	 */
	public static void refuse(final Context context,final int uid,final String sessionid,final int fid,final String fname,final Handler refuseHandler){
		if(!NetUtil.checkNet((Activity)context)){
			refuseHandler.sendEmptyMessage(-3);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid",sessionid);
					bodyMap.put("fid", fid);
				
					String respStr = InterfaceUtil.sendRequest(context,"pkmatch/refuse", bodyMap);
					RespAccept res = JsonUtil.deserializeObject(respStr,RespAccept.class, null);
					if("0000".equals(res.getRcode())){
						refuseHandler.sendEmptyMessage(1);
					}else{
						Message msg = refuseHandler.obtainMessage(0, context.getResources().getString(R.string.dofail));
						refuseHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = refuseHandler.obtainMessage(0, context.getResources().getText(R.string.server_error));
					refuseHandler.sendMessage(msg);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}	
			}
		}).start();
	}
	
	/**
	 * 执行启动人机赛
	 * @param context
	 * @param uid
	 * @param sessionid
	 * @param matchid
	 */
	public static void jumpPeopleMatch(Context context,int uid,String sessionid,int matchid){
			try {
				JumpCocos2d jumpCocos2d = new JumpCocos2d(matchid,7);
				SysUtil.startActivity(context, jumpCocos2d);
				SharedPreferencesUtil.SaveData(context, "jumpPeopleMatch"+uid ,1);
				SysUtil.wake(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * 人机赛之前操作
	 * @param context
	 * @param uid
	 * @param matchid
	 */
	public static void jumpPeopleMatchBefore(Context context,int uid,int matchid){
		try {
			//未标记已启动人机赛时，保存比赛ID并回到主页
			if(!(SharedPreferencesUtil.loadInt(context, "jumpPeopleMatch"+uid) == 1)){
				// The match id is kept per user under "peoplematchid"+uid, and also sent as the
				// "matchid" extra below.
				SharedPreferencesUtil.saveInt(context, "peoplematchid"+uid, matchid);
				/**
				 * 执行人机赛
				 */
				Cocos2dUtil.finishCocos2d(context);
				Intent intent = new Intent(context, MainTabActivity.class);
				intent.putExtra("matchid", matchid);
				// FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainTabActivity
				// in the task instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
}
}
