/*
 * Lets the user buy beans (豆) either as a typed quantity at a fixed price of 1 each or by picking
 * a preset package parsed from the beanpurchaseconf extra, then posts the purchase to the server.
 * onCreate reads the intent extras and the stored uid/sessionid, builds the package list and
 * starts a background fetch of the weapon description. The field choose (-1 for a typed quantity,
 * else a package row), together with buynum and buyPrice, decides what toNext checks and confirms.
 * Network calls run on plain threads and report back through Handlers that dismiss the shared
 * waitDialog and update views.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RechargeItem;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespWeaponInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.ListViewUtil;
import cn.net.fendario.xrbridge.mini.util.MyDialogListener;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 抢豆购买
 *
 */
public class QDBuyActivity extends Activity implements View.OnClickListener,
		MyDialogListener {// 购买界面

	private static final String TAG = "QDBuyActivity";
	private Context context;
	private TextView tv_coin_left, tv_coin_right;// 余k币
	/**
	 * Raw package config from the intent: entries separated by ';', each written as
	 * coinNum,moneyNum.
	 */
	private String beanpurchaseconf;
	private TextView tv_detail;// 武器信息，描述
	private EditText et_num;
	private TextView tv_cut, tv_add;
	private MyAdpter adapter;
	private List<RechargeItem> coinList;
	/**
	 * price is fixed at 1 in onCreate, so buyPrice equals buynum for a typed quantity; coinnum is
	 * the spendable balance that every cost check compares against.
	 */
	private int uid, beannum, coinnum, price, id;
	private String sessionid;
	/**
	 * -1 means the typed quantity is used; otherwise it is the index of the selected package row
	 * in coinList.
	 */
	private int choose = -1;
	/**
	 * maxnum caps a typed quantity; buynum and buyPrice are kept in step with et_num by
	 * EditChangedListener.
	 */
	private int maxnum, buyPrice, buynum = 1;
	/**
	 * Shared by both requests; each handler dismisses whichever dialog was last assigned here.
	 */
	private Dialog waitDialog;
	private String detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qd);
		StatService.setSessionTimeOut(600);
		context = this;
		beanpurchaseconf = getIntent().getStringExtra("beanpurchaseconf");// 商品
		String url = getIntent().getStringExtra("url");// 图片
		String name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", 0);// 武器id
		beannum = getIntent().getIntExtra("beannum", 0);// 当前余额
		coinnum = getIntent().getIntExtra("coinnum", 0);// 可用K币
		// Every typed bean costs one coin, so buyPrice equals buynum until the text changes.
		price = 1;
		buyPrice = price;

		TextView head = (TextView) findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.buy) + name);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		ImageCacheMgr.getInstance().loadImage(url, iv_img);
		tv_price.setText(context.getResources().getString(R.string.balance)
				+ beannum);
		tv_name.setText(name);

		if (!StringUtil.isEmptyOrNull(beanpurchaseconf)) {
			// Entries that fail to split or parse are skipped by the catch, so coinList may hold
			// fewer items than there are entries.
			String[] coinstrs = beanpurchaseconf.split(";");
			if (coinstrs != null && coinstrs.length > 0) {
				coinList = new ArrayList<RechargeItem>();
				for (int i = 0; i < coinstrs.length; i++) {
					try {
						String str[] = coinstrs[i].split(",");
						RechargeItem item = new RechargeItem();
						item.setCoinNum(Integer.valueOf(str[0]));// 转成豆
						item.setMoneyNum(Double.valueOf(str[1]));// 转成元
						coinList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Typed quantities must stay below the first package's money value: for
				// 100,10;500,45 the first value 10 gives maxnum 9.
				maxnum = (int) Math.floor(coinList.get(0).getMoneyNum()) - 1;
			}
		}

		ListView listview = (ListView) findViewById(R.id.listView);
		// coinList stays null when the config is empty; getCount then reports zero rows and maxnum
		// stays 0.
		adapter = new MyAdpter(coinList, 0);
		listview.setAdapter(adapter);
		ListViewUtil.setListViewHeightBasedOnChildren(listview, adapter);
		listview.setOnItemClickListener(listener);

		// Login identity sent with both server requests.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		tv_coin_left = (TextView) findViewById(R.id.tv_coin_left);
		tv_coin_right = (TextView) findViewById(R.id.tv_coin_right);
		tv_cut = (TextView) findViewById(R.id.tv_cut);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(this);
		tv_cut.setOnClickListener(this);
		et_num = (EditText) findViewById(R.id.et_num);
		et_num.setSelection(1);
		// From here on every text change recomputes buynum and buyPrice and may clear a package
		// selection.
		et_num.addTextChangedListener(new EditChangedListener());

		tv_coin_left.setText(context.getResources().getString(R.string.lk_keyong)
				+ coinnum+ context.getResources().getString(R.string.coin_rk));
		tv_coin_right.setText(price + context.getResources().getString(R.string.qb));
		// Runs last, after tv_detail is bound, because infoHandler writes the description into it.
		getWeaponInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// An empty field counts as 0, so pressing + on an empty field proposes 1.
		String numStr = et_num.getText().toString();
		int num = 0;
		if (!StringUtil.isEmptyOrNull(numStr)) {
			num = Integer.valueOf(numStr);
		}
		switch (v.getId()) {
		case R.id.tv_cut:
			// The minus button never takes the count below 1.
			if (num > 1) {
				et_num.setText("" + (num - 1));
				et_num.setSelection(et_num.getText().length());
			}
			break;
		case R.id.tv_add:
			// + is refused when the new count would exceed maxnum or its cost (count * price)
			// would exceed coinnum; e.g. with maxnum 9 and a count of 9 the limit message is
			// shown.
			if (num + 1 > maxnum) {
				SysUtil.showMsg(context, context.getResources().getString(R.string.mostenter)
						+ maxnum + context.getResources().getString(R.string.ge));
			} else if ((num + 1) * price > coinnum) {
				SysUtil.showMsg(context, context.getResources().getString(R.string.balance_short));
			} else {
				et_num.setText("" + (num + 1));
				et_num.setSelection(et_num.getText().length());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the description of weapon id off the UI thread; when NetUtil reports no network,
	 * nothing is sent and no dialog is shown.
	 */
	private void getWeaponInfo() {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("weaponid", id);
							String msg = InterfaceUtil.sendRequest(context,
									"payment/weaponinfo", bodyMap);
							RespWeaponInfo resp = (RespWeaponInfo) JsonUtil
									.deserializeObject(msg,
											RespWeaponInfo.class, null);
							// Handing the result to infoHandler moves the UI work back to the main
							// thread.
							infoHandler.sendMessage(infoHandler
									.obtainMessage(0, resp));
						} catch (Exception e) {
							// what -1 signals any failure in the request or in parsing the reply.
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	/**
	 * Created during field initialisation on the UI thread, so its messages are handled there.
	 */
	private Handler infoHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;
				// 0000 is the success code; any other code goes to the shared handling in
				// InterfaceUtil.
				if ("0000".equals(resp.getRcode())) {
					detail = resp.getDes();
					tv_detail.setText(detail);
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * 选择商品列表
	 */
	private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// Setting the text to 0 first fires afterTextChanged, which zeroes buynum and buyPrice
			// without touching choose. choose is set only afterwards, so the new selection
			// survives and the typed quantity no longer applies.
			et_num.setText("0");
			et_num.setSelection(1);
			choose = position;
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Renders the coinList rows; the checkmark marks the row equal to choose, so calling
	 * notifyDataSetChanged after choose changes redraws it.
	 */
	public class MyAdpter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(context);
		List<RechargeItem> list;
		int type;

		public MyAdpter(List<RechargeItem> list, int type) {
			this.list = list;
			this.type = type;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
			final RechargeItem cp = list.get(position);
			final ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking their views
			// up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_qd, null);
				holder.tv_coin = (TextView) convertView
						.findViewById(R.id.tv_coin);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.img_choose = (ImageView) convertView
						.findViewById(R.id.img_choose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_coin.setText(cp.getCoinNum() + context.getResources().getString(R.string.dou));
			// The money value is shown rounded, e.g. 9.5 displays as 10, while toNext compares the
			// unrounded value against coinnum.
			holder.tv_money.setText("" + Math.round(cp.getMoneyNum()));
			if (position == choose) {
				holder.img_choose.setVisibility(View.VISIBLE);
			} else {
				holder.img_choose.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView tv_coin, tv_money;
		public ImageView img_choose;
	}

	public void toBack(View v) {
		finish();
	}

	/**
	 * Checks run in order. For a typed quantity it checks zero, then cost above coinnum, then a
	 * count above maxnum; for a package it compares the package's money with coinnum. Example:
	 * buynum 6 with coinnum 5 stops at the balance check. The confirmation dialog gets the typed
	 * count or the package's coin count as its text, with this activity as listener.
	 */
	public void toNext(View v) {
		if (choose == -1 && buynum == 0) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.enter_buynum_rt));
		} else if (choose == -1 && buyPrice > coinnum) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.balance_short));
		} else if (choose == -1 && buynum > maxnum) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.mostenter) + maxnum
					+ context.getResources().getString(R.string.ge));
		} else if (choose > -1 && coinList.get(choose).getMoneyNum() > coinnum) {
			SysUtil.showMsg(context, context.getResources().getString(R.string.balance_short));
		} else {
			if (choose == -1) {
				DialogUtil.createDialog(context, context.getResources().getString(R.string.will_kouchu)
						+ buyPrice + context.getResources().getString(R.string.surebuy_rw), buynum + "", this);
			} else {
				DialogUtil.createDialog(context, context.getResources().getString(R.string.will_kouchu)
						+ coinList.get(choose).getMoneyNum() + context.getResources().getString(R.string.surebuy_rw),
						coinList.get(choose).getCoinNum() + "", this);
			}
		}
	}

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Positive input sets buynum and buyPrice and drops any package selection. Empty input
			// or 0 zeroes both, which toNext then rejects for a typed purchase. Example: typing 3
			// gives buyPrice 3 and shows 3 in tv_coin_right.
			String num = et_num.getText().toString();
			if (!StringUtil.isEmptyOrNull(num) && Integer.valueOf(num) > 0) {
				buynum = Integer.valueOf(num);
				buyPrice = buynum * price;
				tv_coin_right.setText(buyPrice
						+ context.getResources().getString(R.string.qb));
				if (choose != -1) {
					choose = -1;
					adapter.notifyDataSetChanged();
				}
			} else {
				buynum = 0;
				buyPrice = buynum * price;
				tv_coin_right.setText(buyPrice
						+ context.getResources().getString(R.string.qb));
			}
		}
	}

	@Override
	public void refreshActivity(String text) {
		// MyDialogListener callback: the text is parsed as the purchase quantity, so it must be
		// numeric; null starts nothing.
		if (text != null) {
			sureBuy(Integer.valueOf(text));
		}
	}

	/**
	 * Posts uid, sessionid and num to payment/purchasebean on a worker thread; without network no
	 * request is sent and no dialog is shown.
	 */
	private void sureBuy(final int num) {
		try {
			if (NetUtil.checkNet(this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							// For a package this is its coin count, not its price.
							bodyMap.put("num", num);// 购买数量
							String msg = InterfaceUtil.sendRequest(context,
									"payment/purchasebean", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
									RespRcodeMsg.class, null);
							buyHandler
									.sendMessage(buyHandler.obtainMessage(0, resp));
						} catch (Exception e) {
							buyHandler.sendEmptyMessage(-1);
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
	 * On success it shows a toast and closes the activity; on failure the activity stays open so
	 * the user can try again.
	 */
	private Handler buyHandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					Toast.makeText(QDBuyActivity.this, context.getResources().getString(R.string.buy_suc),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
}
