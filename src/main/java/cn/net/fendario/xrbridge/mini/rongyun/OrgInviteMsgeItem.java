/*
 * Renders organisation-match invite messages in a RongIM conversation and lets the user join the
 * invited team from the message row. newView inflates the row and caches its widgets in a
 * ViewHolder. bindView fills in the text and picks one of three button states from the message's
 * extra field. Tapping Join calls join, which posts orgmatch/join on a background thread and
 * passes the parsed response to acceptHandler. The handler stores the outcome in the extra ("1"
 * joined, "2" failed), saves it through RongUtil and rebinds the row so the new state shows.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.RespOrgInvite;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 俱乐部邀请项
 *
 */
@ProviderTag(messageContent = OrgInviteMessage.class, showPortrait = true)
public class OrgInviteMsgeItem extends IContainerItemProvider.MessageProvider<OrgInviteMessage> {
	/**
	 * Static, so every instance shares the context of whichever item view was inflated or tapped
	 * most recently; dialogs, requests and toasts all use it.
	 */
	private static Context context;
	/**
	 * Loading dialog of the most recent join call; acceptHandler dismisses whichever dialog this
	 * field holds when a result arrives.
	 */
	private Dialog waitDialog;

	/**
	 * Widgets are looked up once in newView and kept as the row view's tag, so bindView needs no
	 * findViewById calls.
	 */
	public final class ViewHolder {

		public TextView Join;
		public TextView enterJoin;
		public TextView msgTitle;
		public TextView matchName;
		public TextView teamName;
		public TextView name;
		public LinearLayout layout_bg;
	}

	/**
	 * Snapshot of one bind, carried through the click, the request thread and the handler so the
	 * result can update and redraw the same row.
	 */
	public final class MessageHolder {
		public OrgInviteMessage content;
		public UIMessage message;
		public View view;
		public int position;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		OrgInviteMsgeItem.context = context;
		View convertView = LayoutInflater.from(context).inflate(R.layout.talk_match_item, null);
		ViewHolder holder = new ViewHolder();
		holder.Join = (TextView) convertView.findViewById(R.id.tv_join);
		holder.enterJoin = (TextView) convertView.findViewById(R.id.tv_enter_join);
		holder.matchName = (TextView) convertView.findViewById(R.id.tv_match_name);
		holder.teamName = (TextView) convertView.findViewById(R.id.tv_team_name);
		holder.name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.msgTitle = (TextView) convertView.findViewById(R.id.msgTitle);
		holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public Spannable getContentSummary(OrgInviteMessage data) {
		// A null title gives an empty summary rather than a NullPointerException.
		return new SpannableString(data.getTitle() == null ? "" : data.getTitle());
	}

	@Override
	public void bindView(View view, int position, OrgInviteMessage content, UIMessage message) {
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.msgTitle.setText(content.getTitle());
		holder.matchName.setText(content.getMatchname());
		holder.teamName.setText(content.getTeamname());
		holder.name.setText(content.getLeadername());

		// A new holder is built on every bind, so a new listener always carries the message most
		// recently bound to this row.
		MessageHolder mholder = new MessageHolder();
		mholder.view = view;
		mholder.position = position;
		mholder.content = content;
		mholder.message = message;
		// Extra "1" means the join succeeded: the joined label replaces the button, and the
		// button's listener is cleared.
		if ("1".equals(message.getExtra())) {
			holder.enterJoin.setVisibility(View.VISIBLE);
			holder.Join.setVisibility(View.GONE);
			holder.Join.setOnClickListener(null);
		} else if ("2".equals(message.getExtra())) {
			holder.enterJoin.setVisibility(View.GONE);
			holder.Join.setVisibility(View.VISIBLE);
			holder.Join.setBackgroundResource(R.drawable.btn_gray);
			holder.Join.setOnClickListener(null);
		} else {
			holder.enterJoin.setVisibility(View.GONE);
			holder.Join.setBackgroundResource(R.drawable.btn_green);
			holder.Join.setVisibility(View.VISIBLE);
			holder.Join.setOnClickListener(new joinClickListener(mholder));
		}
		// The message id is captured now, so a long press deletes the message bound at this
		// moment.
		holder.layout_bg.setOnLongClickListener(new longClickListener(message.getMessageId()));
	}

	@Override
	public void onItemClick(View view, int position, OrgInviteMessage content, UIMessage message) {
	}

	private final class longClickListener implements View.OnLongClickListener {
		private int msgid;

		public longClickListener(int msgid) {
			this.msgid = msgid;
		}

		@Override
		public boolean onLongClick(View v) {
			// Points the shared static context at the pressed view's context before the dialog is
			// built.
			OrgInviteMsgeItem.context = v.getContext();
			try {
				new AlertDialog.Builder(context)
						.setTitle(context.getResources().getString(R.string.sys_msg))
						.setItems(
								new String[] { context.getResources().getString(
										R.string.del_info) },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Deletes only while the IM connection is CONNECTED;
										// otherwise the menu choice does nothing.
										if (RongIM
												.getInstance()
												.getCurrentConnectionStatus()
												.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
											RongIM.getInstance()
													.deleteMessages(new int[] { msgid });
										}
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the long press unconsumed, so other long-click handling still
			// runs.
			return false;
		}
	}

	private final class joinClickListener implements View.OnClickListener {
		private MessageHolder mholder;

		public joinClickListener(MessageHolder mholder) {
			this.mholder = mholder;
		}

		@Override
		public void onClick(View v) {
			OrgInviteMsgeItem.context = v.getContext();
			// Drops taps that SysUtil flags as a fast double click, and any tap on a message whose
			// extra is already "2".
			if (!SysUtil.isFastDoubleClick() && !"2".equals(mholder.message.getExtra())) {
				join(mholder);
			}
		}
	}

	private void join(final MessageHolder mholder) {
		try {
			// The cast needs context to be an Activity; otherwise the exception is caught below
			// and nothing is sent. If checkNet returns false, no dialog is shown and no request is
			// made.
			if (NetUtil.checkNet((Activity) context)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				// Cannot be cancelled, so it stays up until acceptHandler dismisses it.
				waitDialog.setCancelable(false);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid",
									SharedPreferencesUtil.loadInt(context, "uid"));
							bodyMap.put("sessionid",
									SharedPreferencesUtil.loadString(context,
											"sessionid"));
							// teamid comes from the invite content; uid and sessionid are read
							// from shared preferences on each call.
							bodyMap.put("teamid",mholder.content.getTeamid());
							bodyMap.put("deviceid", XRBridge.getImeiOrDeviceId(context));
							String respStr = InterfaceUtil.sendRequest(context, "orgmatch/join",
									bodyMap);
							// If deserialization returns null, setMholder throws and the catch
							// sends -1 instead.
							RespOrgInvite res = JsonUtil.deserializeObject(respStr,
									RespOrgInvite.class, null);
							res.setMholder(mholder);
							acceptHandler.sendMessage(acceptHandler.obtainMessage(1, res));
						} catch (Exception e) {
							acceptHandler.sendEmptyMessage(-1);
							Log.e("accept", "接口通讯异常", e);
							FaultCollectUtil.regAndSendErrRec(OrgInviteMsgeItem.context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this provider, and handleMessage runs on that thread.
	 */
	private Handler acceptHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the spinner closes whatever the outcome.
			DialogUtil.dismissDialog(waitDialog);
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			case 1:
				RespOrgInvite resp = (RespOrgInvite) msg.obj;
				MessageHolder mholder = resp.getMholder();
				// 0000：正常时返回
				if (("0000").equals(resp.getRcode())) {
					mholder.message.setExtra("1");
					SysUtil.showMsg(context, context.getResources().getString(R.string.join_suc));
					RongUtil.updateExtra(mholder.message.getMessageId(),
							mholder.message.getExtra());
					bindView(mholder.view, mholder.position, mholder.message);
				} else {
					// Every other code marks the invite "2", which greys its button, and then lets
					// InterfaceUtil.defaultResultCode deal with the code.
					mholder.message.setExtra("2");
					RongUtil.updateExtra(mholder.message.getMessageId(),
							mholder.message.getExtra());
					bindView(mholder.view, mholder.position, mholder.message);
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			}
		}
	};

	/**
	 * Empty; long presses are handled by the listener that bindView sets on layout_bg.
	 */
	@Override
	public void onItemLongClick(View view, int position, OrgInviteMessage content,
			UIMessage message) {
	}

}
