/*
 * Shows the teams of one organization match and opens a team's member page when a row is tapped.
 * Each onResume calls getData, which asks the "orgmatch/teams" endpoint on a worker thread with
 * uid, sessionid and orgid. The reply goes to handler on the main thread, which refills list,
 * list2 and list3 and can split the teams across up to three tabs by sub-match org id. The
 * selected tab (lable) and the search text (sname) are shared state: the adapters and the click
 * listener all use them to pick which of the six lists to read.
 */
package cn.net.fendario.xrbridge.mini.match.orgmatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.OrgTeams;
import cn.net.fendario.xrbridge.mini.entity.RespOrgTeams;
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
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 团体页面
 */

public class OrgTeamActivity extends Activity{
	
	private static final String TAG = "OrgTeamActivity";
	
	private Context context;
	private Dialog waitDialog = null;
	private RelativeLayout lay_title;
	private EditText et_search;
	private int uid;
	private String sessionid;
	/**
	 * Index of the selected tab, 0, 1 or 2, starting at 0. Together with sname it decides which
	 * list every adapter and the click listener read.
	 */
	private int lable;
	/**
	 * Read from the "orgid" intent extra, 0 when absent, and sent with every team request.
	 */
	private int orgid;
	/**
	 * Teams of the first sub-match, or all teams when the reply has no split; list2 and list3 hold
	 * the second and third sub-matches.
	 */
	private ArrayList<OrgTeams> list=new ArrayList<OrgTeams>();
	private ArrayList<OrgTeams> list2=new ArrayList<OrgTeams>();
	private ArrayList<OrgTeams> list3=new ArrayList<OrgTeams>();
	/**
	 * Subsets of list, list2 and list3 whose names contain sname. They are rebuilt only in
	 * onSearch, not when new data arrives.
	 */
	private ArrayList<OrgTeams> slist=new ArrayList<OrgTeams>();
	private ArrayList<OrgTeams> slist2=new ArrayList<OrgTeams>();
	private ArrayList<OrgTeams> slist3=new ArrayList<OrgTeams>();
	
	/**
	 * All three adapters run the same MyAdapter logic against the outer lable and sname, so each
	 * one shows the selected tab's list rather than a list of its own.
	 */
	private MyAdapter adapter;//适配器
	private MyAdapter adapter2;//适配器
	private MyAdapter adapter3;//适配器
	private TextView typeLabel1;
	private TextView typeLabel2;
	private TextView typeLabel3;
	/**
	 * Last trimmed search text. While it is null or empty, rows come from the full lists;
	 * otherwise they come from the filtered slists.
	 */
	String sname;
	
	private ListView listView;
	private ListView listView2;
	private ListView listView3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_team);

		//设置session过期时间为10分钟
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
				
		context = this;
		//标题
		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.team_detail));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		// Views and adapters are bound here, but no data is loaded; onResume does that, so coming
		// back from the member page refetches the teams.
		orgid = getIntent().getIntExtra("orgid", 0);
		adapter=new MyAdapter(this);
		adapter2=new MyAdapter(this);
		adapter3=new MyAdapter(this);
		listView=(ListView)findViewById(R.id.listView);
		listView2=(ListView)findViewById(R.id.listView2);
		listView3=(ListView)findViewById(R.id.listView3);
		lay_title=(RelativeLayout) findViewById(R.id.lay_title);
		listView.setAdapter(adapter);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		et_search=(EditText) findViewById(R.id.et_search);
		listView.setOnItemClickListener(itemClickListener);
		listView2.setOnItemClickListener(itemClickListener);
		listView3.setOnItemClickListener(itemClickListener);
		// Runs after the lists are bound. Because lable is still 0 at this point, the first tab is
		// highlighted.
		initTabLable();
	}
	//搜索
	public void onSearch(View v){
		sname=et_search.getText().toString().trim();
		slist.clear();
		slist2.clear();
		slist3.clear();
		if(!StringUtil.isEmptyOrNull(sname)){
			for(OrgTeams t:list){
				if(t.getName().contains(sname)){
					slist.add(t);
				}
			}
			for(OrgTeams t:list2){
				if(t.getName().contains(sname)){
					slist2.add(t);
				}
			}
			for(OrgTeams t:list3){
				if(t.getName().contains(sname)){
					slist3.add(t);
				}
			}
		}
		// Notifying every adapter is needed because getCount now reads a different list whenever
		// sname changes between empty and non-empty.
		adapter.notifyDataSetChanged();
		adapter2.notifyDataSetChanged();
		adapter3.notifyDataSetChanged();
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		//百度统计
		StatService.onResume(this);
		
		// Passing 1 makes getData show the loading dialog, so every resume shows it while a fresh
		// request runs.
		getData(1);
	}

	
	//团体列表响应
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			Intent intent = new Intent(context, OrgTeamMemberActivity.class);
			if(StringUtil.isEmptyOrNull(sname)){
				if(lable==0){
					intent.putExtra("teamid", list.get(position).getTeamid());
					intent.putExtra("team", list.get(position).getName());
					startActivity(intent);
				}else if(lable==1){
					intent.putExtra("teamid", list2.get(position).getTeamid());
					intent.putExtra("team", list2.get(position).getName());
					startActivity(intent);
				}else{
					intent.putExtra("teamid", list3.get(position).getTeamid());
					intent.putExtra("team", list3.get(position).getName());
					startActivity(intent);}		
			}else{
				if(lable==0){
					intent.putExtra("teamid", slist.get(position).getTeamid());
					intent.putExtra("team", slist.get(position).getName());
					startActivity(intent);
				}else if(lable==1){
					intent.putExtra("teamid", slist2.get(position).getTeamid());
					intent.putExtra("team", slist2.get(position).getName());
					startActivity(intent);
				}else{
					intent.putExtra("teamid", slist3.get(position).getTeamid());
					intent.putExtra("team", slist3.get(position).getName());
					startActivity(intent);
				}
			}
		}	
	};
	//tab响应事件
	private View.OnClickListener labelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (view == typeLabel1) {
				lable=0;
				typeLabel1.setBackgroundResource(R.drawable.tab);
				typeLabel1.setTextColor(Color.WHITE);
				typeLabel2.setBackgroundColor(Color.TRANSPARENT);
				typeLabel2.setTextColor(Color.parseColor("#6cb515"));
				typeLabel3.setBackgroundColor(Color.TRANSPARENT);
				typeLabel3.setTextColor(Color.parseColor("#6cb515"));
				listView.setVisibility(View.VISIBLE);
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();			
			}else if (view == typeLabel2) {
				lable=1;
				typeLabel2.setBackgroundResource(R.drawable.tab);
				typeLabel2.setTextColor(Color.WHITE);
				typeLabel1.setBackgroundColor(Color.TRANSPARENT);
				typeLabel1.setTextColor(Color.parseColor("#6cb515"));
				typeLabel3.setBackgroundColor(Color.TRANSPARENT);
				typeLabel3.setTextColor(Color.parseColor("#6cb515"));
				listView.setVisibility(View.GONE);
				listView2.setVisibility(View.VISIBLE);
				listView3.setVisibility(View.GONE);
				adapter2.notifyDataSetChanged();				
			}else if (view == typeLabel3) {
				lable=2;
				typeLabel3.setBackgroundResource(R.drawable.tab);
				typeLabel3.setTextColor(Color.WHITE);
				typeLabel1.setBackgroundColor(Color.TRANSPARENT);
				typeLabel1.setTextColor(Color.parseColor("#6cb515"));
				typeLabel2.setBackgroundColor(Color.TRANSPARENT);
				typeLabel2.setTextColor(Color.parseColor("#6cb515"));
				listView.setVisibility(View.GONE);
				listView2.setVisibility(View.GONE);
				listView3.setVisibility(View.VISIBLE);	
				adapter3.notifyDataSetChanged();
			}
		}
	};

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
			int count=0;
			if(StringUtil.isEmptyOrNull(sname)){
				if(lable==0){
					if (list!=null) {
						count = list.size();
					}
				}else if(lable==1){
					if (list2!=null) {
						count = list2.size();
					}
				}else{
					if (list3!=null) {
						count = list3.size();
					}
				}
			}else{
				if(lable==0){
					if (slist!=null) {
						count = slist.size();
					}
				}else if(lable==1){
					if (slist2!=null) {
						count = slist2.size();
					}
				}else{
					if (slist3!=null) {
						count = slist3.size();
					}
				}			
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Items are fetched straight from the outer lists by position, so getItem and
			// getItemId are not used for lookups here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			OrgTeams t=null;
			if(StringUtil.isEmptyOrNull(sname)){
				if(lable==0){
					 t = list.get(position);
				}else if(lable==1){
					 t = list2.get(position);
				}else{
					 t = list3.get(position);}	
				}else{
					if(lable==0){
						t= slist.get(position);
					}else if(lable==1){
						t= slist2.get(position);
					}else{
						t= slist3.get(position);
					}
					
			}
			final OrgTeams s=t;
			final ViewHolder holder;
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = mInflater.inflate(R.layout.org_team_item, null);
				holder.tv_leader= (TextView) convertView.findViewById(R.id.tv_leader);
				holder.tv_team= (TextView) convertView.findViewById(R.id.tv_team);				
			    holder.rank =(TextView) convertView.findViewById(R.id.tv_rank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The rank is the position within the list being shown. The third row of a filtered
			// list shows 3, whatever its place in the full list.
			holder.rank.setText(position+1+"");
			holder.tv_leader.setText(s.getLeader());
			// The name and signnum are joined with no separator.
			holder.tv_team.setText(s.getName()+s.getSignnum());
		    // Only the first row is drawn orange, and only when its team has getMyteam() == 1. The
		    // grey branch is required because recycled rows may still carry the orange colors.
		    if(position==0&&s.getMyteam()==1){
		    	holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
		    	holder.tv_team.setTextColor(Color.parseColor("#ed6f1b"));
		    	holder.tv_leader.setTextColor(Color.parseColor("#ed6f1b"));}
		    else{
		    	holder.rank.setTextColor(Color.parseColor("#555555"));
		    	holder.tv_team.setTextColor(Color.parseColor("#555555"));
		    	holder.tv_leader.setTextColor(Color.parseColor("#555555"));
		    }
			
			return convertView;
		}
		
		
	}

	/**
	 * Caches a row's three text views in the row tag, so getView doesn't look them up again on
	 * reuse.
	 */
	public final class ViewHolder {

		public TextView rank;//名次
		public TextView tv_leader;//领队
		public TextView tv_team;//团体
	}	
	
	
	/**
	 * Binds the three tabs to labelClickListener and styles them the same way as the click handler
	 * does for the current lable.
	 */
	private void initTabLable() {
		typeLabel1 = (TextView) findViewById(R.id.type_label_1);
		typeLabel2 = (TextView) findViewById(R.id.type_label_2);
		typeLabel3 = (TextView) findViewById(R.id.type_label_3);
		typeLabel1.setOnClickListener(labelClickListener);
		typeLabel2.setOnClickListener(labelClickListener);
		typeLabel3.setOnClickListener(labelClickListener);
		if (lable == 0) {
			typeLabel1.setBackgroundResource(R.drawable.tab);
			typeLabel1.setTextColor(Color.WHITE);
			typeLabel2.setBackgroundColor(Color.TRANSPARENT);
			typeLabel2.setTextColor(Color.parseColor("#6cb515"));
			typeLabel3.setBackgroundColor(Color.TRANSPARENT);
			typeLabel3.setTextColor(Color.parseColor("#6cb515"));
		} else if (lable == 1) {
			typeLabel2.setBackgroundResource(R.drawable.tab);
			typeLabel2.setTextColor(Color.WHITE);
			typeLabel1.setBackgroundColor(Color.TRANSPARENT);
			typeLabel1.setTextColor(Color.parseColor("#6cb515"));
			typeLabel3.setBackgroundColor(Color.TRANSPARENT);
			typeLabel3.setTextColor(Color.parseColor("#6cb515"));
		} else if (lable == 2) {
			typeLabel3.setBackgroundResource(R.drawable.tab);
			typeLabel3.setTextColor(Color.WHITE);
			typeLabel1.setBackgroundColor(Color.TRANSPARENT);
			typeLabel1.setTextColor(Color.parseColor("#6cb515"));
			typeLabel2.setBackgroundColor(Color.TRANSPARENT);
			typeLabel2.setTextColor(Color.parseColor("#6cb515"));
		}
	}
	/**
	 * When there is no network, nothing is shown and no request is sent. Only type 1 shows the
	 * loading dialog, and the one caller passes 1.
	 */
	private void getData(final int type) {
		try {
			if (NetUtil.checkNet(OrgTeamActivity.this)) {
				if (type == 1) {
					waitDialog = DialogUtil.createLoadingDialog(context);
					waitDialog.show();
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The request and the JSON parsing run off the main thread. Success posts
						// what 0 with the parsed reply; any exception posts what -1 and is
						// reported through FaultCollectUtil.
						try {							
							//请求服务器
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
											
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("orgid", orgid);
							String msg = InterfaceUtil.sendRequest(context, "orgmatch/teams", bodyMap);
							RespOrgTeams resp = JsonUtil.deserializeObject(msg, RespOrgTeams.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));

						} catch (Exception e) {
							//异常则返回-1
							handler.sendEmptyMessage(-1);
							//日志采集和发送
							FaultCollectUtil.regAndSendErrRec(context,e);
						}
					}
				}).start();
			} 
			
		} catch (Exception e) {
			// Catches failures while setting up the request, such as creating the dialog or
			// starting the thread. These are only reported.
			FaultCollectUtil.regAndSendErrRec(context,e);
		}
	}
	
	/**
	 * 
	 * 返回按钮被点击触发此方法
	 * @param v
	 */
	public void toBack(View v){		
		finish();
	}
	
	
	
	//停止handler
	@Override
	public void onDestroy() {	
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * the views and lists directly.
	 */
	protected Handler handler = new Handler(){	
		@Override
		public void handleMessage(Message msg) {
			//隐藏等待框	
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				// Clearing before refilling keeps repeated resumes from adding the same teams
				// twice.
				list.clear();
				list2.clear();
				list3.clear();
				RespOrgTeams resp=(RespOrgTeams)msg.obj;
				// "0000" is the success code. Any other code is passed to
				// InterfaceUtil.defaultResultCode.
				if("0000".equals(resp.getRcode())){
					// With no submatchs the tab bar is hidden, and list is pointed at the reply's
					// team list rather than copied into.
					if(StringUtil.isEmptyOrNull(resp.getSubmatchs())){		
						//如果为单组织直接显示团体
						lay_title.setVisibility(View.GONE);
						list=resp.getTeams();
						adapter.notifyDataSetChanged();
					}else{
						// submatchs holds ";"-separated "orgid,name" entries. Part 0 is compared
						// with each team's orgid, and part 1 becomes the tab text. For example,
						// "12,North;15,South" gives two tabs: teams with orgid 12 go to list and
						// 15 to list2. Teams matching no entry are dropped, and entries beyond the
						// third are ignored.
						String[] matchs = resp.getSubmatchs().split(";");
						if(matchs.length>2){
							String[] lable1=matchs[0].split(",");
							String[] lable2=matchs[1].split(",");
							String[] lable3=matchs[2].split(",");
							typeLabel1.setText(lable1[1]);
							typeLabel2.setText(lable2[1]);
							typeLabel3.setText(lable3[1]);
							lay_title.setVisibility(View.VISIBLE);
							typeLabel3.setVisibility(View.VISIBLE);
							for(OrgTeams t:resp.getTeams()){
								if(t.getOrgid()==Integer.valueOf(lable1[0])){
									list.add(t);
									continue;
								}else if(t.getOrgid()==Integer.valueOf(lable2[0])){
									list2.add(t);
									continue;
								}else if(t.getOrgid()==Integer.valueOf(lable3[0])){
									list3.add(t);
								}
							}
							adapter.notifyDataSetChanged();
							adapter2.notifyDataSetChanged();
							adapter3.notifyDataSetChanged();
						}else if(matchs.length>1){
							String[] lable1=matchs[0].split(",");
							String[] lable2=matchs[1].split(",");
							typeLabel1.setText(lable1[1]);
							typeLabel2.setText(lable2[1]);
							lay_title.setVisibility(View.VISIBLE);
							// With exactly two sub-matches the third tab is hidden.
							typeLabel3.setVisibility(View.GONE);
							for(OrgTeams t:resp.getTeams()){
								if(t.getOrgid()==Integer.valueOf(lable1[0])){
									list.add(t);
									continue;
								}else if(t.getOrgid()==Integer.valueOf(lable2[0])){
									list2.add(t);
								}
							}
							adapter.notifyDataSetChanged();
							adapter2.notifyDataSetChanged();
						}else if(matchs.length>0){
							lay_title.setVisibility(View.GONE);
							list=resp.getTeams();
							adapter.notifyDataSetChanged();
						}
					}
				}else {
					//如果返回码有误，提示错误码信息
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				//返回-1时服务器报错
				SysUtil.showErrorMsg(context);
			}
		}
	};
}
