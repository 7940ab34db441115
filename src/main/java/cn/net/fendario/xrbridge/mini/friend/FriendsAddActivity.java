/*
 * Searches for classmates by nickname and lists the matches, each of which can open a detail
 * screen or a verification-request screen. onSearch checks the typed name and calls
 * getFriendsList, which shows a loading dialog and installs a Handler. searchAddThread then runs
 * the blocking searchAdd request off the main thread and posts its result back to that Handler.
 * The Handler replaces friendList, toggles the empty-result label and refreshes the adapter. uid
 * and sessionid are read from preferences in onCreate, sent with every request and forwarded to
 * both follow-up screens.
 */
package cn.net.fendario.xrbridge.mini.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.FriendAdd;
import cn.net.fendario.xrbridge.mini.entity.RespSearchAdd;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友
 */
public class FriendsAddActivity extends Activity {
	private static final String TAG = "FriendsAddActivity";
	private ListView listView;
	private EditText et_search;
	private TextView tv_search_null;
	private MyAdapter adapter;
	/**
	 * Stays 0 until onCreate loads the stored value; it is sent both in the search request and as
	 * an extra to FriendsInfoActivity and SendVerifyActivity.
	 */
	private int uid = 0;
	private String sessionid;
	private Context context;
	private Handler handler;
	/**
	 * Read by the adapter and by both click listeners, and replaced only in the Handler on the
	 * main thread; null until the first successful search, so getCount reports no rows.
	 */
	private ArrayList<FriendAdd> friendList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firends_add);
		// 百度统计会话超时时长设置
        StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
        TextView tv_headTitle =(TextView) findViewById(R.id.tv_headTitle);
        tv_headTitle.setText("添加同学");
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(FriendsAddActivity.this,
						FriendsInfoActivity.class);
				intent.putExtra("uid", uid);
				intent.putExtra("sessionid", sessionid);
				// The clicked position maps straight into friendList because the adapter builds
				// row N from element N.
				intent.putExtra("fid", friendList.get(position).getFid());
				startActivity(intent);
			}
		});
		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_null = (TextView) findViewById(R.id.tv_search_null);
		// Loaded after the list is set up but before any search can start, since searching needs a
		// button press.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	};

	/**
	 * An input that StringUtil.isEmptyOrNull accepts only shows a toast and sends no request.
	 */
	public void onSearch(View v) {
		String fname = et_search.getText().toString();
		if (StringUtil.isEmptyOrNull(fname)) {
			Toast.makeText(getApplicationContext(), "请输入正确的同学昵称  ",
					Toast.LENGTH_LONG).show();
		} else {
			getFriendsList(fname);
		}

	}

	private void getFriendsList(final String fname) {
		try {
			// With no network the method returns without showing a dialog or starting a thread.
			if (NetUtil.checkNet(this)) {
				// 创建自定义样式dialog
				final Dialog waitdialog = DialogUtil.createLoadingDialog(this);
				waitdialog.show();

				// *** 发送请求 ***
				handler = new Handler() {
					// 处理服务端回应
					public void handleMessage(Message msg) {

						// The dialog is closed first, so it goes away on every path, including a
						// failed request where msg.obj is null.
						DialogUtil.dismissDialog(waitdialog);
						if (msg.obj == null) {
							SysUtil.showErrorMsg(context);
						} else {
							RespSearchAdd resp = (RespSearchAdd) msg.obj;
							// Only "0000" replaces the list; any other code goes to
							// InterfaceUtil.defaultResultCode and leaves the previous results on
							// screen.
							if ("0000".equals(resp.getRcode())) {
								friendList = resp.getFs();
								// A null list is treated like an empty one, and getCount turns it
								// into zero rows.
								if (friendList == null|| friendList.size()==0) {
									tv_search_null.setVisibility(View.VISIBLE);
								} else {
									tv_search_null.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							} else {
								InterfaceUtil.defaultResultCode(context, resp);
							}
						}
					}

				};
				// Each search builds a new Handler and overwrites the field, so onDestroy only
				// stops the most recent one.
				searchAddThread(handler, fname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------- 搜索可添加的好友 -------------------------------------------------
	private void searchAddThread(final Handler handler, final String fname) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				// searchAdd blocks on network I/O, so it runs on this worker thread, and the
				// result reaches the UI only through the Handler.
				msg.obj = searchAdd(fname);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Returns null when the request or JSON parsing throws, after logging and reporting the
	 * exception; the Handler treats null as a generic error.
	 */
	public RespSearchAdd searchAdd(String fname) {
		try {
			// 请求包体参数
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("uid", uid);
			bodyMap.put("sessionid", sessionid);
			bodyMap.put("fname", fname);

			// The body carries uid, sessionid and fname under those keys to the "friend/searchadd"
			// interface.
			String msg = InterfaceUtil.sendRequest(this, "friend/searchadd",
					bodyMap);
			RespSearchAdd add = JsonUtil.deserializeObject(msg,
					RespSearchAdd.class, null);
			return add;
		} catch (Exception e) {
			Log.e(TAG, "接口通讯异常", e);
			FaultCollectUtil.regAndSendErrRec(this, e);
			return null;
		}
	}

	public void toBack(View view) {
		this.finish();
	}

	/**
	 * Reads the activity's friendList directly instead of holding its own copy, so
	 * notifyDataSetChanged is enough to show new results.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return friendList != null ? friendList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the listeners index friendList by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and given a ViewHolder only when no
			// convertView is supplied, otherwise the cached child views are reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_add, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_portrait);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.msg = (TextView) convertView.findViewById(R.id.tv_lastMsg);
				holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FriendAdd friend = friendList.get(position);

			// Without a URL the bundled default image is rounded with radius 20, matching the 20
			// passed to the cache loader for remote portraits.
			if (StringUtil.isEmptyOrNull(friend.getUrl())) {
				holder.img.setImageBitmap(ImgUtil.toRoundCorner(
						ImgUtil.getBitmapFromResources(FriendsAddActivity.this,
								R.drawable.img_default), 20));
			} else {
				ImageCacheMgr.getInstance().loadImage(friend.getUrl(), holder.img,
						20, FriendsAddActivity.this);
			}
			holder.title.setText(friend.getFname());
			// The caption line is hidden when empty and made visible again otherwise, because a
			// recycled row may keep an earlier GONE state.
			if (StringUtil.isEmptyOrNull(friend.getExp())) {
				holder.msg.setVisibility(View.GONE);
			} else {
				holder.msg.setVisibility(View.VISIBLE);
				holder.msg.setText(friend.getExp());
			}
			// A new listener is set each time the row is bound, so a recycled button always
			// targets the fid at its current position.
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendsAddActivity.this,
							SendVerifyActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("sessionid", sessionid);
					intent.putExtra("fid", friendList.get(position).getFid());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so that rebinding skips repeated findViewById calls.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView msg;
		public Button btnAdd;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the last search Handler so a late reply does nothing on the destroyed screen.
		HandlerUtil.stopHandler(handler);
	}
	

}
