/*
 * Runs the settings screen: a switch for push quiet hours, a switch for agreeing to be added to
 * groups, and entry points to password change, play settings, about, QR code, clearing chat
 * messages and logout. Each server call runs on a new worker thread that posts its parsed response
 * to one of several main-thread handlers; these dismiss the shared loading dialog and update the
 * switches. Changing the push switch takes two steps: the RongIM quiet hours are changed first,
 * and only if that succeeds is the avoiddisturb value sent to the server. The flags pushtype and
 * onpush stop programmatic switch changes and overlapping requests from re-entering
 * onCheckedChanged.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.MainTabActivity;
import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGetInfo;
import cn.net.fendario.xrbridge.mini.entity.RespPlaySetting;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SwitchButton;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private Context context;
	/**
	 * uid and sessionid are read from shared preferences in onCreate and sent with every request.
	 */
	private int uid;
	private String sessionid;
	private static final String TAG = "SettingActivity";
	/**
	 * Holds the last successful getinfonew response. It stays null until the first one arrives,
	 * and onPlaySetting does nothing while it is null.
	 */
	private RespGetInfo info;

	public SwitchButton setpush;

	/**
	 * Set to 1 around each programmatic setpush.setChecked so that onCheckedChanged ignores that
	 * change, then put back to 0.
	 */
	private int pushtype = 0;
	/**
	 * True from the moment a user toggles setpush until openhandler or closehandler finishes, so
	 * further toggles are ignored in between.
	 */
	private boolean onpush = false;
	public SwitchButton setgroup;
	/**
	 * Current group-join choice: 1 means agreed and 0 means not. It starts from the "joinmatch"
	 * intent extra and changes only after the server accepts a new value.
	 */
	private int joinmatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_myself_setting);
		 StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		 context = this;
		 TextView txtTitle = (TextView) this.findViewById(R.id.tv_headTitle);
		 txtTitle.setText(context.getResources().getString(R.string.setting)); 
		 uid = SharedPreferencesUtil.loadInt(context, "uid");
		 sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		 joinmatch = getIntent().getIntExtra("joinmatch", 0);// 加入比赛
		 setpush = (SwitchButton) this.findViewById(R.id.setpush);
		 setgroup = (SwitchButton) this.findViewById(R.id.setgroup);
			if (joinmatch == 1) {
				setgroup.setChecked(true);
			} else {
				setgroup.setChecked(false);
			}
		 setgroup.setOnCheckedChangeListener(this);
		 setpush.setOnCheckedChangeListener(this);
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    StatService.onResume(this);
	    // Runs on every resume, so returning from another screen reloads the settings and resyncs
	    // the push switch.
	    getInfoFromServer();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
	 
	 public void onUpdatePwd(View v){
		 Intent it = new Intent(this,ChangePwdActivity.class);
		 it.putExtra("uid", uid);
		 it.putExtra("sessionid", sessionid);
		 startActivity(it);
	 }
	 
	 public void onPlaySetting(View v){
		 if (info == null) {
			 return;
		 }
		 Intent it = new Intent(this,PlaySettingActivity.class);
		 it.putExtra("uid", uid);
		 it.putExtra("sessionid", sessionid);
		 it.putExtra("direcreverse", info.getDirecreverse());
		 it.putExtra("changeconfirm", info.getChangeconfirm());
		 it.putExtra("cardsound", info.getCardsound());
		 it.putExtra("sethelp", info.getBidsystemopen());
		 startActivity(it);
	 }
	 
	
	 public void onAbout(View V){
		 Intent it = new Intent(this,AboutActivity.class);
		 startActivity(it);
	 }
	 
	 /**
	  * Messages are cleared only after the dialog is confirmed; Cancel just closes it.
	  */
	 public void onClearMsg(View v){
		 try{
			 new  	AlertDialog.Builder(context)    
			 .setMessage(context.getResources().getString(R.string.clearmsg_rw))    
			 .setPositiveButton(R.string.Ensure, 
					 new  DialogInterface.OnClickListener() {    
				 @Override    
				 public   void  onClick(DialogInterface dialog, int which) {    
					 RongUtil.clearAllMessage();
					 Toast.makeText(context, context.getResources().getString(R.string.clear_suc), Toast.LENGTH_SHORT).show();
				 }    
			 }).setNegativeButton(R.string.Cancel,    
					 new  DialogInterface.OnClickListener() {    
				 @Override    
				 public   void  onClick(DialogInterface dialog, int which) {    
					 dialog.cancel();
				 }    
			 }).show();  
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 public void onQRCode(View v){
			Intent it = new Intent(context, QRCodeActivity.class);
			startActivity(it);
		}
 private void set(final int which,final String method){
	 try{
		 // Skips the request when the group switch already matches the stored value, e.g. a toggle
		 // back to the current state.
		 if("ucenter/setagreeaddgroup".equals(method)&&joinmatch==which){
			 return;
		 }
			// With no network, no dialog is shown and no request is made.
			if (NetUtil.checkNet(SettingActivity.this)) {
				waitDialog = DialogUtil.createLoadingDialog(this);
				waitDialog.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// The method name chooses which body key carries the value; any other
							// method sends only uid and sessionid.
							if("ucenter/setagreeaddgroup".equals(method)){
								bodyMap.put("agreeaddgroup", which);
							}else if("ucenter/setdirecreverse".equals(method)){
								bodyMap.put("direcreverse", which);	
							}else if("ucenter/setchangeconfirm".equals(method)){
								bodyMap.put("changeconfirm", which);
						 	}else if("ucenter/setcardsound".equals(method)){
								bodyMap.put("cardsound", which);	
						 	}
							String respStr = InterfaceUtil.sendRequest(context,
									method, bodyMap);
							RespPlaySetting resp = JsonUtil
									.deserializeObject(respStr,
											RespPlaySetting.class, null);
							// which and method are attached to the response so handlerMsg knows
							// which setting it was and what value to store.
							resp.setWhich(which);
							resp.setMethod(method);
							handlerMsg.sendMessage(handlerMsg.obtainMessage(0,
									resp));
						} catch (Exception e) {
							// 发送失败
							handlerMsg.sendEmptyMessage(-1);
							FaultCollectUtil
									.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}

		} catch (Exception e) {
			Log.e(TAG, "getInfoFromServer()异常");
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
 }
	/**
	 * Handlers created here with the no-arg constructor are bound to the looper of the thread that
	 * builds the activity, the main thread. Worker threads can therefore post results that touch
	 * views.
	 */
	protected Handler handlerMsg = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// what 0 carries a parsed RespPlaySetting, and -1 means the worker thread threw.
			if (msg.what == 0) {
				RespPlaySetting resp = (RespPlaySetting) msg.obj;
				if ("0000".equals(resp.getRcode())) {
							if("ucenter/setagreeaddgroup".equals(resp.getMethod())){
								// Only the group setting is remembered locally; for any other
								// method the result is only shown as a toast.
								joinmatch = resp.getWhich();
							}
							Toast.makeText(context, context.getResources().getString(R.string.set_suc), Toast.LENGTH_SHORT).show();
							
				}else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		};
	};
	 /**
	  * Unlike set, this shows no loading dialog, yet handler still dismisses whatever waitDialog
	  * currently holds.
	  */
	 private void getInfoFromServer() {
			try {
				if (NetUtil.checkNet(this)) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, Object> bodyMap = new HashMap<String, Object>();
								bodyMap.put("uid", uid);
								bodyMap.put("sessionid", sessionid);
								String msg = InterfaceUtil.sendRequest(context,
										"ucenter/getinfonew", bodyMap);
								RespGetInfo resp = JsonUtil.deserializeObject(
										msg, RespGetInfo.class, null);
								// Turns the server flag into the avoiddisturb values: pushes open (1)
								// becomes 1 and anything else becomes 2; the handler then treats 2
								// as a checked switch. So a server pushopen of 1 shows quiet hours
								// off, and any other value shows them on.
								resp.setPushopen(resp.getPushopen() != 1 ? 2 : 1);
								handler.sendMessage(handler.obtainMessage(0,
										resp));
							} catch (Exception e) {
								handler.sendEmptyMessage(-1);
								FaultCollectUtil
										.regAndSendErrRec(context, e);
							}

						}
					}).start();
				}

			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}

	
	/** Progress Dialog */
	private Dialog waitDialog = null;
	/** 
	 * 消息处理
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				DialogUtil.dismissDialog(waitDialog);
				if (msg.what == 0) {
					RespGetInfo resp = (RespGetInfo)msg.obj;
					if ("0000".equals(resp.getRcode())) {
						info = resp;
						// Value 2 comes from the conversion in getInfoFromServer, so push is true
						// exactly when the server reported a pushopen other than 1.
						boolean push = info.getPushopen()==2?true:false;
						// This setChecked is guarded: pushtype 1 makes onCheckedChanged return
						// early, so syncing the switch sends no request. onpush is cleared in case
						// an earlier toggle was still pending.
						pushtype = 1;
						setpush.setChecked(push);
						pushtype = 0;
						onpush = false;
						// Type 1 applies the same quiet hours in RongIM, but its callbacks post
						// nothing, so the server is not updated again.
						setPush(push, 1);
					} else {
						InterfaceUtil.defaultResultCode(context, resp);
					}
				}else {
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		};
	};

	@Override
	protected void onDestroy() {
		HandlerUtil.stopHandler(handlerMsg);
		super.onDestroy();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// on is always 1, so the group switch sends 1 when checked and 0 when not.
		int on = 1;
		switch (buttonView.getId()) {

		case R.id.setpush:
			// Ignores quick repeats, programmatic changes (pushtype 1) and toggles made while an
			// earlier push change is still pending.
			if(SysUtil.isFastDoubleClick()||pushtype==1||onpush){
				return;
			}
			onpush = true;
			// Type 0 sends the RongIM result to openhandler or closehandler, which then update the
			// server.
			setPush(isChecked, 0);
			break;
		case R.id.setgroup:
			set(isChecked?on:0,"ucenter/setagreeaddgroup");
			break;
		default:
			break;
		}

	}
	/**
	 * Sends avoiddisturb to the server and posts the result to the given handler as what 1, or as
	 * -1 if the call throws. openhandler sends 2 and closehandler sends 1, the same values
	 * getInfoFromServer builds from pushopen.
	 */
	private void setPush(final int push,final Handler handler){
		  try{
			  if (NetUtil.checkNet(this)) {
				   waitDialog = DialogUtil.createLoadingDialog(this);
				   waitDialog.show();
			       new Thread(new Runnable(){
				       public void run() {
					        try {
						         Map<String, Object> bodyMap = new HashMap<String, Object>();
						         bodyMap.put("uid", uid);
						         bodyMap.put("sessionid", sessionid);
						         bodyMap.put("avoiddisturb", push);
						         String respStr = InterfaceUtil.sendRequest(context, "ucenter/setavoiddisturb", bodyMap);
						         RespRcodeMsg resp = JsonUtil.deserializeObject(respStr,RespRcodeMsg.class, null);
						         handler.sendMessage(handler.obtainMessage(1, resp));
					        } catch (Exception e) {
						       handler.sendEmptyMessage(-1);
						       FaultCollectUtil.regAndSendErrRec(context, e);
					        }
				       }
			      }).start();
		     }

	      } catch (Exception e) {
		        FaultCollectUtil.regAndSendErrRecThread(context, e);
	      }
	}
	
	public void toBack(View v){
		finish();
	}
	
	
	/**
	 * Handles turning quiet hours on. what 0 means RongIM accepted, so the server is told next;
	 * what 1 with rcode 0000 confirms it. Anything else (a RongIM error, a thrown request or
	 * another rcode) puts the switch back to off.
	 */
	protected Handler openhandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				// Passing openhandler makes the server reply come back here as what 1.
				setPush(2, openhandler);
			} else if(msg.what == 1 && "0000".equals(((RespRcodeMsg) msg.obj).getRcode())){
				// Only a response with rcode 0000 counts as success here.
				pushtype = 1;
				setpush.setChecked(true);
				pushtype = 0;
				onpush = false;
				SysUtil.showMsg(context, R.string.set_suc);
			}else {
				// Reverts the toggle without re-triggering the listener, and clears onpush so the
				// switch accepts taps again.
				pushtype = 1;
				setpush.setChecked(false);
				pushtype = 0;
				onpush = false;
				SysUtil.showMsg(context, R.string.setfail);		
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	/**
	 * Mirrors openhandler for turning quiet hours off: it sends 1 to the server, and on any
	 * failure sets the switch back to on.
	 */
	protected Handler closehandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				setPush(1,closehandler);
			} else if(msg.what == 1 && "0000".equals(((RespRcodeMsg) msg.obj).getRcode())){
				pushtype = 1;
				setpush.setChecked(false);
				pushtype = 0;
				onpush = false;
				SysUtil.showMsg(context, R.string.set_suc);	
			}else {
				pushtype = 1;
				setpush.setChecked(true);
				pushtype = 0;
				onpush = false;
				SysUtil.showMsg(context, R.string.setfail);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	/**
	 * Changes the quiet hours in RongIM only when its client reports CONNECTED; otherwise nothing
	 * is done and no handler gets a message. type 0 marks a user toggle whose result goes on to
	 * the server. type 1 marks a sync after loading, whose callbacks post nothing.
	 */
	private void setPush(boolean isChecked,final int type) {
		try{

			if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {// 判断融云是否连接
				if(isChecked){
					// Quiet hours start at 00:00:00 with a span value of 1439, one less than 24 ×
					// 60.
					RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {
									if(type==0){
										openhandler.sendEmptyMessage(0);
									}
								}

								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									if(type==0){
										openhandler.sendEmptyMessage(-1);
									}
								}
							});
				}
				if(!isChecked){
				RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						if(type==0){
							closehandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						if(type==0){
							closehandler.sendEmptyMessage(-1);
						}
					}
				});
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void loginOut(View v){
		// Click entry point for logout; the result is handled by lhandler.
		loginOut();
	}
	 private void loginOut(){
		 try{
				if (NetUtil.checkNet(SettingActivity.this)) {
					
					waitDialog = DialogUtil.createLoadingDialog(this);
					waitDialog.show();
					new Thread(new Runnable() {
						public void run() {
							try {
								Map<String, Object> bodyMap = new HashMap<String, Object>();
								bodyMap.put("uid", uid);
								bodyMap.put("sessionid", sessionid);
								String respStr = InterfaceUtil.sendRequest(
										SettingActivity.this,
										"authen/logout", bodyMap);
								RespRcodeMsg resp = JsonUtil
										.deserializeObject(respStr,
												RespRcodeMsg.class, null);
								lhandler.sendMessage(lhandler
										.obtainMessage(0, resp));
							} catch (Exception e) {
								// 发送失败
								lhandler.sendEmptyMessage(-1);
								FaultCollectUtil
										.regAndSendErrRec(context, e);
							}
						}
					}).start();
				}

			} catch (Exception e) {
				Log.e(TAG, "getInfoFromServer()异常");
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
	 }
  /**
   * Runs for both a server reply and a failed request (what -1), so the local logout always
   * happens: RongIM logout, "notpush" saved as true, then a jump to MainTabActivity before this
   * screen finishes.
   */
  protected Handler lhandler = new Handler() {
			public void handleMessage(Message msg) {
				try{
					DialogUtil.dismissDialog(waitDialog);
					// 销毁当前登录信息
					RongIM.getInstance().logout();
				}catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferencesUtil.saveBoolean(context, "notpush", true);
				Intent it = new Intent(context,
						MainTabActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
				// MainTabActivity in the task instead of stacking a new one on top.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				((Activity) context).finish();
			};
		};
 }
