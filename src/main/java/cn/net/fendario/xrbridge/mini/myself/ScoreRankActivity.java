/*
 * Shows a paged list of score change records for the stored user. onCreate reads uid and sessionid
 * from shared preferences, wires the ListView and its scroll listener, and calls getData for the
 * first page. getData posts the request on a worker thread, and the result comes back through
 * handler on the main thread, which grows list, advances page and redraws through MyAdapter. The
 * scroll flag is cleared before a scroll-triggered request and set again in handler, so a drag
 * does not start a second load while one is pending.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespScoreRank;
import cn.net.fendario.xrbridge.mini.entity.ScoreRank;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScoreRankActivity extends Activity{
	
	private static final String TAG="ScoreRankActivity";
	
	private Context context;
	
	private ArrayList<ScoreRank> list;
	/**
	 * Count of pages already received. It is sent as the page number, so 0 asks for the first
	 * page, and handler increments it after each accepted response.
	 */
	private int page=0;
	/**
	 * Gates scroll-triggered loading. It is set false before getData, set true again when handler
	 * gets any reply or when there is no network, and left false once a reply carries null data.
	 */
	private boolean scroll = true;
	private ListView listView;
	private MyAdapter adapter;
	private int size;
	private int uid;
	private String sessionid;
	
	private String url;
	
	private Dialog waitdialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_score_rank);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context=this;
		TextView  txtTitle=(TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.dsf_detail));

		uid=SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context,"sessionid");
		
		adapter=new MyAdapter(this);
		listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Index one past the last visible row, kept current by onScroll. It equals
			// adapter.getCount() only when the last row is on screen, for example first 5 plus 10
			// visible gives 15 for 15 rows.
			private int lastItem;

			// load the next page when the user drags past the last item
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL && lastItem == adapter.getCount() && scroll) {
					scroll = false; 
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	private void getData(){
	try {
		if (NetUtil.checkNet(this)) {
			// A later page is not requested if the earlier loads left the list empty.
			if (page>0&&(list==null||list.size()==0)) {
				return;
			}
			
			// Only the first load shows the blocking progress dialog, and later pages load
			// silently.
			if (page==0) {
				waitdialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.loading), true);
				waitdialog.setCancelable(true);
			}
			// The request runs off the main thread. Its outcome reaches handler as what 0 with the
			// parsed response, or as what -1 on any exception, which is also reported through
			// FaultCollectUtil.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("page", page);
						String json = InterfaceUtil.sendRequest(context, "https://learn.cardgame.example/bs/","ucenter/mphistory", bodyMap);
						RespScoreRank res = JsonUtil.deserializeObject(json, RespScoreRank.class, null);
						handler.sendMessage(handler.obtainMessage(0,res));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context,e);
					}
				}
			}).start();
			
			
		} else {
			// With no network nothing is requested, so scrolling is re-enabled and the next drag
			// can retry.
			scroll = true;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch list, page and the
	 * adapter. The wait dialog is dismissed for every reply.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitdialog);
			scroll = true;
			if (msg.what==0) {
				RespScoreRank res= (RespScoreRank)msg.obj;
				if ("0000".equals(res.getRcode())) {
					// The first page replaces list, and later pages are appended after page is
					// incremented. For example, the first reply moves page from 0 to 1 and sets
					// list, and the second moves page from 1 to 2, so page>1 and its rows are
					// added.
					if (page==0) {
						list = res.getDatas();
					}
					page++; 
					scroll = true;
					// A reply with null data marks the end and stops further scroll loads.
					if (res.getDatas()==null) {
						scroll=false;
					}
					if (page>1&&res.getDatas()!=null) {
						list.addAll(res.getDatas());
					}
					adapter.notifyDataSetChanged();
				}else{
					// Other result codes go to InterfaceUtil for its default handling and leave
					// the list unchanged.
					InterfaceUtil.defaultResultCode(ScoreRankActivity.this, res);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		};
	};
		
	public void toBack(View v) {
		this.finish();
	}
	
	public class MyAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getCount() {
			// The row count follows list, which handler replaces or extends before calling
			// notifyDataSetChanged.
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
			ViewHolder holder;
			// Recycled rows reuse the TextViews cached in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =mInflater.inflate(R.layout.score_rank_item,null);
				holder. tv_date =(TextView)convertView.findViewById(R.id.tv_date);
				holder. tv_name =(TextView)convertView.findViewById(R.id.tv_name);
				holder. tv_score =(TextView)convertView.findViewById(R.id.tv_score);
				holder. tv_rank =(TextView)convertView.findViewById(R.id.tv_rank);
				convertView.setTag(holder);
			} else {
					holder = (ViewHolder) convertView.getTag();
			}
			
			ScoreRank s=list.get(position);
			holder.tv_rank.setText(s.getRank());
			holder.tv_date.setText(s.getDate());
			holder.tv_name.setText(s.getDes());
			holder.tv_score.setText(s.getChangescore());
			return convertView;
		}
		
	}
	
	public final class ViewHolder {
		public TextView  tv_date,tv_name,tv_score,tv_rank;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handler is passed to HandlerUtil.stopHandler when the activity is destroyed, because
		// the worker thread may still post a reply.
		HandlerUtil.stopHandler(handler);
	}
}
