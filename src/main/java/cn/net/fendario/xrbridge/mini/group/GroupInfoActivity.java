/*
 * Shows and edits the settings of one class group for the signed-in user: name, member avatars,
 * search and invite switches, message alerts, password state, group picture and leaving the group.
 * Each time the screen resumes, getDatas sends a group/ginfo request on a worker thread, and
 * handler fills the views, choosing which rows to show from the master flag in the reply. Switch
 * changes, alert changes, picture upload and quitting each make their network call on a new thread
 * and report back through a Handler on the main thread. The uid and sessionid from preferences and
 * the gid extra go with every request and every screen opened from here.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupGinfo;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.entity.RespPicUpload;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogSelectListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.PicListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.SwitchButton;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three callbacks: switch changes for the three SwitchButtons, the selection from the
 * picture dialog opened by toEditImg, and the picked-image callback handled in updateImgView.
 */
public class GroupInfoActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, MyDialogSelectListener, PicListener {
	public SwitchButton setSearchBtn, alowjoin, allowmatch;
	public TextView gname, tv_mname, tv_prevent, members;
	private ImageView editJiantou;
	/**
	 * Set to false when a load starts and to true when any reply reaches handler; the delayed
	 * loading dialog appears only if it is still false after one second.
	 */
	private boolean isShow = false;
	public ArrayList<RespGroupGinfo.GroupMember> users;
	public String ids, url;
	private Timer timer;
	private RelativeLayout alowsearch, groupSecret, groupMatch, grouppwd;
	/**
	 * Role from the last group/ginfo reply: 0 for an ordinary member, 1 for the owner. It is also
	 * passed on as the auth extra to the members screen.
	 */
	private int master;
	public FriendDao friendDao;
	public GroupMemberDao groupMemberDao;
	private final static String TAG = "GroupInfoActivity";
	private String gnameStr, pwd, mname;
	public GridView gridView;
	public Button btn_quit_group;
	public MyAdapter adapter;
	private Context context;
	private TextView head, pwdState;
	private Handler quitGroupHandler;
	// 接口用到的数据
	private int gid, uid;
	private String sessionid, gurl;
	private static String IMG_NAME = "default.jpg";
	private TextView tv_img;
	private Dialog dialog;
	/**
	 * Guards onCheckedChanged so that switch changes are sent to the server only after a reply has
	 * been handled.
	 */
	private boolean finishServer = false; 
	/**
	 * Stays -1 until group info loads, which blocks toGroupMsg. Afterwards 0 means alerts are on,
	 * and setGroupMsg stores 2 for do-not-disturb.
	 */
	private int prevent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupinfo);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		gname = (TextView) findViewById(R.id.gname);
		tv_mname = (TextView) findViewById(R.id.mname);
		tv_prevent = (TextView) findViewById(R.id.tv_prevent);
		members = (TextView) findViewById(R.id.members);
		editJiantou = (ImageView) findViewById(R.id.edit_jiantou);
		setSearchBtn = (SwitchButton) findViewById(R.id.setSearchBtn);
		alowjoin = (SwitchButton) findViewById(R.id.alowjoin);
		allowmatch = (SwitchButton) findViewById(R.id.allowmatch);
		alowsearch = (RelativeLayout) findViewById(R.id.alowsearch);
		groupSecret = (RelativeLayout) findViewById(R.id.group_secret);
		groupMatch = (RelativeLayout) findViewById(R.id.group_match);
		addMember = (RelativeLayout) findViewById(R.id.addMember);
		grouppwd = (RelativeLayout) findViewById(R.id.grouppwd);
		pwdState = (TextView) findViewById(R.id.pwdState);
		tv_img = (TextView) findViewById(R.id.tv_img);
		gridView = (GridView) findViewById(R.id.merbers_gridview);
		btn_quit_group = (Button) findViewById(R.id.btn_quit_group);
		// Tapping any avatar opens the full member list; the tapped position is ignored.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showGroupMembers(gridView);
			}
		});
		head = (TextView) findViewById(R.id.tv_headTitle);
		Intent intent = getIntent();
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		gurl = intent.getStringExtra("gurl");
		// Falls back to 0 when the caller sends no gid.
		gid = intent.getIntExtra("gid", 0);
		head.setText("班级设置");
		// Labels for the picture dialog opened by toEditImg, in the order select_local_pic, then
		// photo.
		items = new String[] {context.getResources().getString(R.string.select_local_pic), context.getResources().getString(R.string.photo)};
		timer = new Timer();
		dialog = DialogUtil.createLoadingDialog(this);
		// Listeners are attached before any data loads; finishServer keeps them from sending
		// requests until a reply arrives.
		setSearchBtn.setOnCheckedChangeListener(this);
		alowjoin.setOnCheckedChangeListener(this);
		allowmatch.setOnCheckedChangeListener(this);
		friendDao = new FriendDao(this);
		groupMemberDao = new GroupMemberDao(this);
	}
	

	/**
	 * Creates the adapter on the first successful load and only refreshes it after that, since
	 * getCount reads the users field directly.
	 */
	private void notifyDataChange() {
		if (adapter == null) {
			adapter = new MyAdapter(this);
			gridView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads on every resume, so changes made in screens opened from here show up on return.
		getDatas();
	}

	/**
	 * Must run on the main thread. The TimerTask runs on the Timer thread, so it posts to a
	 * Handler created here, and that Handler shows the dialog only if no reply has set isShow in
	 * the meantime. Replies faster than one second therefore never show the dialog.
	 */
	private void timerDialog() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!isShow) {
					DialogUtil.showDialog(dialog);
				}
			}
		};
		// Reset before scheduling, so a reply from an earlier load cannot suppress this load's
		// dialog.
		isShow = false;
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1000);
	}
	
	/**
	 * Passes this activity as the listener; its refreshActivity acts only on the img tag given
	 * here.
	 */
	public void toEditImg(View v) {
		DialogUtil.itemDialog(context, items, "img", this);
	}

	/**
	 * Sends group/ginfo off the main thread. The reply JSON reaches handler as what 1, and any
	 * exception as what -1, which also dismisses the dialog.
	 */
	private void getDatas() {
		timerDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					String json = InterfaceUtil.sendRequest(GroupInfoActivity.this,
							"https://learn.example/bs/", "group/ginfo",
							bodyMap);				
					handler.sendMessage(handler.obtainMessage(1, json));					
				} catch (Exception e) {
					Log.e(TAG,"",e);
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(GroupInfoActivity.this, e);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops a pending delayed dialog before the handlers are passed to
		// HandlerUtil.stopHandler.
		if (timer != null) {
			timer.cancel();
		}
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(handlerMsg);
		HandlerUtil.stopHandler(quitGroupHandler);
		super.onDestroy();
	}

	/**
	 * Main-thread handler shared by the info load (what 1), switch changes (what 2) and failures
	 * of either (what -1). Every message first marks the load as answered and dismisses the
	 * loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			isShow = true;
			DialogUtil.dismissDialog(dialog);
			switch (msg.what) {
			case -1:
				// 服务器错误
				Toast.makeText(GroupInfoActivity.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 请求获取班级信息
				String json = (String) msg.obj;
				try {
					RespGroupGinfo res = JsonUtil
							.deserializeObject(json, RespGroupGinfo.class, null);
					String rcode = res.getRcode();
					// Any code other than 0000 is handed to InterfaceUtil.defaultResultCode, and
					// no view is changed.
					if (!"0000".equals(rcode)) {
						InterfaceUtil.defaultResultCode(GroupInfoActivity.this, res);
						break;
					}
					gname.setText(res.getGname());
					tv_mname.setText(res.getMname());
					gnameStr = res.getGname();
					mname = res.getMname();
					// Caches the name per group under gname plus gid, for example the key gname17
					// for gid 17.
					SharedPreferencesUtil.saveString(GroupInfoActivity.this, "gname" + gid,
							gnameStr);
					members.setText(res.getNum() + context.getResources().getString(R.string.peo));
					users = res.getDatas();
					url = res.getUrl();
					ids = res.getIds();
					master = res.getMaster();
					prevent = res.getPrevent();
					notifyDataChange();
					// For master 0, every owner row is hidden and the quit button is shown. Values
					// other than 0 and 1 leave the rows as the layout set them.
					if (res.getMaster() == 0) {
						//  普通群成员
				        alowsearch.setVisibility(View.GONE);
				        grouppwd.setVisibility(View.GONE);
				        groupSecret.setVisibility(View.GONE);
				        groupMatch.setVisibility(View.GONE);
				        tv_img.setVisibility(View.GONE);
				        btn_quit_group.setVisibility(View.VISIBLE);
						// A secret value of 0 means the owner does not allow members to invite, so
						// the add-member row is hidden.
						if (res.getSecret() == 0) {
							// 不允许邀请
							addMember.setVisibility(View.GONE);
						} else {
							addMember.setVisibility(View.VISIBLE);
						}
					} else if (res.getMaster() == 1) {
						//  群主
						btn_quit_group.setVisibility(View.GONE);
						// Owners cannot quit from here and always see the search, invite, picture,
						// invitation-setting and password rows.
						alowsearch.setVisibility(View.VISIBLE);
						addMember.setVisibility(View.VISIBLE);
				        tv_img.setVisibility(View.VISIBLE);
				        groupSecret.setVisibility(View.VISIBLE);
				        grouppwd.setVisibility(View.VISIBLE);
						// These setChecked calls run before finishServer is set at the end of this
						// message, so on the first load they send nothing to the server.
						if (res.getFind() == 1) {
							// 被允许通过班级号搜索
							setSearchBtn.setChecked(true);
						} else {
							setSearchBtn.setChecked(false);
						}
						if (res.getSecret() == 1) {
							// 允许邀请
							alowjoin.setChecked(true);
						} else {
							alowjoin.setChecked(false);
						}
						pwd = res.getPwd();
						// A null or blank password counts as off.
						if (pwd == null || "".equals(pwd.trim())) {
							pwdState.setText("未开启");
						} else {
							pwdState.setText("已开启");
						}
					}
					// Name editing is open to owners and to members whose auth is 1. toSetGname
					// checks this arrow's visibility rather than these flags.
					if (master == 1 || res.getAuth() == 1) {
						editJiantou.setVisibility(View.VISIBLE);
					} else {
						editJiantou.setVisibility(View.GONE);
					}
					// Only 0 shows the alert label; any other value, including the 2 stored for
					// do-not-disturb, shows the quiet label.
					if (prevent == 0) {
						tv_prevent.setText(context.getResources().getString(R.string.msg_warn));
					} else {
						tv_prevent.setText(context.getResources().getString(R.string.msg_quiet));
					}
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRecThread(
						GroupInfoActivity.this, e);
				}
				break;
			// Reply to a switch change from SetThread.
			case 2:
				try {
					RespRcodeMsg setResp = JsonUtil.deserializeObject(
							(String) msg.obj, RespRcodeMsg.class, null);
					if (!"0000".equals(setResp.getRcode())) {
						InterfaceUtil.defaultResultCode(GroupInfoActivity.this, setResp);
						// On rejection, the switches are reloaded from the server while
						// finishServer is false, so restoring their states sends no new requests.
						// The return skips the success toast and the flag reset below.
						finishServer = false;
						getDatas();
						return;
					}
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRecThread(GroupInfoActivity.this, e);
					// A parse failure skips the success message.
					break;
				}
				SysUtil.showMsg(context, context.getResources().getString(R.string.set_suc));
				break;
			}
			// This runs after every message except a rejected setting, which reloads the info
			// first, so the switches become live even when the first load failed.
			finishServer = true;
		};
	};

	private RelativeLayout addMember;

	/**
	 * Grid of member avatars backed directly by the users field. getItem and getItemId carry no
	 * data because a click ignores the position.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for every position.
			View view = inflater.inflate(R.layout.image, null);
			RespGroupGinfo.GroupMember m = users.get(position);
			// The root of the image layout must be an ImageView for this cast.
			ImageView iv = (ImageView) view;
			try {
				// Appends uid and lut to the group's avatar base, for example base U, uid 42 and
				// lut 5 give U?uid=42&lut=5.
				String imgUrl = url + "?uid=" + m.getUid() + "&lut=" + m.getLut();
				// Each bind writes the current URL into both local tables.
				friendDao.updateUrl(m.uid, uid, imgUrl);
				groupMemberDao.updateUrl(imgUrl, m.uid);
				// The third argument is 5dp converted to pixels for the screen density.
				ImageCacheMgr.getInstance().loadImage(imgUrl, iv, SysUtil.dip2px(context, 5));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Shared by setGroupMsg, handlerMsg, updateImgView and imghandler; each new operation replaces
	 * it.
	 */
	private Dialog waitDialog = null;

	/**
	 * Sends the owner flag as auth, so the members screen gets 1 only for the owner.
	 */
	public void showGroupMembers(View v) {
		Intent intent = getBaseIntent(GroupMembersActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("gname", gname.getText().toString());
		intent.putExtra("gurl", gurl);
		intent.putExtra("auth", master);
		startActivity(intent);
	}

	/**
	 * ids from the last load is a comma-separated uid list, and blank entries are skipped:
	 * "3,7,,12" becomes [3, 7, 12] in the members extra. Without a loaded list, no members extra
	 * is sent.
	 */
	public void toAddMember(View v) {
		Intent intent = getBaseIntent(GroupAddActivity.class);
		intent.putExtra("edite", true);
		intent.putExtra("gid", gid);
		if (ids != null && !"".equals(ids.trim())) {
			ArrayList<Integer> idList = new ArrayList<Integer>();
			String[] strs = ids.split(",");
			for (String id : strs) {
				if (id != null && !"".equals(id.trim())) {
					idList.add(Integer.parseInt(id));
				}
			}
			intent.putExtra("members", idList);
		}
		intent.putExtra("gname", gname.getText().toString());
		intent.putExtra("gurl", gurl);
		startActivity(intent);
	}

	/**
	 * Unlike showGroupMembers, this sends no auth extra and uses the loaded name rather than the
	 * label text.
	 */
	public void toShowMembers(View v) {
		Intent intent = getBaseIntent(GroupMembersActivity.class);
		intent.putExtra("gname", gnameStr);
		intent.putExtra("gurl", gurl);
		startActivity(intent);
	}

	/**
	 * Passes the loaded password, which stays null until an owner's info has loaded.
	 */
	public void toSetPwd(View v) {
		Intent intent = getBaseIntent(GroupSetpwdActivity.class);
		intent.putExtra("pwd", pwd);
		startActivity(intent);
	}

	public void toSetGname(View v) {
		// The arrow's visibility serves as the permission check, so members without rights get no
		// response.
		if(editJiantou.getVisibility() == View.GONE || View.INVISIBLE == editJiantou.getVisibility()){
			return;
		}
		Intent intent = getBaseIntent(GroupNameActivity.class);
		intent.putExtra("gname", gnameStr);
		intent.putExtra("mname", mname);
		intent.putExtra("gurl", gurl);
		startActivity(intent);
	}

	public void toSetName(View v) {
		Intent intent = getBaseIntent(NameInGroupActivity.class);
		intent.putExtra("gname", gnameStr);
		intent.putExtra("mname", mname);
		startActivity(intent);
	}

	public void toGroupMsg(View v) {
		try {
			// -1 means the current state is unknown, so the menu is not offered until info has
			// loaded.
			if (prevent == -1) {
				return;
			}
			final AlertDialog dialog = new AlertDialog.Builder(this)
					.setItems(new String[] {
							context.getResources().getString(R.string.msg_quiet),
							context.getResources().getString(R.string.msg_warn) },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Row 0 is the quiet label and maps to prevent 2; row 1 is the
									// alert label and maps to 0.
									if (which == 0) {
										setGroupMsg(2);
									} else if (1 == which) {
										setGroupMsg(0);
									}
								}
							}).create();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.anim_dialog);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the Rong IM notification status for the group first, and only when that succeeds saves
	 * the new prevent value on the server. i is 2 for do-not-disturb and 0 for alerts. Picking the
	 * current value, or a failed checkNet, does nothing.
	 */
	private void setGroupMsg(final int i) {
		try {
			if(prevent == i){
				return;
			}
			if(!NetUtil.checkNet(this)){
				return;
			}
			waitDialog = DialogUtil.createLoadingDialog(this);
			waitDialog.show();
			String targetId = gid+""; // 群聊传入群ID
			// Needs a connected Rong IM client; otherwise the dialog is dismissed and a
			// connection-failure message is shown.
			if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				Conversation.ConversationNotificationStatus status;
				if (i == 2) {
					status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
				} else {
					status = Conversation.ConversationNotificationStatus.NOTIFY;
				}
				RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					// 成功，修改服务器状态
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
						// The server call runs on a new thread. Its reply goes to handlerMsg as
						// what 0, and failures as -1.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Map<String, Object> bodyMap = new HashMap<String, Object>();
									bodyMap.put("uid", uid);
									bodyMap.put("sessionid", sessionid);
									bodyMap.put("gid", gid);
									bodyMap.put("prevent", i);
						            String respStr = InterfaceUtil.sendRequest(GroupInfoActivity.this,"group/gsetpreventmsg",bodyMap);
									RespRcodeMsg resp = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
						            String rcode = resp.getRcode();
									if ("0000".equals(rcode)) {
										// prevent changes only when the server accepts, and it is
										// set before handlerMsg reads it to pick the label.
										prevent = i;
									}
									handlerMsg.sendMessage(handlerMsg.obtainMessage(0, resp));
								} catch (Exception e) {
									handlerMsg.sendEmptyMessage(-1);
									FaultCollectUtil.regAndSendErrRec(GroupInfoActivity.this, e);
								}
							}
						}).start();
					}
					@Override
					public void onError(RongIMClient.ErrorCode e) {
						// If Rong IM rejects the change, the server is never called and prevent
						// keeps its old value.
						DialogUtil.dismissDialog(waitDialog);
						SysUtil.showMsg(context, "设置失败");
					}
				});
			} else {
				DialogUtil.dismissDialog(waitDialog);
				SysUtil.showMsg(context, "连接失败");
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}

	/**
	 * Asks for confirmation first; only the positive button starts the request.
	 */
	public void quitGroup(View v) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.tips)
					.setMessage("您确定退出该班级吗？")
					.setPositiveButton(R.string.Ensure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									quitGroup();
								}
							}).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void quitGroup() {
		try {
			if(!NetUtil.checkNet(this)){
				return;
			}
			final Dialog waitDialog = DialogUtil.createLoadingDialog(this);
			waitDialog.show();
			// Kept in a field so that onDestroy stops it together with the other handlers.
			quitGroupHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DialogUtil.dismissDialog(waitDialog);
					if (msg.what == 0) {
						RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
						String rcode = resp.getRcode();
						// On success, the local chat history for the group is cleared and a
						// quitGroup flag is saved in preferences before the screen closes.
						if ("0000".equals(rcode)) {
							// 清除聊天记录
							RongUtil.clearGroupMessage(gid);
							Toast.makeText(GroupInfoActivity.this,"退出班级成功  ",Toast.LENGTH_SHORT).show();
							SharedPreferencesUtil.saveBoolean(GroupInfoActivity.this,
									"quitGroup", true);
							finish();
						} else {
							InterfaceUtil.defaultResultCode(GroupInfoActivity.this,resp);
						}
					} else {
						SysUtil.showErrorMsg(context);
					}
				}
			};
			quitGroupThread(quitGroupHandler);
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(this, e);
		}
	}

	/**
	 * Sends group/guquit and posts the parsed reply to the given handler as what 0, or what -1 on
	 * any exception.
	 */
	private void quitGroupThread(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					String respStr = InterfaceUtil.sendRequest(GroupInfoActivity.this,"group/guquit",bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(respStr, RespRcodeMsg.class, null);
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(GroupInfoActivity.this, e);
				}
			}
		}).start();
	}

	/**
	 * 获取一个初始化Intent
	 * 
	 * @param clz
	 *            要跳转到的类
	 * @return Intent 初始化的intent
	 */
	private Intent getBaseIntent(Class clz) {
		// Every target screen gets the same uid, sessionid and gid; callers add their own extras
		// on top.
		Intent intent = new Intent(this, clz);
		intent.putExtra("uid", uid);
		intent.putExtra("sessionid", sessionid);
		intent.putExtra("gid", gid);
		return intent;
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
		if(!finishServer){
			return;
		}
		Map<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("uid", uid);
		bodyMap.put("sessionid", sessionid);
		bodyMap.put("gid", gid);
		String mUrl = null;
		switch (buttonView.getId()) {
		case R.id.setSearchBtn:
			// 允许后再搜索到
			bodyMap.put("find", !checked ? 0 : 1);
			mUrl = "group/gsetfind";
			break;
		case R.id.alowjoin:
			// 是否允许成员邀请其他人，1：允许
			bodyMap.put("secret", !checked ? 0 : 1); 
			mUrl = "group/gsetsecret";
			break;
		case R.id.allowmatch:
			// 是否允许创建比赛
			bodyMap.put("creatematch", !checked ? 0 : 1);
			mUrl = "group/gsetcreatematch";
			break;
		}
		new Thread(new SetThread(handler, mUrl, bodyMap)).start();
	}

	/**
	 * Sends one settings request; the reply JSON reaches the given handler as what 2, and failures
	 * as -1.
	 */
	class SetThread implements Runnable {
		private Handler mHandler;
		private String mUrl;
		private Map<String, Object> bodyMap;

		public SetThread(Handler handler, String url, Map<String, Object> bodyMap) {
			mHandler = handler;
			mUrl = url;
			this.bodyMap = bodyMap;
		}

		@Override
		public void run() {
			try {
				String json = InterfaceUtil.sendRequest(GroupInfoActivity.this,"https://learn.example/bs/", mUrl,bodyMap);
				mHandler.sendMessage(mHandler.obtainMessage(2, json));
			} catch (Exception e) {
				Log.e(TAG,"",e);
				mHandler.sendEmptyMessage(-1);
				FaultCollectUtil.regAndSendErrRec(GroupInfoActivity.this, e);
			}
		}
	}

	/**
	 * Handles replies from setGroupMsg. On success the worker thread has already updated prevent,
	 * so the label is redrawn from it.
	 */
	protected Handler handlerMsg = new Handler() {
		public void handleMessage(android.os.Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			case 0:// 设置消息提醒
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					if (prevent == 0) {
						tv_prevent.setText(context.getResources().getString(R.string.msg_warn));
					} else {
						tv_prevent.setText(context.getResources().getString(R.string.msg_quiet));
					}
					Toast.makeText(GroupInfoActivity.this,
							context.getResources().getString(R.string.set_suc),
							Toast.LENGTH_SHORT).show();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			default:
				SysUtil.showErrorMsg(context);
				break;
			}
		}
	};

	@Override
	public void updateImgView(Intent data) {
		try {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				photo = bundle.getParcelable("data");
				if (photo != null && !sending) {
					sending = true;
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
					GroupInfoUtil.uploadImgThread(context, uid, sessionid, gid, gid
							+ ".jpg", photo, imghandler);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String[] items;

	private Bitmap photo;

	private boolean sending = false;

	/**
	 * On an accepted upload, the new portrait URL replaces gurl and is pushed to Rong IM group
	 * info with the current name. It is written to the local group row only if one exists for this
	 * gid and uid.
	 */
	private Handler imghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sending = false;
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespPicUpload resp = (RespPicUpload) msg.obj;
				String rcode = resp.getRcode();
				if ("0000".equals(rcode)) {
					/** 更新融云群信息 **/
					gurl = resp.getPortraiturl();
					RongUtil.refreshGroupInfo(gid, gnameStr, gurl);
					/** 更新MyGroup 表头像 **/
					if(groupDao == null){
						groupDao = new GroupDao(context);
					}
					RespMyGroup.MyGroup group = groupDao.load(gid, uid);
					if(group != null){
						groupDao.updateUrl(resp.getPortraiturl(), gnameStr, gid, uid);
					}
					SysUtil.showMsg(context, R.string.imgsuc);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Created on the first successful upload.
	 */
	public GroupDao groupDao;

	@Override
	public void refreshActivity(String text, int num) {
		if ("img".equals(text)) {
			ImgUtil.dialogBack(this, num, IMG_NAME);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImgUtil.picBack(requestCode, this, data, IMG_NAME, this);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
