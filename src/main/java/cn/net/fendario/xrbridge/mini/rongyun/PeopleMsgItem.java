/*
 * Renders personal invite messages in a RongIM conversation with Accept and Refuse buttons.
 * bindView shows the text and enables both buttons unless the message's extra is "1". Either
 * button calls accept with 1 or 0, which posts people/accept on a background thread. acceptHandler
 * checks the response code. For some codes it stores "1" in the extra through RongUtil and rebinds
 * the row, which turns both buttons grey and disables them.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespPeopleAccept;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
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
 * 个人邀请
 *
 */
@ProviderTag(messageContent = PeopleMsg.class, showPortrait = true)
public class PeopleMsgItem extends IContainerItemProvider.MessageProvider<PeopleMsg> {

	/**
	 * Static and overwritten by each newView and by each tap or long-press, so dialogs and
	 * requests use the context of the screen whose item was last touched.
	 */
	private static Context context;
	/**
	 * Most recent loading dialog; acceptHandler dismisses it for every result.
	 */
	private Dialog waitDialog;

	public final class ViewHolder {
		public TextView msgContent;
		public Button pkAccept;
		public Button pkRefuse;
		public LinearLayout layout_bg;
	}

	/**
	 * Snapshot of one bind, carried through the click, the request thread and the handler so the
	 * same row can be updated.
	 */
	public final class MessageHolder {
		public PeopleMsg content;
		public UIMessage message;
		public View view;
		public int position;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		PeopleMsgItem.context = context;
		View convertView = LayoutInflater.from(context).inflate(R.layout.talk_people_item, null);
		ViewHolder holder = new ViewHolder();
		holder.pkAccept = (Button) convertView.findViewById(R.id.btn_accept);
		holder.pkRefuse = (Button) convertView.findViewById(R.id.btn_refuse);
		holder.msgContent = (TextView) convertView.findViewById(R.id.msgContent);
		holder.layout_bg = (LinearLayout) convertView.findViewById(R.id.layout_bg);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public Spannable getContentSummary(PeopleMsg data) {
		// A null body gives an empty summary.
		return new SpannableString(data.getPeomsg() == null ? "" : data.getPeomsg());
	}

	@Override
	public void bindView(View view, int position, PeopleMsg content, UIMessage message) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.msgContent.setText(content.getPeomsg());

		MessageHolder mholder = new MessageHolder();
		mholder.view = view;
		mholder.position = position;
		mholder.content = content;
		mholder.message = message;

		// Extra "1" marks a handled invite, shown with grey text and disabled buttons. Listeners
		// from an earlier bind stay attached but cannot fire while the buttons are disabled.
		if ("1".equals(message.getExtra())) {
			holder.pkAccept.setTextColor(Color.parseColor("#b8b8b8"));
			holder.pkRefuse.setTextColor(Color.parseColor("#b8b8b8"));
			holder.pkAccept.setEnabled(false);
			holder.pkRefuse.setEnabled(false);
		} else {
			holder.pkAccept.setOnClickListener(new pkAcceptClickListener(mholder));
			holder.pkRefuse.setOnClickListener(new pkRefuseClickListener(mholder));
			holder.pkAccept.setTextColor(Color.parseColor("#83d45a"));
			holder.pkRefuse.setTextColor(Color.parseColor("#83d45a"));
			holder.pkAccept.setEnabled(true);
			holder.pkRefuse.setEnabled(true);
		}
		// 长按删除本条信息
		holder.layout_bg.setOnLongClickListener(new longClickListener(message.getMessageId()));
	}

	@Override
	public void onItemClick(View view, int position, PeopleMsg content, UIMessage message) {
	}

	/**
	 * Empty; long presses are handled by the listener that bindView sets on layout_bg.
	 */
	@Override
	public void onItemLongClick(View view, int position, PeopleMsg content, UIMessage message) {
	}

	private final class pkAcceptClickListener implements View.OnClickListener {
		private MessageHolder mholder;

		public pkAcceptClickListener(MessageHolder mholder) {
			this.mholder = mholder;
		}

		@Override
		public void onClick(View v) {
			// Taps that SysUtil flags as a fast double click are dropped; 1 means accept.
			if (!SysUtil.isFastDoubleClick()) {
				accept(1, mholder);
			}
		}
	}

	private final class pkRefuseClickListener implements View.OnClickListener {
		private MessageHolder mholder;

		public pkRefuseClickListener(MessageHolder mholder) {
			this.mholder = mholder;
		}

		@Override
		public void onClick(View v) {
			if (!SysUtil.isFastDoubleClick()) {
				// 0 means refuse; it goes to the same endpoint as accept.
				accept(0, mholder);
			}
		}
	}

	private void accept(final int type, final MessageHolder mholder) {
		try {
			// The context comes from the row view captured at bind time. The cast below needs it
			// to be an Activity; otherwise the exception is caught and nothing is sent.
			PeopleMsgItem.context = mholder.view.getContext();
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
							bodyMap.put("uid", SharedPreferencesUtil.loadInt(context, "uid"));
							bodyMap.put("sessionid", SharedPreferencesUtil.loadString(context,"sessionid"));
							//邀请方UID
							bodyMap.put("fid",mholder.message.getSenderUserId());
							//是否同意邀请 0：不同意，1：同意
							bodyMap.put("accept", type);
							// Blocking request on the worker thread. If parsing returns null,
							// setMholder throws and the catch sends -1 instead.
							String respStr = InterfaceUtil.sendRequest(context, "people/accept", bodyMap);
							RespPeopleAccept  res = JsonUtil.deserializeObject(respStr, RespPeopleAccept.class, null);
							res.setMholder(mholder);
							acceptHandler.sendMessage(acceptHandler.obtainMessage(1, res));
						} catch (Exception e) {
							acceptHandler.sendEmptyMessage(-1);
							Log.e("accept", "接口通讯异常", e);
							FaultCollectUtil.regAndSendErrRec(PeopleMsgItem.context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No-argument Handler, bound to the Looper of the thread that creates this provider, so its
	 * dialog and toast calls run on that thread.
	 */
	private Handler acceptHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so the spinner closes whatever the outcome.
			DialogUtil.dismissDialog(waitDialog);
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:// 失败或异常
				SysUtil.showErrorMsg(context);
				break;
			case 1:// 成功
				RespPeopleAccept res = (RespPeopleAccept) msg.obj;
				//0000：正常时返回
				if (("0000").equals(res.getRcode())) {
					// Success: marks the invite handled, saves the extra, passes the row to the
					// three-argument bindView overload, then shows a success toast.
					MessageHolder mholder = res.getMholder();
					mholder.message.setExtra("1");
					RongUtil.updateExtra(mholder.message.getMessageId(), mholder.message.getExtra());
					bindView(mholder.view, mholder.position, mholder.message);
					SysUtil.showMsg(context, context.getResources().getString(R.string.operate_success));
				} else if (("9945").equals(res.getRcode())) {
					SysUtil.showMsg(context, res.getMsg());
				} else if(("9931").equals(res.getRcode())){
					MessageHolder messageHolder = res.getMholder();
					messageHolder.message.setExtra("1");
					RongUtil.updateExtra(messageHolder.message.getMessageId(), messageHolder.message.getExtra());
					bindView(messageHolder.view, messageHolder.position, messageHolder.message);
					SysUtil.showMsg(context, res.getMsg());
				} else if (("9998").equals(res.getRcode())) {
					AuthUtil.loginOut(context);
				}else {
					SysUtil.showErrorMsg(context);
				}
				break;
			}
		}
	};

	// 消息长按删除
	private final class longClickListener implements View.OnLongClickListener {
		private int msgid;

		public longClickListener(int msgid) {
			this.msgid = msgid;
		}

		@Override
		public boolean onLongClick(View v) {
			try {
				// Points the shared context at the pressed view's context before the dialog is
				// built.
				PeopleMsgItem.context = v.getContext();
				new AlertDialog.Builder(context)
						.setTitle(context.getResources().getString(R.string.peo_msg))
						.setItems(
								new String[] { context.getResources().getString(R.string.del_info) },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Deletes only while connected; otherwise the menu choice
										// does nothing.
										if (RongIM.getInstance().getCurrentConnectionStatus()
												.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
											RongIM.getInstance().deleteMessages(new int[] { msgid });
										}
									};
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false leaves the long press unconsumed, so other handlers still receive
			// it.
			return false;
		}
	}
}
