/*
 * Lists the friend and group invitations held in the RongIM system conversation "verify" and lets
 * the user accept one, open the inviter's profile, or delete a row. When the IM client is
 * connected, onCreate asks for the messages, and the callback stores them in detailList and
 * redraws the list. Accepting runs addConfirm on a background thread; addFriend or addGroup reads
 * the server rcode, writes the new row status into each matching message's extra field through
 * updateStatus, and posts a code to resultHandler. On the UI thread, resultHandler then opens a
 * chat, logs out or shows a message.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BridgeFriend;
import cn.net.fendario.xrbridge.mini.entity.RespAddConfirm;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendDao;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.rongyun.VerifyMessage;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerifyTipsActivity extends Activity {

	/**
	 * Tag used when loading the messages fails.
	 */
	private String TAG = "VerifyTipsActivity";
	private ListView listView;
	private Context context;
	/**
	 * Read from shared preferences in onCreate, then sent with every confirm request and used when
	 * starting chats.
	 */
	private int uid = 0;
	private Handler handler;
	private String sessionid;
	private MyAdapter adapter;

	/**
	 * Stays null until callback succeeds, and getCount reports 0 meanwhile; positions carried in
	 * listeners and handler messages are indexes into this list.
	 */
	private List<Message> detailList = null;

	/**
	 * Local friend store, created at the end of onCreate and used by addFriend to insert accepted
	 * friends.
	 */
	FriendDao friendService;
	private float x;
	private float ux;
	private Dialog waitdialog = null;

	/**
	 * Passed to removeConversation when the last row is deleted; both branches are empty, so the
	 * outcome is ignored.
	 */
	private static ResultCallback<Boolean> updateExtraCallback = new ResultCallback<Boolean>() {

		@Override
		public void onError(ErrorCode arg0) {
		}

		@Override
		public void onSuccess(Boolean bool) {
		}

	};

	/**
	 * On success the whole list is replaced by the returned messages and the adapter is redrawn;
	 * on error the current list is kept and only a log line is written.
	 */
	private ResultCallback<List<Message>> callback = new ResultCallback<List<Message>>() {

		@Override
		public void onError(ErrorCode arg0) {
			Log.e(TAG, "读取信息失败");
		}

		@Override
		public void onSuccess(List<Message> messages) {
			detailList = messages;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify_tips);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		getIntent().getStringExtra("today");
		
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.verify_msg));
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Messages are loaded and marked read only while connected; otherwise the list stays empty
		// for this visit. A count of Integer.MAX_VALUE asks for every message in the conversation.
		if (RongIM
				.getInstance()
				.getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().getLatestMessages(ConversationType.SYSTEM, "verify",
					Integer.MAX_VALUE, callback);
			RongIM.getInstance().clearMessagesUnreadStatus(
					ConversationType.SYSTEM, "verify");
		}

		friendService = new FriendDao(this);
	}

	/**
	 * Assumes every message in the verify conversation carries VerifyMessage content; the cast or
	 * the get throws if that fails or position is out of range.
	 */
	private VerifyMessage getMsg(int position) {
		Message item = detailList.get(position);
		return (VerifyMessage) item.getContent();
	}

	/**
	 * Type 1 opens a private chat with the inviter id as target; any other type opens a group
	 * chat, with the inviter id used as the group id. Nothing opens while disconnected, but the
	 * adapter is still redrawn so the row shows the status set by updateStatus.
	 */
	private void toTalk(int position, int type) {
		if (RongIM
				.getInstance()
				.getCurrentConnectionStatus()
				.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			if (type == 1) {
				RongIM.getInstance().startPrivateChat(context,
						"" + getMsg(position).getInviterid(),
						getMsg(position).getInvitername());
			} else {
				RongUtil.startGroupTalk(context, uid, sessionid, getMsg(position)
						.getInviterid(), getMsg(position).getInvitername(),
						getMsg(position).getPortraituri());
			}
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * listview动态加载
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return detailList != null ? detailList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read detailList directly, so these return placeholder values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row reuses the holder stored in its tag instead of inflating and looking
			// up the views again.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.list_item_verify, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_portrait);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.msg = (TextView) convertView.findViewById(R.id.tv_lastMsg);
				holder.btnAgree = (Button) convertView.findViewById(R.id.btn_agree);
				holder.tvAlreadyAdd = (TextView) convertView.findViewById(R.id.tv_already_add);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Message item = detailList.get(position);
			final VerifyMessage msg = (VerifyMessage) item.getContent();

			String portraitUri = msg.getPortraituri();

			ImageCacheMgr.getInstance().loadImage(portraitUri, holder.img, 20,
					VerifyTipsActivity.this);

			holder.title.setText(msg.getInvitername());

			holder.msg.setText(msg.getVerifymessage());

			// Empty or null extra means pending (0). For example, extra "1" hides the agree button
			// and shows the already-added text, and "2" shows the expired text. A non-numeric
			// extra makes Integer.valueOf throw, and other numbers leave the visibility the
			// recycled row already had.
			int status = 0;
			if (!StringUtil.isEmptyOrNull(item.getExtra())) {
				status = Integer.valueOf(item.getExtra());
			}
			if (status == 0) {
				holder.btnAgree.setVisibility(View.VISIBLE);
				holder.tvAlreadyAdd.setVisibility(View.GONE);
			} else if (status == 1) { // 已添加
				holder.btnAgree.setVisibility(View.GONE);
				holder.tvAlreadyAdd.setText(context.getResources().getString(
						R.string.add_already));
				holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
			} else if (status == 2) { // 已失效
				holder.btnAgree.setVisibility(View.GONE);
				holder.tvAlreadyAdd.setText(context.getResources().getString(
						R.string.timeout_already));
				holder.tvAlreadyAdd.setVisibility(View.VISIBLE);
			}

			// Only friend invitations (msgtype 1) open the profile, with the inviter id sent as
			// fid.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (msg.getMsgtype() == 1) {
						Intent intent = new Intent(VerifyTipsActivity.this,
								FriendsInfoActivity.class);
						intent.putExtra("uid", uid);
						intent.putExtra("sessionid", sessionid);
						intent.putExtra("fid", msg.getInviterid());
						startActivity(intent);
					}
				}
			});

			// Offers one delete item. While connected, it deletes the message from the RongIM
			// store and from detailList and removes the whole conversation once no rows remain.
			// Returning false lets the long press go on to other handlers.
			convertView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					try {

						new AlertDialog.Builder(VerifyTipsActivity.this)
								.setItems(
										new String[] { context.getResources()
												.getString(R.string.delete_msg) },
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												if (RongIM
														.getInstance()
														.getCurrentConnectionStatus()
														.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {

													RongIM.getInstance().deleteMessages(
															new int[] { item.getMessageId() });

													// Later rows shift down one index; the redraw below
													// rebinds their listeners with the new positions.
													detailList.remove(position);
													if (detailList == null
															|| detailList.size() == 0) {
														RongIM.getInstance()
																.removeConversation(
																		ConversationType.SYSTEM,
																		"verify",
																		updateExtraCallback);
													}
													MyAdapter.this.notifyDataSetChanged();
												}

											}
										}).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					return false;
				}
			});
			// Group invitations (msgtype 2) confirm straight away as type 2; all others pass the
			// fast double-click guard first and confirm as type 1.
			holder.btnAgree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (msg.getMsgtype() == 2) {
						addConfirm(position, 2);
					} else {
						if (!SysUtil.isFastDoubleClick()) {
							addConfirm(position, 1);
						}
					}
				}

			});
			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView msg;
		public Button btnAgree;
		public TextView tvAlreadyAdd;

	}

	@Override
	protected void onResume() {
		// The IM connection is restarted before the base class resumes and the statistics are
		// recorded.
		RongUtil.restartTalk(context, uid, sessionid);
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Created on the main thread, so results posted from the request thread run on the UI thread.
	 * Codes: 0 opens a private chat and 1 a group chat for the row in arg1; 2 logs out; 3 shows
	 * the server text in obj and redraws; anything else, such as -1, shows a generic error. The
	 * wait dialog is dismissed first in every case.
	 */
	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				DialogUtil.dismissDialog(waitdialog);
				switch (msg.what) {
				case 0:
					toTalk(msg.arg1, 1);
					break;
				case 1:
					toTalk(msg.arg1, 2);
					break;
				case 2:
					AuthUtil.loginOut(VerifyTipsActivity.this);
					break;
				case 3:
					SysUtil.showMsg(context, (String) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				default:
					SysUtil.showErrorMsg(context);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 确认添加好友或加群
	public void addConfirm(final int position, final int type) {
		// Nothing is sent when the network check fails. Type 1 posts fid to friend/addconfirm and
		// any other type posts gid to group/addconfirm, both set to the inviter id. Any exception,
		// including a failed parse or a null response field, posts -1 and records the error.
		if (NetUtil.checkNet((Activity) context)) {
			new Thread(new Runnable() {
				public void run() {
					try {
						int fid = getMsg(position).getInviterid();
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);

						String msg;
						if (type == 1) {
							bodyMap.put("fid", fid);
							msg = InterfaceUtil.sendRequest(context,
									"friend/addconfirm", bodyMap);

							RespAddConfirm res = JsonUtil.deserializeObject(msg,
									RespAddConfirm.class, null);
							addFriend(res, fid, position);
						} else {
							bodyMap.put("gid", fid);
							msg = InterfaceUtil.sendRequest(context,
									"group/addconfirm", bodyMap);
							RespRcodeMsg res = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);
							addGroup(res, fid, position);
						}

					} catch (Exception e) {
						resultHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);

					}
				}
			}).start();

		}
	}

	/**
	 * Rcode "0000" means accepted. With isf 0, a BridgeFriend is built from the response and
	 * stored unless this uid already has that fid. All friend messages from this inviter are then
	 * marked added, and code 0 is posted with the row position. "9998" posts code 2, "9945" shows
	 * the server text, and any other rcode posts nothing.
	 */
	private void addFriend(RespAddConfirm res, int fid, int position) {
		if ("0000".equals(res.getRcode())) {
			// 如果已经是好友，则不插入新的relation
			if (res.getIsf() == 0) {
				BridgeFriend f = new BridgeFriend();
				f.setFid(fid);
				f.setFname(res.getFname());
				// The pin is stored upper-cased; a null pin throws here and ends in the generic
				// error.
				f.setPin(res.getPin().toUpperCase());
				f.setUrl(res.getUrl());
				f.setDl(res.getDl());
				f.setMpl(res.getMpl());
				BridgeFriend bf = friendService.load(fid, uid);
				if (bf == null) {
					friendService.add(f, uid);
				}
			}
			updateStatus(1, fid, 1); // 标识已添加

			android.os.Message msg = resultHandler.obtainMessage(0, position, 0);
			resultHandler.sendMessage(msg);

		} else if ("9998".equals(res.getRcode())) {
			resultHandler.sendEmptyMessage(2);
		} else if ("9945".equals(res.getRcode())) {
			android.os.Message sms = resultHandler.obtainMessage(3, res.getMsg());
			resultHandler.sendMessage(sms);
		}
	}

	/**
	 * Same success, "9998" and "9945" handling as addFriend, without a local insert. "9932" marks
	 * this group's invitations as expired (2) and shows the server text; any unlisted rcode posts
	 * -1.
	 */
	private void addGroup(RespRcodeMsg res, int fid, int position) {
		if ("0000".equals(res.getRcode())) {
			updateStatus(2, fid, 1);// 标识已添加
			android.os.Message msg = resultHandler.obtainMessage(1, position, 0);
			resultHandler.sendMessage(msg);
		} else if ("9998".equals(res.getRcode())) {
			resultHandler.sendEmptyMessage(2);
		} else if ("9945".equals(res.getRcode())) {
			android.os.Message sms = resultHandler.obtainMessage(3, res.getMsg());
			resultHandler.sendMessage(sms);
		} else if ("9932".equals(res.getRcode())) {
			updateStatus(2, fid, 2);// 标识超时
			android.os.Message msg = resultHandler.obtainMessage(3, res.getMsg());
			resultHandler.sendMessage(msg);
		} else {
			resultHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Every message with the same type and inviter id is updated both in memory and in stored
	 * extras, so duplicate invitations change together. For example, two group invitations for gid
	 * 7 accepted through one row both show as added after the redraw.
	 */
	private void updateStatus(int msgType, int inviterId, int status) {
		for (Message m : detailList) {
			VerifyMessage vm = (VerifyMessage) m.getContent();
			if (vm.getMsgtype() == msgType && vm.getInviterid() == inviterId) {
				m.setExtra(status + "");
				RongUtil.updateExtra(m.getMessageId(), status + "");
			}
		}
	}

	public void toBack(View view) {
		this.finish();
	}

	/**
	 * Only the first back press (repeat count 0) closes the page; key repeats and other keys get
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				this.finish();
				r = true;
			} else {
				r = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			r = super.onKeyDown(keyCode, event);
			break;
		}

		return r;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are passed to HandlerUtil.stopHandler once the activity is torn down.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(resultHandler);
	}
}
