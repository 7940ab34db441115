/*
 * Shows a screen listing championship matches, with a row click that opens either a sign-up page
 * or a match page. uid and sessionid are read from shared preferences in onCreate and sent with
 * each request. On every resume, unless a stored flag forces a logout, getDatas posts them from a
 * background thread and sends the parsed response to the main-thread handler. The handler replaces
 * the list field and refreshes MyAdapter, which reads that field directly.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import cn.net.fendario.xrbridge.mini.entity.RespApartMatch;
import cn.net.fendario.xrbridge.mini.entity.RespPortalDynamic;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChampionshipMatchListActivity extends Activity {

	private static final String  TAG = ChampionshipMatchListActivity.class.getSimpleName();

	/**
	 * Stays null until the first successful response, and the adapter then reports zero rows; each
	 * later response replaces it whole.
	 */
	private ArrayList<RespPortalDynamic.Match> list;

	/**
	 * Created fresh for each fetch; the handler dismisses it on success and on failure alike.
	 */
	private Dialog waitDialog;
	private Context context;
	private ListView listView;
	private int uid;
	private String sessionid;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_match);

		// 百度场景统计 session
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		// 标题
		TextView titTv = (TextView) findViewById(R.id.tv_headTitle);
		titTv.setText(context.getResources().getString(R.string.championship));

		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);

		listView.setVisibility(View.VISIBLE);

		initEvent();
	}

	/**
	 * what 0 carries a parsed RespApartMatch in obj, and any other what means the request threw.
	 * Only rcode "0000" updates the list; other codes go to InterfaceUtil.defaultResultCode.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);

			if (msg.what == 0) {
				RespApartMatch resp = (RespApartMatch) msg.obj;

				if ("0000".equals(resp.getRcode())) {
					list = resp.getD();

					// Needed because the adapter holds no copy and only reads list when asked to
					// redraw.
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The stored value may be null, so it is checked before unboxing; true logs out instead of
		// loading.
		Boolean flag = SharedPreferencesUtil.loadBoolean(this, "error_2_login");

		if (flag != null && flag) {
			AuthUtil.loginOut(this);
		} else {
			// Runs on each resume, so coming back from a sign-up or match page reloads the list.
			getDatas();
		}
	}

	private void initEvent() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions match the list because getCount returns list.size().
				RespPortalDynamic.Match match = list.get(position);
				Integer cmid = match.getCmid();
				// Rows with no cmid, or a cmid such as 0 or -1, do nothing when tapped; a null
				// status is ignored the same way.
				if(cmid == null || cmid <= 0) {
					return;
				}
				if(match.getStatus() == null) {
					return;
				}
				// Status 1 opens the sign-up page at signurl, and status 2 opens the match page
				// with cmid; any other status does nothing.
				if (1 == match.getStatus()) {
					Intent intent = new Intent(context, SignUpActivity.class);
					intent.putExtra("title", match.getMname());
					intent.putExtra("url", match.getSignurl());
					startActivity(intent);
				} else if (2 == match.getStatus()) {
					Intent intent = new Intent(context, ChampionshipMatchActivity.class);
					intent.putExtra("title", match.getMname());
					intent.putExtra("cmid", match.getCmid());
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * With no network, no dialog is shown and no request is made, so the list keeps its current
	 * rows.
	 */
	private void getDatas() {
		// 查看有没有网络
		boolean isNet = false;
		try {
			isNet = NetUtil.checkNet(this);
			if (isNet) {
				waitDialog = DialogUtil.createLoadingDialog(this);
				waitDialog.show();

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);

							String json = InterfaceUtil.sendRequest(context,
																	"https://service.example/bs/",
																	"cpmatch/apartmatch",
																	bodyMap);
							RespApartMatch res = JsonUtil.deserializeObject(json, RespApartMatch.class, null);

							// The response object travels as obj on message 0 to the handler.
							handler.sendMessage(handler.obtainMessage(0, res));
						} catch (Exception e) {
							// 异常处理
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

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void toBack(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key finishes the activity; repeats go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fetch thread is not stopped here and may still post to the handler after this point.
		HandlerUtil.stopHandler(handler);
	}

	/**
	 * getItem and getItemId return placeholders, which is why the click listener reads from list
	 * itself.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final RespPortalDynamic.Match match = list.get(position);
			// A new row is inflated only when no recycled view is given; the view lookups are
			// cached in the tag for reuse.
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

			// A match with no logo shows the bundled champion_match drawable, stored under that
			// key; otherwise the logo is loaded from its address.
			if (match.getLogo() == null) {
				ImageCacheMgr.getInstance().loadImage(ChampionshipMatchListActivity.this,
						R.drawable.champion_match, holder.img,
						"champion_match");
			} else {
				ImageCacheMgr.getInstance().loadImage(match.getLogo(), holder.img, 10);
			}

			return convertView;
		}

	}

	/**
	 * Holds the three child views of one row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView exp;
		public TextView name;
		public ImageView img;
	}
}
