/*
 * Shows the user's pending classmate PK invitations, fetched from the portal, and lets the user
 * accept or refuse each one. onCreate wires the list and starts getDatas, whose background thread
 * posts the parsed reply to handler; handler fills list and calls check to switch between the list
 * and the empty message. Tapping a row saves that row's fid, fname, pkid and position in fields
 * and opens a confirm dialog whose choice reaches refreshActivity. refreshActivity calls MatchUtil
 * with acceptHandler or refuseHandler, which read those same saved fields when the reply arrives.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.rongyun.RongUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友PK赛列表
 */
public class FriendPkListActivity extends Activity implements
		MyDialogListener {

	private final static String TAG = "FriendPkListActivity";
	private Context context;
	private int uid;
	private String sessionid;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Rows from the last successful fetch; it stays null until handler receives a "0000" reply,
	 * and refuseHandler removes entries from it.
	 */
	private ArrayList<RespPortalDynamic.Match> list;
	private TextView msg;
	/**
	 * URL template taken from the launching Intent; getView fills in its "uid=%d&lut=%d" part for
	 * each row's image.
	 */
	private String url;
	/**
	 * Loading dialog for accept/refuse calls; the list fetch uses the separate waitdialog field
	 * below.
	 */
	private Dialog waitDialog;

	private Dialog waitdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpk_list);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		// Read once here; both the list request and the accept/refuse calls send these values.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		((TextView) findViewById(R.id.tv_headTitle)).setText("同学PK赛");

		listView = (ListView) findViewById(R.id.listView);
		msg = (TextView) findViewById(R.id.msg);

		url = getIntent().getStringExtra("url");
		// The adapter is attached before getDatas starts, so notifyDataSetChanged in handler
		// always has an adapter to refresh.
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		initEvent();
		getDatas();
	}

	private void getDatas() {

		try {
			// With no network nothing is requested, no loading dialog appears and check() is never
			// run.
			if (NetUtil.checkNet(this)) {
				waitdialog = DialogUtil.createLoadingDialog(context);
				waitdialog.show();

				// The request runs off the main thread and returns its result only through
				// handler, which touches the views on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
					        Map<String, Object> bodyMap = new HashMap<String, Object>();
					        bodyMap.put("uid", uid);
					        bodyMap.put("sessionid", sessionid);
							String json = InterfaceUtil.sendRequest(
									context,
									"https://learn.portal.example/bs/", "pkmatch/mypkmatch",
									bodyMap);
							RespPortalDynamic res = JsonUtil
									.deserializeObject(json,
											RespPortalDynamic.class, null);
							// what 0 carries the parsed RespPortalDynamic as msg.obj.
							handler.sendMessage(handler.obtainMessage(0,res));
						} catch (Exception e) {
							// what -1 means the request or parsing threw; handler shows a generic
							// error for it.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		StatService.onResume(this);
	}

	private void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These fields hold the tapped row for refreshActivity and the two reply handlers;
				// a later tap overwrites them.
				RespPortalDynamic.Match match = list.get(position);
				fid = match.getFid();
				fname = match.getFname();
				pkid = match.getPkid();
				FriendPkListActivity.this.position = position;

				// With no server alert text, the prompt is built from the classmate's name and a
				// string resource; otherwise the alert is shown as given.
				if(StringUtil.isEmptyOrNull(match.getAlert())){
					DialogUtil.createDialog(
							context,
							"同学" + match.getFname()
									+ context.getResources().getString(R.string.topk_recept_rw),
							context.getResources().getString(R.string.recept),
							context.getResources().getString(R.string.refuse),
							"accept", "refuse", FriendPkListActivity.this);
				}else{
					DialogUtil.createDialog(
							context,
							match.getAlert(),
							context.getResources().getString(R.string.recept),
							context.getResources().getString(R.string.refuse),
							"accept", "refuse", FriendPkListActivity.this);
				}
			
			}
		});

	}

	/**
	 * Created as a field of the Activity, so its messages are handled on the main thread's looper.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Closed before any branch, so the spinner goes away on success, on a server error
				// code and on failure.
				DialogUtil.dismissDialog(waitdialog);

				if (msg.what == 0) {
					RespPortalDynamic res = (RespPortalDynamic) msg.obj;
					// Only rcode "0000" replaces the list; any other code goes to
					// InterfaceUtil.defaultResultCode and the old rows stay.
					if ("0000".equals(res.getRcode())) {
						list = res.getD();
						adapter.notifyDataSetChanged();
						check();
					} else {
						InterfaceUtil.defaultResultCode(context, res);
					}
				} else {
					SysUtil.showErrorMsg(context);
				}
			} catch (Exception e) {

				// Exceptions while applying the reply are reported here and not passed on.
				FaultCollectUtil.regAndSendErrRecThread(context, e);
			}
		}
	};

	/**
	 * A null or empty list shows the msg view and hides the list; otherwise the reverse.
	 */
	private void check() {
		if (list == null || list.isEmpty()) {
			msg.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			msg.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports 0 rows while list is still null, so the ListView can be attached before any
			// data arrives.
			return list == null ? 0 : list.size();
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
			final RespPortalDynamic.Match match = list.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.game_group_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.exp = (TextView) convertView.findViewById(R.id.exp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(match.getMname());
			holder.exp.setText(match.getRmark());
			// Rewrites the template per row, e.g. fid 42 and lut 7 turn "uid=%d&lut=%d" into
			// "uid=42&lut=7"; a template without that exact text is left unchanged.
			match.setUrl(url.replace("uid=%d&lut=%d", "uid="
					+ match.getFid() + "&lut=" + match.getLut()));

			ImageCacheMgr.getInstance().loadImage(match.getUrl(), holder.img,
					10);
			return convertView;
		}
	}

	class ViewHolder {
		public TextView name;
		public ImageView img;
		public TextView exp;
	}

	public void toBack(View v) {
		finish();
	}

	/**
	 * Handles the refuse reply: what 1 marks the invitation via RongUtil, drops the saved row and
	 * refreshes; what 0 shows the server text; what -3 shows the network error.
	 */
	private Handler refuseHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			case 1:
				RongUtil.setExtra(fid, 2,pkid);
				// Uses the position saved at tap time, so it removes the row the dialog was opened
				// for.
				list.remove(position);
				adapter.notifyDataSetChanged();
				check();
				break;
			case 0:
				SysUtil.showMsg(context, (String) msg.obj);
				break;
			case -3:
				SysUtil.showMsg(context, context
						.getResources().getString(R.string.net_error));
				break;
			}

		};
	};
	/**
	 * Handles the accept reply: what 1 marks the invitation and opens the match screen for pkid;
	 * what 2 shows the server text and marks it with a different value; what 0 and -3 only show a
	 * message.
	 */
	private Handler acceptHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			DialogUtil.dismissDialog(waitDialog);
			switch (msg.what) {
			case 1:
				RongUtil.setExtra(fid, 1,pkid);
				try {
					JumpCocos2d jump = new JumpCocos2d(
							pkid, "同学PK", 4, 2);
					SysUtil.startActivity(context, jump);
				} catch (Exception e) {
					FaultCollectUtil.regAndSendErrRecThread(context, e);
				}
				break;
			case 2:
				SysUtil.showMsg(context, (String) msg.obj);
				RongUtil.setExtra(fid, 3,pkid);
				break;
			case 0:
				SysUtil.showMsg(context, (String) msg.obj);
				break;
			case -3:
				SysUtil.showMsg(context, context
						.getResources().getString(R.string.net_error));
				break;
			}

		};
	};
	/**
	 * Set by the row click listener and read later by refreshActivity and both reply handlers.
	 */
	private int pkid;
	private int position;
	private String fname;
	private int fid;

	@Override
	public void refreshActivity(String str) {
		try {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.setCancelable(false);
			waitDialog.show();
			// Only the exact string "accept" accepts; any other string takes the refuse path.
			if ("accept".equals(str)) {
				MatchUtil.accept(context, uid, sessionid,
						fid, fname, acceptHandler);
			} else {
				MatchUtil.refuse(context, uid, sessionid,
						fid, fname, refuseHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; repeats from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
