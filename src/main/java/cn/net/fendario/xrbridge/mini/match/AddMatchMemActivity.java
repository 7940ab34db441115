/*
 * Shows people fetched from the server for the championship named by the "cmid" extra, lets the
 * user tick up to signnum of them, and sends their uids back to the server. onCreate reads uid and
 * sessionid from shared preferences and the extras, then getDatas runs a background request whose
 * reply reaches datahandler on the main thread. That handler stores list and url, and
 * notifyDataSetChanged sorts the list, builds the letter index and binds MyAdapter. Row taps fill
 * checkFriends, which addMem joins into an id string for add; add's reply arrives in handler and,
 * when its rcode is "0000", ends the activity with RESULT_OK. waitDialog is shared by both
 * requests.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.ChampionshipMatchPersonManager;
import cn.net.fendario.xrbridge.mini.entity.RespChampionshipMatchPersonManager;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.ComparatorPinList;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择好友添加成比赛成员
 * 
 */
public class AddMatchMemActivity extends Activity{
	private static final String TAG = "AddMatchMemActivity";
	private Context context;
	/**
	 * People from the server, sorted in place by notifyDataSetChanged; positions stored in
	 * selections and used by the adapter refer to this order.
	 */
	private ArrayList<ChampionshipMatchPersonManager> list;
	private ListView listView;
	private MyAdapter adapter;
	protected LetterListView letterListView;
	protected TextView bgText;
	/**
	 * People the user has ticked, in tap order; its size is checked against signnum, so no more
	 * than signnum can be chosen.
	 */
	private List<ChampionshipMatchPersonManager> checkFriends;
	/**
	 * Maps an upper-cased pin to the first list position that has it, so the letter bar can scroll
	 * there; an empty or null pin is stored under the empty key.
	 */
	protected Map<String, Integer> selections;
	/**
	 * Avatar base address from the response with the "?uid=%d&lut=%d" template removed; getView
	 * appends real uid and lut values for each row.
	 */
	public String url;
	public String cmid;// 锦标赛id
	/**
	 * Maximum number of people that may be chosen, from the "signnum" extra; it defaults to 0,
	 * which blocks every selection.
	 */
	public int signnum;
	public int uid;// 用户id
	public String sessionid;
	private TextView tv_tip;
	private TextView tv_tishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_match_mem);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		context = this;
		checkFriends = new ArrayList<ChampionshipMatchPersonManager>();
		selections = new HashMap<String, Integer>();

		TextView tv_headTitle = (TextView) findViewById(R.id.tv_headTitle);

		Intent intent = this.getIntent();
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		cmid = intent.getStringExtra("cmid");
		signnum = intent.getIntExtra("signnum", 0);
		tv_headTitle.setText("邀请同学");
		listView = (ListView) findViewById(R.id.friend_list_view);
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		// Shows the full allowance at start; row taps rewrite this text with signnum minus the
		// number chosen.
		tv_tip.setText(context.getResources().getString(R.string.haiyou) + signnum + context.getResources().getString(R.string.ge_cs));
		initEvent();
		getDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 初始化界面，加载数据
	 */
	private void getDatas() {
		if (!NetUtil.checkNet(this)) {
			return;
		}
		waitDialog = DialogUtil.createLoadingDialog(context);
		waitDialog.show();
		// The request and image download run off the main thread and report only through
		// datahandler: what 1 carries the response, and -1 is sent on any exception.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("cmid", cmid);
					String json = InterfaceUtil.sendRequest(context, "https://learn.bridge.example/bs/", "cpmatch/personalsignaddinput", bodyMap);
					RespChampionshipMatchPersonManager resp = JsonUtil.deserializeObject(json, RespChampionshipMatchPersonManager.class, null);
					ImageCacheMgr.getInstance().putImgCache(resp.getUrl(), ImageCacheMgr.downloadImage(resp.getUrl()));
					datahandler.sendMessage(datahandler.obtainMessage(1, resp));
				} catch (Exception e) {
					Log.e(TAG, "", e);
					datahandler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	private Dialog waitDialog;
	private final Handler datahandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch so the dialog closes on both the error and the response
			// path.
			DialogUtil.dismissDialog(waitDialog);

			switch (msg.what) {
			case -1:
				SysUtil.showErrorMsg(context);
				break;
			case 1:
				RespChampionshipMatchPersonManager resp = (RespChampionshipMatchPersonManager) msg.obj;
				String code = resp.getRcode();
				if ("0000".equals(code)) {
					// Strips the query template so getView can append concrete values, e.g. base +
					// "?uid=7&lut=3".
					url = resp.getUrl().replace("?uid=%d&lut=%d", "");
					list = resp.getD();
					// tv_tishi is shown only when the server returned no people.
					if (list == null || list.size() == 0) {
						tv_tishi.setVisibility(View.VISIBLE);
					} else {
						tv_tishi.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			}
		}
	};

	/**
	 * Sorts list with ComparatorPinList and records the first position of each pin; for sorted
	 * pins A, A, B the map becomes {A=0, B=2}. The adapter is created on the first call and only
	 * notified on later ones.
	 */
	private void notifyDataSetChanged() {
		int i = 0;
		// Cleared before the empty check, so letters from an earlier load do not survive an empty
		// reload.
		selections.clear();
		if (list == null || list.size() == 0) {
			return;
		}
		ComparatorPinList comp = new ComparatorPinList();
		Collections.sort(list, comp);
		for (ChampionshipMatchPersonManager m : list) {
			String pin = "";
			if (!StringUtil.isEmptyOrNull(m.getPin())) {
				pin = m.getPin().toUpperCase();
			}
			if (!selections.containsKey(pin)) {
				selections.put(pin, i);
			}
			i++;
		}
		if (adapter == null) {
			adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initEvent() {
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {

			@Override
			public void onTouchingChanged(String s) {
				// A null letter means the touch has ended, so the overlay is hidden and the bar
				// turns transparent again.
				if (s != null) {
					bgText.setText(s);
					bgText.setVisibility(View.VISIBLE);
					// A letter with no matching person leaves the list position unchanged.
					Integer i = selections.get(s);
					if (i != null) {
						listView.setSelection(i);
					}
					letterListView.setBackgroundColor(0xaa999999);
					letterListView.invalidate();
				} else {
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#00000000"));
					letterListView.invalidate();
				}
			}
		});
	}

	/**
	 * 邀请选中的同学
	 * 
	 * @param v
	 */
	public void addMem(View v) {

		// This check only catches a list that never loaded or is empty; an empty selection is
		// caught after convertFids with the same toast.
		if (list == null || list.size() == 0) {
			Toast.makeText(this, "未选择同学  ", Toast.LENGTH_SHORT).show();
			return;
		}
		String ids = convertFids();
		if (checkFriends == null || checkFriends.isEmpty()) {
			Toast.makeText(this, "未选择同学  ", Toast.LENGTH_SHORT).show();
			return;
		}
		add(ids);
	}

	/**
	 * True while an add request is in flight, so repeated taps send only once; cleared by handler
	 * on either outcome or when the network check fails.
	 */
	private boolean sending = false;

	/**
	 * 发送添加消息
	 * 
	 * @param ids
	 */
	private void add(final String ids) {
		if (sending) {
			return;
		}
		sending = true;
		if (!NetUtil.checkNet(this)) {
			sending = false;
			return;
		}
		waitDialog = DialogUtil.createLoadingDialog(context);
		waitDialog.show();
		// The post runs on a worker thread and hands its result to handler as what 1 with the
		// response, or -1 on any exception.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("fids", ids);
					bodyMap.put("cmid", cmid);
					String json = InterfaceUtil.sendRequest(context, "https://learn.bridge.example/bs/", "cpmatch/personalsignadd", bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(json, RespRcodeMsg.class, null);
					handler.sendMessage(handler.obtainMessage(1, resp));
				} catch (Exception e) {
					Log.e(TAG, "", e);
					handler.sendEmptyMessage(-1);
					FaultCollectUtil.regAndSendErrRec(context, e);
				}
			}
		}).start();
	}

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// Cleared for both outcomes so the user can retry after an error.
			sending = false;

			switch (msg.what) {
			case -1:
				Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				String code = resp.getRcode();
				if ("0000".equals(code)) {

					Toast.makeText(context, context.getResources().getString(R.string.invit_suc_rt), Toast.LENGTH_SHORT).show();
					// The result intent carries "data" = true back to whichever activity started
					// this one.
					Intent intent = new Intent(context, ChampionshipMatchPersonManagerActivity.class);
					intent.putExtra("data", true);
					AddMatchMemActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
				break;
			}
		}
	};

	/**
	 * 将选择的好友转换为以，分隔的id串儿
	 * 
	 * @return
	 */
	private String convertFids() {
		// Joins the chosen uids with commas and drops the trailing one, e.g. uids 5 and 9 give
		// "5,9"; an empty selection gives "".
		StringBuffer sb = new StringBuffer();
		for (ChampionshipMatchPersonManager f : checkFriends) {
			sb.append(f.getUid()).append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void toBack(View v) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are passed to HandlerUtil.stopHandler, since the request threads may still
		// post to them after the activity is destroyed.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(datahandler);
	}

	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports 0 rows until datahandler has stored a list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from list in getView, so these return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChampionshipMatchPersonManager friend = list.get(position);
			ViewHolder holder;
			// New rows get a ViewHolder stored as the tag; recycled rows reuse it to skip the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.group_friends_item, null);

				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The check state is set from checkFriends every time, because a recycled row may
			// still show another person's state; contains relies on ChampionshipMatchPersonManager
			// equality.
			if (checkFriends.contains(friend)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Each row asks the image cache for the avatar at the base url plus this person's uid
			// and lut.
			ImageCacheMgr.getInstance().loadImage(url + "?uid=" + friend.getUid() + "&lut=" + friend.getLut(), holder.img, 18);
			holder.name.setText(friend.getName());
			final CheckBox checkBox2 = holder.checkBox;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The person is read from list again when the click happens, using the
					// position captured when the row was bound.
					final ChampionshipMatchPersonManager friend = list.get(position);
					if (checkFriends.contains(friend)) {
						checkBox2.setChecked(false);
						checkFriends.remove(friend);
						tv_tip.setText(context.getResources().getString(R.string.haiyou) + (signnum - checkFriends.size())
								+ context.getResources().getString(R.string.ge_cs));
					} else {
						// Once signnum people are chosen, further ticks only show a message;
						// unticking is always allowed and frees a slot.
						if (checkFriends.size() >= signnum) {
							SysUtil.showMsg(context, context.getResources().getString(R.string.cs_top));
						} else {
							checkBox2.setChecked(true);
							if (!checkFriends.contains(friend)) {
								checkFriends.add(friend);
								tv_tip.setText(context.getResources().getString(R.string.haiyou) + (signnum - checkFriends.size())
										+ context.getResources().getString(R.string.ge_cs));
							}
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's checkbox, avatar and name views so getView can rebind a recycled row without
	 * searching its layout.
	 */
	private class ViewHolder {
		public CheckBox checkBox;
		public ImageView img;
		public TextView name;
	}
}
