/*
 * Renders friend PK chat messages in the Rong IM conversation and handles the actions on them.
 * newView inflates the row and caches its views in a ViewHolder. bindView then picks one of three
 * looks from the message type (own challenge, incoming challenge with accept/refuse buttons, or
 * result) and attaches listeners. An incoming challenge keeps its state in the UIMessage extra:
 * accept and refuse call MatchUtil with a Handler that, on success, writes the new extra through
 * RongUtil and redraws the row, and accept also launches the game via jumpMatch. Tapping a bubble
 * runs pk, which checks the match on a worker thread before jumping, and every listener first
 * resets the shared static context to the tapped view's Context.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespAccept;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.match.MatchUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 收到好友pk功能
 * 
 */
@ProviderTag(messageContent = FriendPkMsg.class, showPortrait = false)
public class FriendPkMsgItem extends IContainerItemProvider.MessageProvider<FriendPkMsg> implements MyDialogListener{

	/**
	 * Static and overwritten by every newView call and by each tap or long-press, so listeners use
	 * the Context of the screen whose item was last touched; the casts to Activity below require
	 * it to be an Activity.
	 */
	private static Context context;
	/**
	 * Holds the challenge that is waiting for confirmation when it carries an alert message.
	 * pkAcceptClickListener sets it before showing the dialog, and refreshActivity reads it, so a
	 * second confirm dialog opened before the first is answered replaces it.
	 */
	private MessageHolder pendingHolder;
	/**
	 * Loading dialog shown during accept or refuse. Both share it, so each call replaces it, and
	 * the reply Handler dismisses whichever dialog is current.
	 */
	private Dialog waitDialog;

	@Override
	public View newView(final Context context, ViewGroup group) {
		// Stores the inflating Context statically so bindView, which receives none, can reach
		// resources, preferences and the Activity casts.
		FriendPkMsgItem.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.talk_pk_result_item, null);
		ViewHolder holder = new ViewHolder();
		holder.layout_bg = (LinearLayout) view.findViewById(R.id.layout_bg);
		holder.pkFImg = (ImageView) view.findViewById(R.id.img_friend);
		holder.pkFName = (TextView) view.findViewById(R.id.tv_fName);
		holder.pkMeImg = (ImageView) view.findViewById(R.id.img_My);
		holder.pkMeName = (TextView) view.findViewById(R.id.tv_myName);
		holder.pkAccept = (Button) view.findViewById(R.id.btn_accept);
		holder.pkRefuse = (Button) view.findViewById(R.id.btn_refuse);
		holder.pkResult = (TextView) view.findViewById(R.id.tv_result);
		holder.msgContent = (TextView) view.findViewById(R.id.msgContent);
		holder.leftImg = (ImageView) view.findViewById(R.id.img_left);
		holder.rightImg = (ImageView) view.findViewById(R.id.img_right);
		holder.rl_btn = (LinearLayout) view.findViewById(R.id.rl_btn);
		// The holder is tagged on the view so bindView can reuse these lookups when the row is
		// recycled.
		view.setTag(holder);
		return view;
	}

	@Override
	public Spannable getContentSummary(FriendPkMsg data) {
		// The conversation-list summary is the message's pkmsg text, not the title shown in the
		// bubble.
		return new SpannableString(data.getPkmsg());
	}

	@Override
	public void bindView(View v, int position, final FriendPkMsg content,
			UIMessage message) {
		ViewHolder holder = (ViewHolder) v.getTag();

		// Type 1 is the user's own outgoing challenge: its direction is forced to SEND, it has no
		// buttons or result, and it uses the right-side bubble with the user's stored portrait.
		if (content.getMsgtype() == 1) {

			message.setMessageDirection(Message.MessageDirection.SEND);
			holder.rl_btn.setVisibility(View.GONE);
			holder.pkResult.setVisibility(View.GONE);

			// Falls back to the default create text when no title is set; type 2 uses the same
			// fallback.
			if (StringUtil.isEmptyOrNull(content.getPktitle())) {
				holder.msgContent.setText(context.getResources().getString(
						R.string.pkcreate_rt));
			} else {
				holder.msgContent.setText(content.getPktitle());
			}
			holder.layout_bg.setBackgroundResource(R.drawable.rc_ic_right);
			holder.leftImg.setVisibility(View.GONE);
			holder.rightImg.setVisibility(View.VISIBLE);
			ImageCacheMgr.getInstance().loadImage(
					SharedPreferencesUtil.loadString(context, "picture_key"),
					holder.rightImg, 6,
					(Activity) context);
			// Own challenges always pass deal 0, so a tap goes straight to the server check in pk.
			holder.layout_bg.setOnClickListener(new pkClickListener(content
					.getPkid(), 0, content.getUserid(), content.getName()));

		} else if (content.getMsgtype() == 2) {
			// Type 2 is an incoming challenge whose accept/refuse state comes from the message
			// extra; an empty or null extra is handled like 0.
			holder.rl_btn.setVisibility(View.VISIBLE);
			if (StringUtil.isEmptyOrNull(content.getPktitle())) {
				holder.msgContent.setText(context.getResources().getString(
						R.string.pkcreate_rt));
			} else {
				holder.msgContent.setText(content.getPktitle());
			}
			// Bundles what the accept and refuse handlers need to persist the new state and redraw
			// this same row later.
			final MessageHolder messageHolder = new MessageHolder();
			messageHolder.view = v;
			messageHolder.position = position;
			messageHolder.content = content;
			messageHolder.message = message;
            //0未操作/1已经接受/2已经拒绝/3已开始，暂时设定pkresult 透明
			holder.pkResult.setVisibility(View.GONE);
			// 按钮变色
			holder.layout_bg.setOnClickListener(null);
			if (!StringUtil.isEmptyOrNull(message.getExtra())) {
				// The extra must be an integer string, because Integer.valueOf throws on anything
				// else.
				int deal = Integer.valueOf(message.getExtra());
				// Undecided: both buttons take the enabled color and accept taps.
				if (deal == 0) {
					holder.pkAccept
							.setOnClickListener(new pkAcceptClickListener(
									messageHolder));
					holder.pkRefuse
							.setOnClickListener(new pkRefuseClickListener(
									messageHolder));
					holder.pkAccept.setTextColor(Color.parseColor("#83d45a"));
					holder.pkRefuse.setTextColor(Color.parseColor("#83d45a"));
					holder.pkAccept.setEnabled(true);
					holder.pkRefuse.setEnabled(true);
				} else {
					// Decided: the bubble tap forwards deal to pkClickListener. For example, extra
					// "2" shows the already-refused text instead of checking the match. Both
					// buttons switch to the other color and are disabled.
					holder.layout_bg.setOnClickListener(new pkClickListener(
							content.getPkid(), deal, content.getUserid(),
							content.getName()));
					holder.pkAccept.setTextColor(Color.parseColor("#b8b8b8"));
					holder.pkRefuse.setTextColor(Color.parseColor("#b8b8b8"));
					holder.pkAccept.setEnabled(false);
					holder.pkRefuse.setEnabled(false);

				}
			} else {
				holder.pkAccept
						.setOnClickListener(new pkAcceptClickListener(
								messageHolder));
				holder.pkRefuse
						.setOnClickListener(new pkRefuseClickListener(
								messageHolder));
				holder.pkAccept.setTextColor(Color.parseColor("#83d45a"));
				holder.pkRefuse.setTextColor(Color.parseColor("#83d45a"));
				holder.pkAccept.setEnabled(true);
				holder.pkRefuse.setEnabled(true);
			}
			// Incoming challenges use the left bubble with the sender's portrait.
			holder.layout_bg.setBackgroundResource(R.drawable.rc_ic_left);
			holder.rightImg.setVisibility(View.GONE);
			holder.leftImg.setVisibility(View.VISIBLE);
			ImageCacheMgr.getInstance().loadImage(content.getPortraituri(),
					holder.leftImg, 6,
					(Activity) context);
		} else if (content.getMsgtype() == 3) {
			// Type 3 shows a finished match: a fixed caption, the pkresult text, and a tap that
			// runs the match check with deal 0.
			holder.rl_btn.setVisibility(View.GONE);
			holder.msgContent.setText(context.getResources().getString(
					R.string.pk_result));
			holder.pkResult.setVisibility(View.VISIBLE);
			holder.pkResult.setText(content.getPkresult());
			holder.layout_bg.setOnClickListener(new pkClickListener(content
					.getPkid(), 0, content.getUserid(), content.getName()));
			holder.layout_bg.setBackgroundResource(R.drawable.rc_ic_left);
			holder.rightImg.setVisibility(View.GONE);
			holder.leftImg.setVisibility(View.VISIBLE);
			ImageCacheMgr.getInstance().loadImage(content.getPortraituri(),
					holder.leftImg, 6,
					(Activity) context);
		}

		// Runs for every message type, including types outside 1 to 3: it fills both players'
		// header portraits and names, and a tap on the friend's portrait opens their profile.
		ImageCacheMgr.getInstance().loadImage(content.getPortraituri(),
				holder.pkFImg, 0, (Activity) context);

		ImageCacheMgr.getInstance().loadImage(
				SharedPreferencesUtil.loadString(context, "picture_key"),
				holder.pkMeImg, 0, (Activity) context);

		holder.pkFName.setText(content.getName());
		holder.pkMeName
				.setText(SharedPreferencesUtil.loadString(context,
						"uname"));
		holder.pkFImg.setOnClickListener(new ImgClickListener(content
				.getUserid()));
		// A long press offers to delete this message by its Rong message id.
		holder.layout_bg.setOnLongClickListener(new longClickListener(message
				.getMessageId()));

	}

	
	/**
	 * Left empty because taps are handled by the listeners that bindView attaches to the bubble,
	 * the buttons and the portrait.
	 */
	@Override
	public void onItemClick(View view, int position, FriendPkMsg data,
			UIMessage message) {

	}

	@Override
	public void onItemLongClick(View view, int position, FriendPkMsg data,
			UIMessage message) {

	}

	
	/**
	 * Asks the server through pkmatch/check whether the PK with this pkid can be entered, and
	 * jumps to the game only on code 0000. Codes 9958 and 9957 show the wait and not-started
	 * texts, and any other code goes to InterfaceUtil.defaultResultCode. Does nothing when the
	 * network check fails.
	 */
	private void pk(final Context context, final int pkid, final int fid,
			final String fname) {
		if (NetUtil.checkNetAvailable((Activity) context)) {
			// Created on the calling UI thread, so replies posted from the worker thread are
			// handled there, where the UI work below runs.
			Handler pkHandler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					if (msg.what == 0) {
						RespRcodeMsg respRcodeMsg = (RespRcodeMsg) msg.obj;
						String rCode = respRcodeMsg.getRcode();
						if ("0000".equals(rCode)) {
							jumpMatch(pkid, fid, fname);
						} else if ("9958".equals(rCode)) {
							SysUtil.showMsg(context, context.getResources()
									.getString(R.string.wait_pk));
						} else if ("9957".equals(rCode)) {
							SysUtil.showMsg(context, context.getResources()
									.getString(R.string.pk_unstart_rt));
						} else {
							InterfaceUtil.defaultResultCode(context,
									respRcodeMsg);
						}

					} else {
						SysUtil.showErrorMsg(context);
					}
				}
			};
			// The request blocks, so it runs on a new thread. A reply with what 0 carries the
			// parsed result, and -1 signals any exception, which is also reported through
			// FaultCollectUtil.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("uid", SharedPreferencesUtil.loadInt(
								context, "uid"));
						paramMap.put("sessionid", SharedPreferencesUtil
								.loadString(context, "sessionid"));
						paramMap.put("pkid", pkid);
						String json = InterfaceUtil.sendRequest(context,
								"pkmatch/check", paramMap);
						RespRcodeMsg respRcodeMsg = JsonUtil
								.deserializeObject(json, RespRcodeMsg.class,
										null);
						pkHandler.sendMessage(pkHandler.obtainMessage(0,
								respRcodeMsg));
					} catch (Exception e) {
						pkHandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}
	}

	/**
	 * Accepts the incoming challenge through MatchUtil behind a non-cancelable loading dialog. The
	 * result comes back to acceptHandler with what 0 or 2 for a server text, 1 for success with a
	 * RespAccept, or -3 for a network failure.
	 */
	private void accept(final MessageHolder messageHolder) {
		try {
			if (NetUtil.checkNetAvailable((Activity) context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.setCancelable(false);
				waitDialog.show();

				Handler acceptHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						// Dismissed before the switch so the dialog closes on every reply code,
						// including codes the switch ignores.
						DialogUtil.dismissDialog(waitDialog);
						super.handleMessage(msg);

						switch (msg.what) {
						case 0:
							SysUtil.showMsg(context, (String) msg.obj);
							break;
						case 1:
							RespAccept pk = (RespAccept) msg.obj;
							// The extra is set on the in-memory message, persisted with RongUtil,
							// and the row is redrawn with its buttons disabled before the game
							// screen is started.
							messageHolder.message.setExtra("1");
							RongUtil.updateExtra(messageHolder.message
									.getMessageId(), messageHolder.message
									.getExtra());
							bindView(messageHolder.view, messageHolder.position,
									messageHolder.message);
							jumpMatch(pk.getPkid(), pk.getFid(), pk.getFname());
							break;
						case 2:
							SysUtil.showMsg(context, (String) msg.obj);
							// Case 2 stores extra "3", so a later tap on the redrawn bubble shows
							// the not-started text.
							messageHolder.message.setExtra("3");
							RongUtil.updateExtra(messageHolder.message
									.getMessageId(), messageHolder.message
									.getExtra());
							bindView(messageHolder.view, messageHolder.position,
									messageHolder.message);
							break;
						case -3:// 网络失败
							SysUtil.showMsg(
									context,
									context.getResources().getString(
											R.string.net_error));
							break;
						}
					}
				};
				MatchUtil.accept(context, SharedPreferencesUtil.loadInt(context,
						"uid"), SharedPreferencesUtil.loadString(context,
						"sessionid"), messageHolder.content.getUserid(),
						messageHolder.content.getName(), acceptHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the topcocos2dcpp flag and stores fid and fname joined by a comma (fid 42 with fname
	 * "Sam" gives "42,Sam"), then starts the game screen for this pkid. Failures are logged and
	 * reported, not thrown.
	 */
	private void jumpMatch(final int pkid, final int fid, final String fname) {
		try {
			SharedPreferencesUtil.saveBoolean(context, "topcocos2dcpp", true);
			SharedPreferencesUtil.saveString(context, "topcocos2dcppvalue", fid
					+ "," + fname);
			JumpCocos2d next = new JumpCocos2d(pkid, "同学PK",
					4, 2);
			SysUtil.startActivity(context, next);
		} catch (Exception e) {
			Log.e("jumpGamePk", "图文进入同学PK打牌界面异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Refusal mirrors accept: what 1 stores extra "2", persists it and redraws the row, so later
	 * bubble taps show the already-refused text. What 0 shows the server text, and -3 shows the
	 * network error.
	 */
	private void refuse(final MessageHolder messageHolder) {
		try {

			if (NetUtil.checkNetAvailable((Activity) context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.setCancelable(false);
				waitDialog.show();

				Handler refuseHandler = new Handler() {
					@Override
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						DialogUtil.dismissDialog(waitDialog);

						switch (msg.what) {
						case 0:
							SysUtil.showMsg(context, (String) msg.obj);
							break;
						case 1:
							messageHolder.message.setExtra("2");
							RongUtil.updateExtra(
									messageHolder.message.getMessageId(),
									messageHolder.message.getExtra());
							bindView(messageHolder.view, messageHolder.position,
									messageHolder.message);
							break;
						case -3:// 网络失败
							SysUtil.showMsg(
									context,
									context.getResources().getString(
											R.string.net_error));
							break;
						}
					}
				};
				MatchUtil.refuse(context, SharedPreferencesUtil.loadInt(context,
						"uid"), SharedPreferencesUtil.loadString(context,
						"sessionid"), messageHolder.content.getUserid(),
						messageHolder.content.getName(), refuseHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * View lookups that newView caches per row and bindView reads.
	 */
	public final class ViewHolder {
		public LinearLayout layout_bg;
		public TextView pkFName;
		public TextView pkResult;
		public ImageView pkFImg;
		public TextView pkMeName;
		public ImageView pkMeImg;
		public Button pkAccept;
		public Button pkRefuse;
		public LinearLayout rl_btn;
		public TextView msgContent;
		public ImageView leftImg;
		public ImageView rightImg;
		public boolean me;
	}

	/**
	 * Per-bind bundle handed to the accept and refuse listeners.
	 */
	public final class MessageHolder {
		public View view;
		public int position;
		public FriendPkMsg content;
		public UIMessage message;
	}

	/**
	 * deal is the extra value at bind time and is not refreshed until the row is bound again.
	 */
	private final class pkClickListener implements View.OnClickListener {
		private int pkid;
		private int fid;
		private String fname;
		private int deal;

		public pkClickListener(int pkid, int deal, int fid, String fname) {
			this.pkid = pkid;
			this.fid = fid;
			this.fname = fname;
			this.deal = deal;
		}

		@Override
		public void onClick(View v) {
			// Resets the shared static context to the tapped view's Context before any dialog or
			// request uses it; the other listeners do the same.
			FriendPkMsgItem.context = v.getContext();
			// Values 0 and 1 both run the server check, and any value above 3 does nothing.
			if (deal <= 1) {
				pk(context, pkid, fid, fname);
			} else if (deal == 2) {
				SysUtil.showMsg(context, context.getResources().getString(
						R.string.already_refuse_pk_rt));
			} else if (deal == 3) {
				SysUtil.showMsg(context, context.getResources().getString(
						R.string.pk_unstart_rt));
			}
		}
	}

	private final class ImgClickListener implements View.OnClickListener {
		private int fid;

		public ImgClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			FriendPkMsgItem.context = v.getContext();
			// Opens the friend's profile, passing their user id as the fid extra.
			Intent intent = new Intent(context, FriendsInfoActivity.class);
			intent.putExtra("fid", fid);
			context.startActivity(intent);
		}
	}

	private final class longClickListener implements View.OnLongClickListener {
		private int msgid;

		public longClickListener(int msgid) {
			this.msgid = msgid;
		}

		@Override
		public boolean onLongClick(View v) {
			FriendPkMsgItem.context = v.getContext();
			try {
				new AlertDialog.Builder(context)
						.setTitle(
								context.getResources()
										.getString(R.string.pk_info))
						.setItems(
								new String[] { context.getResources()
										.getString(R.string.del_info) },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes only while Rong reports CONNECTED; in any other
										// state, choosing the item does nothing.
										if (RongIM.getInstance()
												.getCurrentConnectionStatus()
												.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
											RongIM.getInstance()
													.deleteMessages(
															new int[] { msgid });
										}
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false reports the long press to the View framework as not consumed.
			return false;
		}
	}

	private final class pkRefuseClickListener implements View.OnClickListener {

		private MessageHolder messageHolder;

		public pkRefuseClickListener(MessageHolder messageHolder) {
			this.messageHolder = messageHolder;
		}

		@Override
		public void onClick(View v) {
			FriendPkMsgItem.context = v.getContext();
			// Taps that SysUtil.isFastDoubleClick flags as rapid repeats are ignored.
			if (!SysUtil.isFastDoubleClick()) {

			refuse(messageHolder);
			}
		}

	}

	private final class pkAcceptClickListener implements View.OnClickListener {

		private MessageHolder messageHolder;

		public pkAcceptClickListener(MessageHolder messageHolder) {
			this.messageHolder = messageHolder;
		}

		@Override
		public void onClick(View v) {
			FriendPkMsgItem.context = v.getContext();
			if (!SysUtil.isFastDoubleClick()) {
				// With no alert message the accept is sent at once. Otherwise a confirm dialog
				// shows the alert, and the holder is parked in pendingHolder because the dialog
				// reports back to refreshActivity only with a tag string.
				if (StringUtil.isEmptyOrNull(messageHolder.content.getAlertmsg())) {
					accept(messageHolder);
				} else {
					pendingHolder = messageHolder;
					DialogUtil.createDialog(context, messageHolder.content.getAlertmsg(),
							context.getResources().getText(R.string.Ensure).toString(),
							context.getResources().getText(R.string.Cancel).toString(), "accept", "refuse", FriendPkMsgItem.this);
				}
			}
		}
	}

	@Override
	public void refreshActivity(String msg) {
		// Only the "accept" tag from the confirm dialog acts, and "refuse", the Cancel choice,
		// leaves the challenge unchanged.
		if ("accept".equals(msg)) {
			accept(pendingHolder);
		}
	}
}
