/*
 * Shows the user's bag of items and coin balance, and links to recharge, item-use and
 * trade-history screens. onCreate reads uid and sessionid from shared preferences once; both
 * requests and the trade-history screen reuse these values. Each onResume posts the payment/mybag
 * request on a worker thread. InfoHandler then receives the result on the main thread, stores it
 * in the activity's fields and refreshes MyAdapter. toRecharge follows the same pattern with
 * payment/store and shopInfoHandler. Item taps open a use screen and pass along resetscore from
 * the last successful bag load.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.BagInfo;
import cn.net.fendario.xrbridge.mini.entity.RespMyBag;
import cn.net.fendario.xrbridge.mini.entity.RespShopInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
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

public class MyPurseActivity extends Activity {

	private String coinUrl;
	private int coinid;
	private Float resetscore;
	private ImageView img_qb;
	private Button btn_right;

	private int coinnum;

	private Context context;
	private RelativeLayout rl_qb;
	private static final String TAG = "MyPurseActivity";

	/**
	 * Null until the first successful bag load; MyAdapter reports zero rows while it is null, so
	 * getView never reads it before then.
	 */
	private ArrayList<BagInfo> weaponList;
	private int uid;
	private String sessionid;
	private ListView listView;
	private MyAdapter adapter;

	private Dialog waitDialog;


	private Dialog shopInfoDialog;
	private TextView tv_balance;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_bag);

		// 监测应用一次上线时长（如果用户反复进入应用，重新计算新的一次统计起始时间）
		// 此处时间单位为秒。
		// 该时长同时也作为SESSION过期时长，意味着用户在无操作一段时间后再次操作时，会生成一组新的SESSION
		StatService.setSessionTimeOut(600);

		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.my_purse));
		// 右侧按钮
		btn_right = (Button) findViewById(R.id.btn_right);

		btn_right.setText(context.getResources().getString(R.string.payments));

		// Read only here, so if the stored login changes, this screen keeps the old values until
		// the activity is created again.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		img_qb = (ImageView) findViewById(R.id.img_qb);

		rl_qb = (RelativeLayout) findViewById(R.id.rl_qb);

		tv_balance = (TextView) findViewById(R.id.tv_balance);


	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);

		// Runs on every resume, not only in onCreate, so counts and balance are reloaded after
		// returning from the use or recharge screens.
		getBagInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	public void toRecharge(View view) {
		getShopInfo();

	}

	private void getBagInfo() {
		try {
			// When checkNet returns false, no dialog is shown and no request is sent from here.
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				// The network call and JSON parsing run off the main thread; the result is handed
				// to InfoHandler, so views are only touched on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);

							bodyMap.put("sessionid", sessionid);

							String msg = InterfaceUtil.sendRequest(context,
									"payment/mybag", bodyMap);
							RespMyBag resp = JsonUtil.deserializeObject(msg,
									RespMyBag.class, null);

							// what 0 carries the parsed response; any exception in the request or
							// parsing instead sends what -1 with no object.
							InfoHandler.sendMessage(InfoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							InfoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the thread
	 * initialising the activity's fields, which is where the views live.
	 */
	private Handler InfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获取背包信息结束后，关闭对话框
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespMyBag resp = (RespMyBag) msg.obj;
				// Only "0000" updates the screen; any other code is passed to
				// InterfaceUtil.defaultResultCode and the previous list stays shown.
				if ("0000".equals(resp.getRcode())) {
					weaponList = resp.getD();

					coinUrl = resp.getUrl();
					coinnum = resp.getCoinnum();
					coinid = resp.getCoinid();
					resetscore = resp.getResetscore();

					ImageCacheMgr.getInstance().loadImage(coinUrl, img_qb);

					rl_qb.setVisibility(View.VISIBLE);
					// For example, with coinnum 120 the text becomes the balance string followed
					// by 120.
					tv_balance.setText(context.getResources().getString(
							R.string.balance)
							+ coinnum);

					adapter.notifyDataSetChanged();

				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};



	/**
	 * Mirrors InfoHandler, but on success it only forwards the store response to RechargeActivity
	 * and stores nothing in the activity.
	 */
	private Handler shopInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(shopInfoDialog);

			if (msg.what == 0) {
				RespShopInfo resp = (RespShopInfo) msg.obj;
				if ("0000".equals(resp.getRcode())) {

					Intent it = new Intent(context, RechargeActivity.class);
					it.putExtra("coinstr", resp.getChargeconf());
					it.putExtra("wocoinstr", resp.getWochargeconf());
					it.putExtra("url", resp.getUrl());
					it.putExtra("id", resp.getCoinid());
					// The coin count from the store response travels under the key "price".
					it.putExtra("price", resp.getCoinnum());
					startActivity(it);

				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	private void getShopInfo() {
		try {
			if (NetUtil.checkNet(this)) {
				// Uses its own dialog field, separate from waitDialog, so each handler closes only
				// the dialog its own request opened.
				shopInfoDialog = DialogUtil.createLoadingDialog(context);
				shopInfoDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();

							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							String msg = InterfaceUtil.sendRequest(context,
									"payment/store", bodyMap);
							RespShopInfo resp = JsonUtil.deserializeObject(msg,
									RespShopInfo.class, null);

							shopInfoHandler.sendMessage(shopInfoHandler
									.obtainMessage(0, resp));
						} catch (Exception e) {
							shopInfoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Reads the outer weaponList directly instead of holding a copy; getItem and getItemId return
	 * fixed values, so rows are only reached through getView.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return weaponList != null ? weaponList.size() : 0;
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

			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();

				// Inflated only for a new row; recycled rows reuse the ViewHolder stored in the
				// tag and skip the findViewById calls.
				convertView = mInflater.inflate(R.layout.list_item_right, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_portrait);
				holder.img_jiantou = (ImageView) convertView
						.findViewById(R.id.img_jiantou);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.msg = (TextView) convertView
						.findViewById(R.id.tv_lastMsg);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listener captures this row's item; the listener is
			// replaced on every bind, so a recycled row never opens the item it showed before.
			final BagInfo bag = weaponList.get(position);

			// A weaponid of 6 shows the balance text with the arrow hidden and ignores taps. Any
			// other id shows name, count and description with the arrow. For example, a name N
			// with num 3 gives N, the knum text, 3, then the zhang text.
			if (bag.getWeaponid() != 6) {
				holder.title.setText(bag.getName()
						+ context.getResources().getString(R.string.knum)
						+ bag.getNum()
						+ context.getResources().getString(R.string.zhang));
				holder.msg.setText(bag.getDes());
				holder.img_jiantou.setVisibility(View.VISIBLE);
			} else {
				holder.title.setText(bag.getName());
				holder.msg.setText(context.getResources().getString(
						R.string.balance)
						+ bag.getNum() + "（" + bag.getDes() + "）");
				holder.img_jiantou.setVisibility(View.INVISIBLE);
			}

			ImageCacheMgr.getInstance().loadImage(bag.getUrl(), holder.img);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bag.getWeaponid() != 6) {
						toUse(bag.getName(), bag.getUrl(), bag.getWeaponid(),
								bag.getPrice(), bag.getNum());

					}
				}
			});
			return convertView;
		}
	}

	private void toDeail(String title, String url, int id, int price) {
		Intent it = new Intent(context, CardDetailActivity.class);
		it.putExtra("title", title);
		it.putExtra("url", url);
		it.putExtra("id", id);
		it.putExtra("price", price);
		startActivity(it);
	}

	private void toUse(String title, String url, int id, int price, int num) {
		Intent it;
		// An id of 4 opens ChangeNameCardUseActivity and any other id opens CardUseActivity; both
		// receive the same extras.
		if (4 == id) {
			it = new Intent(context, ChangeNameCardUseActivity.class);
		} else {
			it = new Intent(context, CardUseActivity.class);
		}

		it.putExtra("title", title);
		it.putExtra("url", url);
		it.putExtra("id", id);
		it.putExtra("price", price);
		it.putExtra("num", num);
		// resetscore is a Float, and Intent has no putExtra overload taking a Float object, so
		// this call resolves to the Serializable overload. Rows exist only after a successful load
		// has set resetscore.
		it.putExtra("score", resetscore);
		startActivity(it);
	}

	public final class ViewHolder {
		public ImageView img;

		public TextView title;
		public TextView msg;
		public ImageView img_jiantou;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(InfoHandler);
	}

	/**
	 * toBack：点击返回箭头返回上个页面
	 *
	 * @param view
	 */
	public void toBack(View view) {
		this.finish();
	}

	/**
	 * The right-hand button, labelled with the payments text in onCreate, opens the trade history
	 * and passes the same uid and sessionid used for this screen's requests.
	 */
	public void OnRight(View view) {
		Intent it = new Intent(this, TradeHistoryActivity.class);
		it.putExtra("uid", uid);
		it.putExtra("sessionid", sessionid);
		startActivity(it);
	}
}
