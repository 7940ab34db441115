/*
 * Shows the store screen: a list of items to buy, the user's coin balance and a recharge row, and
 * sends taps to the purchase, recharge or bag screens. Each onResume calls getShopInfo. It shows a
 * loading dialog and posts uid and sessionid to "payment/store" on a worker thread. The parsed
 * reply goes back to shopInfoHandler on the main thread as message 0, or as -1 on any failure. On
 * success the handler stores the item list, the coin fields and the whole reply in fields, and the
 * adapter and the intent builders read those fields.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespShopInfo;
import cn.net.fendario.xrbridge.mini.entity.ShopInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商店
 * 
 */
public class ShopActivity extends Activity implements View.OnClickListener, MyDialogListener {
	private static final String tag = ShopActivity.class.getSimpleName();
	private Context context;
	private ListView listView;
	private Dialog shopInfoDialog;
	/**
	 * Read once in onCreate and sent with every store request; a later change to saved preferences
	 * is not seen until the activity is recreated.
	 */
	private String sessionid;
	private int uid;
	private TextView tv_balance;
	/**
	 * Null until the first successful load; getCount treats null as zero rows, so getView never
	 * reads it before then.
	 */
	private ArrayList<ShopInfo> shopList;
	private MyAdapter adapter;
	private ImageView img_qb;
	private RelativeLayout rl_qb;
	/**
	 * Hold the values from the last successful load; recharge() and the buy screens receive
	 * whatever is stored at the time of the tap.
	 */
	private int coinnum, coinid;
	private String coinUrl, coinconf, wocoinconf;
	private static final String COIN_SHORT = "coin_short";
	private static final String MY_BAG = "my_bag";
	/**
	 * The last successful reply; getView reads the bean count from it for item 6 rows, and toBuyQd
	 * reads the bean purchase settings.
	 */
	private RespShopInfo resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myself_shop);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.shop));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// The adapter is attached before any data exists and shows an empty list until
		// shopInfoHandler fills shopList and notifies it.
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		img_qb = (ImageView) findViewById(R.id.img_qb);
		rl_qb = (RelativeLayout) findViewById(R.id.rl_qb);
		rl_qb.setOnClickListener(this);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Because this runs on every resume, coming back from the recharge or buy screens reloads
		// the balance and the items.
		getShopInfo();// 获取商店信息的接口
	}

	/****
	 * 页面停顿
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 跳转到领取奖励界面
	 * 
	 * @param v
	 */
	public void OnRight(View v) {
		Intent it = new Intent(context, GetRewardActivity.class);
		startActivity(it);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_qb:// 充值
			recharge();
			break;
		}
	}

	/**
	 * 充值
	 */
	private void recharge() {
		Intent it = new Intent(context, RechargeActivity.class);
		it.putExtra("coinstr", coinconf);
		it.putExtra("wocoinstr", wocoinconf);
		it.putExtra("url", coinUrl);
		it.putExtra("id", coinid);
		it.putExtra("price", coinnum);
		startActivity(it);
	}

	/**
	 * 跳转到我的背包
	 */
	private void toMyBag() {
		Intent it = new Intent(context, MyPurseActivity.class);
		startActivity(it);
	}

	/**
	 * 获取商店信息
	 */
	private void getShopInfo() {
		try {
			// With no network, no dialog is shown and no request is made.
			if (NetUtil.checkNet(this)) {
				// Closes the dialog of an earlier request before its reference is replaced, so
				// repeated resumes do not leave an orphaned dialog open.
				DialogUtil.dismissDialog(shopInfoDialog);
				shopInfoDialog = DialogUtil.createLoadingDialog(context);
				shopInfoDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// The request and the JSON parse run off the main thread; only the
							// handler touches views.
							String msg = InterfaceUtil.sendRequest(context, "payment/store", bodyMap);
							RespShopInfo resp = JsonUtil.deserializeObject(msg, RespShopInfo.class, null);
							shopInfoHandler.sendMessage(shopInfoHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							// Any exception here, a parse failure included, reaches the handler as
							// what -1, which closes the dialog and shows the generic error.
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
	 * Built with the no-argument Handler constructor during activity construction, so it is bound
	 * to the main thread's looper, and handleMessage may update views.
	 */
	private Handler shopInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(shopInfoDialog);
			if (msg.what == 0) {
				RespShopInfo resp = (RespShopInfo) msg.obj;
				// Only "0000" counts as success; every other code goes to
				// InterfaceUtil.defaultResultCode and leaves the earlier data in place.
				if ("0000".equals(resp.getRcode())) {
					shopList = resp.getD();
					coinUrl = resp.getUrl();
					coinnum = resp.getCoinnum();
					coinid = resp.getCoinid();
					coinconf = resp.getChargeconf();
					wocoinconf = resp.getWochargeconf();
					ImageCacheMgr.getInstance().loadImage(coinUrl, img_qb);
					// The recharge row is made visible here, after the coin fields that recharge()
					// forwards have been set.
					rl_qb.setVisibility(View.VISIBLE);
					tv_balance.setText(ShopActivity.this.getResources().getString(R.string.balance) + coinnum);
					// The reply is stored before notifyDataSetChanged because getView reads
					// getBeannum from it while the rows redraw.
					ShopActivity.this.resp = resp;
					adapter.notifyDataSetChanged();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		};
	};

	/**
	 * 跳转到购买卡片界面
	 */
	private void toBuyCard(String title, String url, int id, int price) {
		Intent it = new Intent(context, CardBuyActivity.class);
		it.putExtra("title", title);
		it.putExtra("url", url);
		it.putExtra("id", id);
		it.putExtra("price", price);
		it.putExtra("coinnum", coinnum);
		startActivity(it);
	}

	/**
	 * 跳转到购买签到豆的界面
	 */
	private void toBuyQd(ShopInfo shop) {
		Intent it = new Intent(context, QDBuyActivity.class);
		it.putExtra("name", shop.getName());
		it.putExtra("url", shop.getUrl());
		it.putExtra("id", shop.getWeaponid());
		it.putExtra("coinnum", coinnum);
		it.putExtra("price", shop.getPrice());
		it.putExtra("beanpurchaseconf", resp.getBeanpurchaseconf());
		it.putExtra("beannum", resp.getBeannum());
		startActivity(it);
	}

	/****
	 * 页面销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(shopInfoHandler);
	}

	/***
	 * 返回
	 * 
	 * @param v
	 */
	public void toBack(View v) {
		finish();
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		public int getCount() {
			// No data means zero rows, so getView and its clicks are only reached after shopList
			// and resp have both been set.
			return shopList != null ? shopList.size() : 0;
		}

		/**
		 * getItem and getItemId return placeholders; rows read shopList directly and attach their
		 * own click listener.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is offered for reuse; a reused view returns
			// its ViewHolder from its tag instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_right, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_portrait);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.msg = (TextView) convertView.findViewById(R.id.tv_lastMsg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShopInfo shop = shopList.get(position);
			// An item with weaponid 6 is the sign-in bean item. Its title has no price, and its
			// second line shows the bean balance from resp. Any other item shows a title such as
			// name(price + the zhang_rk text), with its description below.
			if (6 != shop.getWeaponid()) {
				holder.title.setText(shop.getName() + "(" + shop.getPrice() + context.getResources().getString(R.string.zhang_rk));
				holder.msg.setText(shop.getDes());
			} else {
				holder.title.setText(shop.getName());
				holder.msg.setText(ShopActivity.this.getResources().getString(R.string.balance) + resp.getBeannum());
			}
			ImageCacheMgr.getInstance().loadImage(shop.getUrl(), holder.img);
			// A new listener is set on each bind, so a recycled row view opens the item it now
			// shows and not the item it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (6 == shop.getWeaponid()) {// 签到
						toBuyQd(shop);
					} else {// 物品
						toBuyCard(shop.getName(), shop.getUrl(), shop.getWeaponid(), shop.getPrice());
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
	}

	/**
	 * 页面刷新
	 */
	@Override
	public void refreshActivity(String str) {
		// The MyDialogListener callback: "coin_short" opens recharge, "my_bag" opens the bag, and
		// any other string is ignored.
		if (COIN_SHORT.equals(str)) {// 去充值
			recharge();
		} else if (MY_BAG.equals(str)) {// 跳转到我的背包
			toMyBag();
		}
	}
}
