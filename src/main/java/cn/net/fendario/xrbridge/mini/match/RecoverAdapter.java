/*
 * Grid adapter for the numbered deals, 1 to n, of one match identified by txid. Each cell shows
 * its number and hides a marker image once that deal has been opened, tracked in shared
 * preferences under "txid:<txid>,<no>". Tapping a cell fetches the deal from "txmatch/viewpbn" on
 * a worker thread and passes the result to the handler. A deal already opened goes straight to
 * PbnReviewActivity. The first opening marks the deal as read and shows a two-choice dialog,
 * answered through refreshActivity using the no and url fields kept by the handler.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespViewPbn;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.AuthUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoverAdapter extends BaseAdapter implements MyDialogListener {
	/**
	 * Only the size is used; a cell's number is always position+1.
	 */
	private List<Integer> datas;
	private LayoutInflater mInflater;
	private Context context;
	private int txid;
	private Dialog waitDialog;
	private int uid;
	private String sessionid;

	public RecoverAdapter(Context context, List<Integer> datas, int txid) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.context = context;
		this.txid = txid;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on each call, so the marker's visibility is read from
		// preferences every time.
		ViewHolder holder = new ViewHolder();
		View view = mInflater.inflate(R.layout.item_recover, null);
		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.tv_index = (TextView)view.findViewById(R.id.tv_index);
		holder.tv_index.setText(""+(position+1));
		
		// For example, txid 12 at position 0 checks the key "txid:12,1".
		boolean read = SharedPreferencesUtil.loadBoolean(context, "txid:"+txid+","+(position+1));
		if (read){
			holder.img.setVisibility(View.GONE);
		}
		view.setTag(holder);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPbn(position+1);
			}
		});
		return view;
	}

	private void toPbn(final int index) {
		try{
			// The cast requires the adapter to be built with an Activity context.
			if (!NetUtil.checkNet((Activity) context)) {
				return;
			}
			if (SysUtil.isFastDoubleClick()) {
				return;
			}
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The Message is made before the try, so failure can reuse it with arg1 -1.
					// Success leaves arg1 at 0 and carries the deal number in arg2.
					Message msgs = new Message();
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("txid", txid);
						bodyMap.put("no", index);
						String msg = InterfaceUtil.sendRequest(context,"txmatch/viewpbn", 
								bodyMap);
						RespViewPbn resp = JsonUtil.deserializeObject(msg,
								RespViewPbn.class, null);
						msgs.arg2 = index;
						msgs.obj = resp;
						handler.sendMessage(msgs);
					}
					catch (Exception e) {
						msgs.arg1 = -1;
						handler.sendMessage(msgs);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			}).start();
		}catch(Exception e){
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.arg1 == 0) {
				RespViewPbn resp = (RespViewPbn) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// 获取成功
					boolean read = SharedPreferencesUtil.loadBoolean(context, "txid:"+txid+","+msg.arg2);
					if (read){
						toPbnReview(msg.arg2, resp.getUrl());
					}else{
						SharedPreferencesUtil.saveBoolean(context, "txid:"+txid+","+msg.arg2, true);
						RecoverAdapter.this.notifyDataSetChanged();
						no=msg.arg2;
						url=resp.getUrl();
						// The dialog reports its two buttons as "left" and "right", and
						// refreshActivity reacts to those strings.
						DialogUtil.createDialog(context, context.getResources().getString(R.string.replay_first_rw), context.getResources().getString(R.string.look_comment), 
								context.getResources().getString(R.string.replay_now), "left", "right", RecoverAdapter.this);
					}
				} else if ("9998".equals(resp.getRcode())) {
					// 尚未登录或会话已超时
					AuthUtil.loginOut(context);
				}  else {
					// 获取不到结果
					SysUtil.showErrorMsg(context);
				}
			} else {
				// 失败
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Written by the handler just before the dialog shows, and read in refreshActivity when the
	 * user answers.
	 */
	private int no;
	private String url;
	
	class ViewHolder {
		public ImageView img;
		public TextView tv_index;
		public TextView tv_unread;
	}
	
	private void toPbnReview(int no, String url) {
		Intent intent = new Intent(context, PbnReviewActivity.class);
		intent.putExtra("txid", txid);
		intent.putExtra("url", url);
		intent.putExtra("no", no);
		context.startActivity(intent);
	}

	@Override
	public void refreshActivity(String text) {
		try {
			if ("left".equals(text)) {
				toPbnReview(no, url);
			} else {
				RecoverUtil.onRecover(context, uid, sessionid, txid, no);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
