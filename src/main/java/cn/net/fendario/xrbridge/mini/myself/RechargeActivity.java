/*
 * Shows a top-up screen: it parses two sets of recharge options from intent extras, shows each set
 * in its own ListView, keeps one selection across both lists, and starts a payment screen for the
 * chosen option. onCreate reads the extras and the stored uid and sessionid, gives both lists one
 * click listener, then calls getWeaponInfo. getWeaponInfo runs its request on a background thread
 * and posts the reply to infoHandler, so the description is set on the main thread. The selection
 * is held as a row position plus a list type in choose and chooseType. MyAdpter reads them when
 * drawing rows, and recharge reads them to pick the list and the target activity.
 */
package cn.net.fendario.xrbridge.mini.myself;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.alipay.PayDemoActivity;
import cn.net.fendario.xrbridge.mini.entity.RechargeItem;
import cn.net.fendario.xrbridge.mini.entity.RespWeaponInfo;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.ListViewUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeActivity extends Activity {

	private static final String TAG="RechargeActivity";

	private Context context;

	private String detail;

	/**
	 * Options parsed from the coinstr extra. Stays null when that extra is null or empty, which
	 * the adapter treats as zero rows.
	 */
	private List<RechargeItem> coinList;
	/**
	 * Options from the wocoinstr extra, in the same format, shown in the second list and paid
	 * through WoPayActivity.
	 */
	private List<RechargeItem> coinListWo;
	private TextView tv_detail;
	private TextView tv_wo;
	/**
	 * 0 selects the coinList list and 1 the coinListWo list; together with choose it marks the
	 * single selected row across both lists, and the defaults select the first row of the first
	 * list.
	 */
	private int chooseType=0;

	private Dialog waitDialog;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; what 0 carries
	 * the parsed reply, any other what means the request failed.
	 */
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespWeaponInfo resp = (RespWeaponInfo) msg.obj;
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

	private int id;
	private int price;
	private int uid;
	private String sessionid;
	private String url;

	/**
	 * Row position of the selection, used by both lists; it only identifies a row together with
	 * chooseType.
	 */
	private int choose = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		StatService.setSessionTimeOut(600);
		context = this;
		// Missing extras fall back to null or 0; id is later sent as weaponid, and price is only
		// shown after the balance label.
		url = getIntent().getStringExtra("url");
		id = getIntent().getIntExtra("id", 0);
		price=getIntent().getIntExtra("price",0);

		TextView  head=(TextView)findViewById(R.id.tv_headTitle);
		head.setText(context.getResources().getString(R.string.rech));

		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_wo = (TextView) findViewById(R.id.tv_wo);

		ImageCacheMgr.getInstance().loadImage(url, iv_img);

		tv_price.setText(context.getResources().getString(R.string.balance)+price);
		tv_name.setText(context.getResources().getString(R.string.qb));

		// entries are separated by ';', each entry is "coins,money,bonus"
		String coinstr = getIntent().getStringExtra("coinstr");
		// For "100,10,0;500,50,80" this yields two items: 100 coins for 10.0 with no bonus, and
		// 500 coins for 50.0 with a bonus of 80. An entry that is too short, such as "100,10", or
		// not numeric throws inside the try and is skipped, so the list may hold fewer items than
		// there are entries.
		if (!StringUtil.isEmptyOrNull(coinstr)) {
			String[] coinstrs = coinstr.split(";");
			if (coinstrs != null && coinstrs.length > 0) {
				coinList = new ArrayList<RechargeItem>();
				for (int i = 0; i < coinstrs.length; i++) {
					try {
						String[] str = coinstrs[i].split(",");
						RechargeItem item = new RechargeItem();
						item.setCoinNum(Integer.valueOf(str[0]));
						item.setMoneyNum(Double.valueOf(str[1]));
						item.setQdNum(Integer.valueOf(str[2]));
						coinList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// tv_wo becomes visible whenever this extra is non-empty, even if none of its entries
		// parse.
		coinstr = getIntent().getStringExtra("wocoinstr");
		if (!StringUtil.isEmptyOrNull(coinstr)) {
			String[] coinstrs = coinstr.split(";");
			if (coinstrs != null && coinstrs.length > 0) {
				coinListWo = new ArrayList<RechargeItem>();
				for (int i = 0; i < coinstrs.length; i++) {
					try {
						String[] str = coinstrs[i].split(",");
						RechargeItem item = new RechargeItem();
						item.setCoinNum(Integer.valueOf(str[0]));
						item.setMoneyNum(Double.valueOf(str[1]));
						item.setQdNum(Integer.valueOf(str[2]));
						coinListWo.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			tv_wo.setVisibility(View.VISIBLE);
		}
		ListView listview = (ListView) findViewById(R.id.listView);
		adapter = new MyAdpter(coinList,0);
		listview.setAdapter(adapter);
		// The click listener reads this tag back as chooseType, so it must match the type passed
		// to the adapter.
		listview.setTag(0);
		ListViewUtil.setListViewHeightBasedOnChildren(listview, adapter);
		listview.setOnItemClickListener(listener);

		// Loaded before getWeaponInfo starts its thread, which sends these values.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");

		ListView listviewWo = (ListView) findViewById(R.id.listViewWo);
		adapterWo =new MyAdpter(coinListWo,1);
		listviewWo.setAdapter(adapterWo);
		listviewWo.setTag(1);
		ListViewUtil.setListViewHeightBasedOnChildren(listviewWo, adapterWo);
		listviewWo.setOnItemClickListener(listener);

		getWeaponInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void getWeaponInfo() {
		try {
			// With no network, no dialog is shown and no request is made.
			if (NetUtil.checkNet(RechargeActivity.this)) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				// The request runs off the main thread; success or failure comes back through
				// infoHandler, which also dismisses the loading dialog.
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
							RespWeaponInfo resp = JsonUtil.deserializeObject(msg,
									RespWeaponInfo.class, null);
							infoHandler.sendMessage(infoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "异常", e);
			FaultCollectUtil.regAndSendErrRecThread(context,e);
		}
	}

    // the list's tag tells which payment type the chosen item belongs to
    private final AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        // Both adapters are refreshed so the checkmark disappears from the previously chosen list
        // as well as appearing in the new one.
        choose=pos;
        chooseType=(Integer) av.getTag();
        adapter.notifyDataSetChanged();
        adapterWo.notifyDataSetChanged();
        }
	};
	
	public void toBack(View v) {
		this.finish();
	}


	/**
	 * Uses choose as an index into the list named by chooseType and passes that item's money as
	 * price and its coins as amount: type 0 opens PayDemoActivity, type 1 opens WoPayActivity.
	 * Does nothing when coinList is null.
	 */
	public void recharge(View v) {
		if (coinList!=null){
			if (chooseType==0)
			{
				 RechargeItem recharge=coinList.get(choose);
				 Intent it=new Intent(context,PayDemoActivity.class);
				 it.putExtra("price", recharge.getMoneyNum());
				 it.putExtra("amount",recharge.getCoinNum());
				 this.startActivity(it);
				
			} else {
				RechargeItem recharge=coinListWo.get(choose);
				Intent it=new Intent(context,WoPayActivity.class);
				 it.putExtra("price", recharge.getMoneyNum());
				 it.putExtra("amount",recharge.getCoinNum());
				 this.startActivity(it);
			}
		}
	}

	private MyAdpter adapter;
    private MyAdpter adapterWo;
	/**
	 * Draws one option list; type is compared with chooseType so a row shows the checkmark only in
	 * the list that holds the selection.
	 */
	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(context);
		List<RechargeItem> list;
		int type;

		public MyAdpter(List<RechargeItem> list,int type) {
			this.list = list;
			this.type=type;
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
			// The click listener and recharge work from the row position and the activity's lists,
			// not from getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RechargeItem cp = list.get(position);
			ViewHolder holder;
			// New rows are inflated once and keep their views in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_recharge,
						null);
				holder.tv_coin = (TextView) convertView
						.findViewById(R.id.tv_coin);
				holder.tv_qd = (TextView) convertView.findViewById(R.id.tv_qd);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.img_choose = (ImageView) convertView
						.findViewById(R.id.img_choose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Bonus badge: 0 hides it, values below 1000 (e.g. 80) use the short background, and
			// 1000 and above (e.g. 1500) use the long one.
			if (cp.getQdNum()==0){
				holder.tv_qd.setVisibility(View.GONE);
			}else if (cp.getQdNum()<1000) {
				holder.tv_qd.setVisibility(View.VISIBLE);
				holder.tv_qd.setBackgroundResource(R.drawable.send_qd);
				holder.tv_qd.setText("送"+cp.getQdNum());
			}else {
				holder.tv_qd.setVisibility(View.VISIBLE);
				holder.tv_qd.setBackgroundResource(R.drawable.send_qd_long);
				holder.tv_qd.setText("送"+cp.getQdNum());
			}
			holder.tv_coin.setText(cp.getCoinNum()+context.getResources().getString(R.string.qb));
			holder.tv_money.setText(context.getResources().getString(R.string.percoin)+cp.getMoneyNum());
			// Example: after tapping row 2 of the second list, choose is 2 and chooseType is 1, so
			// row 2 of the first list stays unchecked.
			if (position == choose&&type==chooseType) {
				holder.img_choose.setVisibility(View.VISIBLE);
			} else {
				holder.img_choose.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's four views; stored as the row's tag by getView.
	 */
	public final class ViewHolder {
		public TextView tv_coin;
		public TextView tv_qd;
		public TextView tv_money;
		public ImageView img_choose;
	}
}
