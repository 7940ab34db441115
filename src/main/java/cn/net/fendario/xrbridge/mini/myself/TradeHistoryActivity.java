/*
 * Shows two paged lists for the signed-in user, recharge orders and income/expense trade records,
 * and switches between them with two tab labels. Both lists load through getDatas, which sends the
 * request on a worker thread and posts the parsed reply to a Handler. That Handler appends the
 * rows, then advances or closes that list's page counter and refreshes its adapter. The recharge
 * list loads on create, while the trade list loads the first time its tab is opened. Either list
 * fetches more when the user starts dragging after its last row is on screen. Tapping a recharge
 * row opens its detail screen, and onResume applies a paid marker read from preferences.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.alipay.TradeDetailActivity;
import cn.net.fendario.xrbridge.mini.entity.RecordTrade;
import cn.net.fendario.xrbridge.mini.entity.RespTradeHistory;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TradeHistoryActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "TradeHistoryActivity";
	
	protected ListView listView,listView_trade;
	
	/**
	 * Rows of the recharge list; MyAdapter reads them by position, and onResume and the item click
	 * index into them directly.
	 */
	private ArrayList<RespTradeHistory.Record> datas;
	private MyAdapter adapter;
	private MyAdapterTrade adapter_trade;
	/**
	 * Next recharge page to request, starting at 0; -1 means the last reply was short or empty, so
	 * scrolling stops asking for more.
	 */
	private int page;
	/**
	 * Shared by both lists: true from request start until the Handler processes the reply, so
	 * neither list's scroll listener starts a second request meanwhile.
	 */
	private boolean loading=false;
	private int uid;
	private String sessionid;
	private Context context;
	private LinearLayout lay_list,lay_list_trade;
	private TextView recharge_label,trade_label;
	/**
	 * Next trade page to request, with the same -1 rule as page; its 0 value also gates the lazy
	 * first load in onClick.
	 */
	private int tradepage;
	private ArrayList<RecordTrade> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_history);
		StatService.setSessionTimeOut(600);
		context=this;
		// Read once here, then sent with every request and passed on to the detail screen.
		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
		TextView txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.payments));
		recharge_label=(TextView)findViewById(R.id.recharge_label);
		trade_label=(TextView)findViewById(R.id.trade_label);
		lay_list=(LinearLayout)findViewById(R.id.lay_list);
		lay_list_trade=(LinearLayout)findViewById(R.id.lay_list_trade);
		recharge_label.setOnClickListener(this);
		trade_label.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.listView);
		listView_trade=(ListView)findViewById(R.id.listView_trade);
		datas=new ArrayList<RespTradeHistory.Record>();
		adapter=new MyAdapter(this);
		listView.setAdapter(adapter);
		//获取交易记录
		list=new ArrayList<RecordTrade>();
		adapter_trade=new MyAdapterTrade(this);
		listView_trade.setAdapter(adapter_trade);
		initEvent();
		// Only the recharge list is fetched at start; the trade list waits until its tab is
		// selected.
		getDatas(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		int pay_position=SharedPreferencesUtil.loadInt(this, "pay_position");
		// A stored value n > 0 marks row n-1 as status 1 (shown as success); for example, 3
		// updates datas.get(2). The key is then reset to -1 so the change applies once, and an
		// out-of-range index is caught.
		if(pay_position>0){
			try{
				RespTradeHistory.Record  record=datas.get(pay_position-1);
				record.setStatus(1);
				adapter.notifyDataSetChanged();
				SharedPreferencesUtil.saveInt(this, "pay_position", -1);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	private void initEvent(){
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Number of rows up to and including the last visible one; it equals the adapter count
			// once the bottom row is on screen.
			private int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(!loading && page!=-1){
					// Example: 10 rows, first visible 6, 4 visible gives lastItem 10, which equals
					// the count, so the next page is requested. The check runs only when a touch
					// drag starts, not on every scroll frame.
					if(lastItem==adapter.getCount() && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
						getDatas(1);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem=firstVisibleItem+visibleItemCount;
			}
		});
		
		listView_trade.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			private int lastItemtrade;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same end-of-list rule as the recharge list, applied to the trade rows and
				// tradepage.
				if(!loading && tradepage!=-1){
					if(lastItemtrade==adapter_trade.getCount() && scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
						getDatas(2);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItemtrade=firstVisibleItem+visibleItemCount;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View v,
					int position, long id) {
				Intent it=new Intent(TradeHistoryActivity.this,
						TradeDetailActivity.class);
				it.putExtra("uid", uid);
				it.putExtra("sessionid", sessionid);
				// The record is sent serialized along with its row index, so the detail screen
				// gets the full row without another request.
				it.putExtra("record", (Serializable) datas.get(position));
				it.putExtra("pay_position", position);
				startActivity(it);
			}
		});
	}
	 
	private void getDatas(final int type){
		if(NetUtil.checkNet(this)){
			// Built on the calling (main) thread, so handleMessage can touch views; what 0 carries
			// the parsed reply, and any other what means the request failed.
			final Handler handler=new Handler(){
				public void handleMessage(Message msg) {
					// Cleared before any branch, so failures and error codes also allow the next
					// load.
					loading=false;
					if(msg.what==0){
						RespTradeHistory  res=(RespTradeHistory)msg.obj;
						if ("0000".equals(res.getRcode())) {
							int size=res.getSize();
							if(type==1){
								ArrayList<RespTradeHistory.Record> cm=res.getD();
								if(cm!=null){
									datas.addAll(cm);
									// size is the page size from the reply: with size 10, getting
									// 10 rows moves to the next page, while getting 7 means the
									// end has been reached.
									if(cm.size()<size){
										page=-1;
									}else{
										page++;
									}
								}else{
									// A missing row list also ends paging for this list.
									page=-1;
								}
								adapter.notifyDataSetChanged();
							}else{
								ArrayList<RecordTrade> rt=res.getD1();
								if(rt!=null){
									list.addAll(rt);
									if(rt.size()<size){
										tradepage=-1;
									}else{
										tradepage++;
									}
								}else{
									tradepage=-1;
								}
								adapter_trade.notifyDataSetChanged();;
							}
						} else {
							// Non-"0000" codes go to the shared result handler, and the lists stay
							// unchanged.
							InterfaceUtil.defaultResultCode(TradeHistoryActivity.this, res);
						}
					}else{
						SysUtil.showErrorMsg(TradeHistoryActivity.this.context);
					}
				};
			};
			
			// Set before the thread starts, so scroll events during the request cannot start
			// another one.
			loading=true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> params=new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("sessionid", sessionid);
						// type 1 selects recharge records and any other value selects trade
						// records; the page comes from the matching counter.
						params.put("type", type);
						if(type==1){
							params.put("page", page);
						}else{
							params.put("page", tradepage);
						}
						String json=InterfaceUtil.sendRequest(TradeHistoryActivity.this,
								"https://learn.service.example/bs/",
								"payment/tradehistory", params);
						RespTradeHistory  res=(RespTradeHistory)JsonUtil.deserializeObject(
								json, RespTradeHistory.class, null);
						
						handler.sendMessage(handler.obtainMessage(0, res));
					} catch (Exception e) {
						// Any network or parse exception reaches here, so the UI shows the error
						// message and clears loading, and the fault is reported.
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(TradeHistoryActivity.this, e);
					}
				}
			}).start();
		}
	}
	
	public void toBack(View v){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back, without key repeat, closes the screen; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

@Override
public void onClick(View v) {
	Log.e(TAG, "onClick");
	// The chosen label gets the tab background and white text, the other turns transparent with
	// green text, and only the matching list container stays visible.
	switch(v.getId()){
		case R.id.recharge_label:
			recharge_label.setBackgroundResource(R.drawable.tab);
			recharge_label.setTextColor(Color.WHITE);
			trade_label.setBackgroundColor(Color.TRANSPARENT);
			trade_label.setTextColor(Color.parseColor("#6cb515"));
			lay_list.setVisibility(View.VISIBLE);
			lay_list_trade.setVisibility(View.GONE);
			break;
		case R.id.trade_label:
			trade_label.setBackgroundResource(R.drawable.tab);
			trade_label.setTextColor(Color.WHITE);
			recharge_label.setBackgroundColor(Color.TRANSPARENT);
			recharge_label.setTextColor(Color.parseColor("#6cb515"));
			lay_list_trade.setVisibility(View.VISIBLE);
			lay_list.setVisibility(View.GONE);
			// Lazy first load: it runs only while there are no trade rows and tradepage is still
			// 0, so tapping the tab again does not refetch. A failed first attempt leaves both
			// unchanged, so the next tap retries.
			if(list.size()==0&&tradepage==0){
				getDatas(2);
			}
			break;
		
	}
}
	
	/**
	 * getItem returns null; rows are taken straight from datas by position.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return datas!=null?datas.size():0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RespTradeHistory.Record r=datas.get(position);
			ViewHolder holder;
			// The row layout is inflated once and its views are cached in the tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				 holder = new ViewHolder();   

		            convertView = mInflater.inflate(R.layout.trade_history_item,null);   
		            holder.ordernum = (TextView)convertView.findViewById(R.id.ordernum);   
		            holder.amount = (TextView)convertView.findViewById(R.id.amount);   
		            holder.createtime = (TextView)convertView.findViewById(R.id.createtime);
		            holder.ordertype = (TextView)convertView.findViewById(R.id.ordertype);
		            holder.status = (TextView)convertView.findViewById(R.id.status);

		            convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.ordernum.setText(context.getResources().
						getString(R.string.ordernum_rm) + r.getOrdernum());
			holder.amount.setText(r.getAmount());
			holder.createtime.setText(r.getCreatetime());
			holder.ordertype.setText(r.getOrdertype());
			
			// Status 1, 2 and 3 set matching text and color (grey, orange, grey); any other value
			// only sets the grey color.
			if(r.getStatus()==1){
				//充值成功
				holder.status.setText(context.getResources().
						getString(R.string.trade_success));
				holder.status.setTextColor(Color.parseColor("#666666"));
			}else if(r.getStatus()==2){
				//等待支付
				holder.status.setText(context.getResources().
						getString(R.string.wait_pay2));
				holder.status.setTextColor(Color.parseColor("#ff7700"));
			}else if(r.getStatus()==3){
				//充值超时
				holder.status.setText(context.getResources().
						getString(R.string.order_timeout));
				holder.status.setTextColor(Color.parseColor("#666666"));
			}else{
				holder.status.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}
	}
	
	class ViewHolder {   
        public TextView ordernum;   
        public TextView amount;
        public TextView createtime;
        public TextView ordertype;
        public TextView status;
    } 
	//设置交易收入支出记录
	private class MyAdapterTrade extends BaseAdapter{
		
		/**
		 * Backs listView_trade from list, using the same view-holder reuse as MyAdapter.
		 */
		private LayoutInflater mInflater;

		public MyAdapterTrade(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list!=null?list.size():0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RecordTrade r = list.get(position);
			ViewHolderTrade holder;
			if (convertView == null) {
				 holder = new ViewHolderTrade();
				 convertView = mInflater.inflate(R.layout.trade_history_item2,null);   
				 holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				 holder.tv_action = (TextView)convertView.findViewById(R.id.tv_action);
				 holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
		         convertView.setTag(holder);
			} else {
				holder = (ViewHolderTrade)convertView.getTag();
			}
			holder.tv_time.setText(r.getTime());
			holder.tv_action.setText(r.getActiondes());
			holder.tv_money.setText(r.getMoneydes());
			// Amounts whose text starts with "+" are drawn red; others keep the layout's color.
			if(!StringUtil.isEmptyOrNull(r.getMoneydes())){
				if(r.getMoneydes().startsWith("+")){
					holder.tv_money.setTextColor(Color.parseColor("#ff3b30"));
				}
			}
			return convertView;
		}
	}
	
	class ViewHolderTrade {
		public TextView tv_time;
		public TextView tv_action;
        public TextView tv_money;
    }
	
}
