/*
 * Lets the user sign up for an organization match, either by creating a team or by joining an
 * existing one, with two tabs to switch between the modes. At startup it fetches the create-team
 * form settings from orgmatch/createteaminput. The join tab fetches the team list from
 * orgmatch/teams and shows it through MyAdapter. Each request runs on its own background thread
 * and posts its decoded response to one of three Handlers; those Handlers run on the main thread,
 * dismiss the shared waitDialog and update the views. Creating a team goes through onSignUp
 * validation and then orgmatch/createteam, while a row button joins a team that has no secret
 * through orgmatch/join.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.XRBridge;
import cn.net.fendario.xrbridge.mini.entity.OrgTeams;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.entity.RespOrgCreateteaminput;
import cn.net.fendario.xrbridge.mini.entity.RespOrgTeams;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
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
 * The fields below are shared between the click handlers, the worker threads that read them while
 * building request bodies, and the three Handlers that write the results back.
 */
public class OrgSignUpDetailActivity extends Activity{
	private static final String TAG = "OrgSignUpDetailActivity";
	private Context context;
	private EditText et_name;
	private EditText et_pwd;
	private EditText et_code;
	private EditText et_tel;
	private EditText et_realname;
	private TextView tv_tip;
	private TextView tv_join_tip;
	private TextView tv_classname;
	private LinearLayout ll_classname;
	private Dialog waitDialog;
	private Button btn_signup;
	private TextView create_label;
	private TextView join_label;
	private LinearLayout lay_left;
	private LinearLayout lay_right;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * True when the create form must include a match code; set only when a createteaminput
	 * response is handled.
	 */
	private boolean code;
	private int uid;
	private String sessionid;
	private String name;
	private String pwd;
	private String matchcode;
	/**
	 * Comma-terminated list of the selected group ids, rebuilt on every submit from checkClass.
	 */
	private String invitegids = "";
	private String realname;		
	private String tel;
	private int orgid;
	/**
	 * Teams from the last orgmatch/teams response whose rcode was "0000". It is null until that
	 * first load, and both MyAdapter and the row click listener index into it.
	 */
	private ArrayList <OrgTeams> list;
	/**
	 * 0 for the create tab (the default before any tap), 1 for the join tab; onResume and jhandler
	 * both branch on it.
	 */
	private int labeltype;
	/**
	 * Groups picked in ChooseGroupActivity. It is sent back to that screen each time the picker
	 * opens and turned into invitegids on submit.
	 */
	private ArrayList<RespMyGroup.MyGroup> checkClass;
	private boolean load = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_signup_detail);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		et_name = (EditText)findViewById(R.id.et_name);
		et_pwd = (EditText)findViewById(R.id.et_pwd);
		et_code = (EditText)findViewById(R.id.et_code);
		et_realname = (EditText)findViewById(R.id.et_realname);
		et_tel = (EditText)findViewById(R.id.et_tel);
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		tv_join_tip = (TextView)findViewById(R.id.tv_join_tip);
		tv_classname = (TextView)findViewById(R.id.tv_classname);
		ll_classname = (LinearLayout)findViewById(R.id.ll_classname);
		context = this;
		// uid and sessionid go into every request body; orgid falls back to 0 when the launching
		// intent has no extra.
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		orgid = getIntent().getIntExtra("orgid", 0);
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.org_sign));
		btn_signup = (Button)findViewById(R.id.btn_signup);
		create_label = (TextView)findViewById(R.id.create_label);
		join_label = (TextView)findViewById(R.id.join_label);
		lay_left = (LinearLayout)findViewById(R.id.lay_left);
		lay_right = (LinearLayout)findViewById(R.id.lay_right);
		// The same listener class serves all three clickable views and picks its branch by
		// comparing view ids.
		create_label.setOnClickListener(new LableClickListener());
		join_label.setOnClickListener(new LableClickListener());
		ll_classname.setOnClickListener(new LableClickListener());
		adapter = new MyAdapter(this);
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Row positions match list indexes because MyAdapter draws rows straight from list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position,
					long id) {
				Intent intent=new Intent(context,OrgTeamMemberActivity.class);
				intent.putExtra("teamid", list.get(position).getTeamid());
				intent.putExtra("team", list.get(position).getName());
				startActivity(intent);
			}
		});
		// Only the create-form settings load here; the team list is fetched once the join tab is
		// chosen.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (data != null) {
				// If the result intent has no extras, the exception is caught below and the label
				// keeps its old text.
				checkClass = (ArrayList) data.getExtras().getSerializable("checkClass");
				if (checkClass != null) {
					StringBuffer classname = new StringBuffer();
					// An empty selection clears the label, one group shows its bare name, and
					// several get a trailing separator each, so groups "A" and "B" show "A;B;".
					if (checkClass.size() == 0) {
						classname =new StringBuffer();
					}else if (checkClass.size() == 1) {
						classname.append(checkClass.get(0).getGname());
					} else {
						for (RespMyGroup.MyGroup f : checkClass) {
							classname.append(f.getGname() + ";");
						}
					}
					tv_classname.setText(classname.toString());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Loads the team list on a worker thread and hands it to jhandler. With no network it does
	 * nothing and shows no dialog.
	 */
	private void getJoinData(){
		try {
			if (NetUtil.checkNet(this)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("orgid", orgid);
						String msg = InterfaceUtil.sendRequest(context,"orgmatch/teams", bodyMap);
						RespOrgTeams resp = JsonUtil.deserializeObject(msg, RespOrgTeams.class, null);
						// what 0 carries the parsed response; any exception, including a parse
						// failure, sends -1 instead.
						jhandler.sendMessage(jhandler.obtainMessage(0, resp));
					} catch (Exception e) {
						jhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(context, e);
		}		
	}
	/**
	 * Joins a team that has no secret. The result goes to handler as what 1, which keeps it apart
	 * from the createteaminput reply that arrives on the same Handler as what 0.
	 */
	private void signUp(final int teamid) {
		try {
		if (NetUtil.checkNet(this)) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("teamid", teamid);
						bodyMap.put("deviceid",XRBridge.getImeiOrDeviceId(context));
						String msg = InterfaceUtil.sendRequest(context,"orgmatch/join", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
						handler.sendMessage(handler.obtainMessage(1, resp));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Refreshes the team list when the screen comes back with the join tab selected, for
		// example after returning from the join or member screens.
		if(labeltype == 1){
			getJoinData();	
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Switches between the create and join panels, or opens the group picker.
	 */
	private class LableClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getId() == create_label.getId()) {
				labeltype = 0;
				create_label.setBackgroundResource(R.drawable.tab);
				create_label.setTextColor(Color.WHITE);
				join_label.setBackgroundColor(Color.TRANSPARENT);
				join_label.setTextColor(Color.parseColor("#6cb515"));
				// In the create tab the team list and its empty-list tip are both hidden.
				lay_right.setVisibility(View.GONE);
			    tv_join_tip.setVisibility(View.GONE);
				lay_left.setVisibility(View.VISIBLE);
			}else if(v.getId() == join_label.getId()) {
				labeltype = 1;
				join_label.setBackgroundResource(R.drawable.tab);
				join_label.setTextColor(Color.WHITE);
				create_label.setBackgroundColor(Color.TRANSPARENT);
				create_label.setTextColor(Color.parseColor("#6cb515"));
				lay_right.setVisibility(View.VISIBLE);
				lay_left.setVisibility(View.GONE);
				tv_join_tip.setVisibility(View.GONE);
				// The list is fetched again each time the join tab is tapped, not only the first
				// time.
				getJoinData();
			}else if(v.getId() == ll_classname.getId()) {
			    Intent intent=new Intent(context,ChooseGroupActivity.class);
			    Bundle bundle = new Bundle();
			    bundle.putSerializable("checkClass",checkClass);
			    intent.putExtras(bundle);
			    // onActivityResult does not check the request code, so any returned intent that
			    // carries checkClass updates the selection.
			    startActivityForResult(intent, 0);
			}
		}
	}
	/**
	 * Fetches the hints and flags that shape the create-team form; the result goes to handler as
	 * what 0.
	 */
	private void getData(){
		try {
			if (NetUtil.checkNet(this)) {
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("orgid", orgid);
						String msg = InterfaceUtil.sendRequest(context,"orgmatch/createteaminput", bodyMap);
						RespOrgCreateteaminput resp = JsonUtil.deserializeObject(msg, RespOrgCreateteaminput.class, null);
						handler.sendMessage(handler.obtainMessage(0, resp));
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(context, e);
		}		
	}
	/**
	 * Checks the create form field by field, in order, and stops at the first failure. Every check
	 * except the banned-word one shows a toast.
	 */
	public void onSignUp(View v) {
		name = et_name.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(name)) {
			Toast.makeText(getApplicationContext(), "名称不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}else if (SysUtil.banwords(context, name)) {
				return;
		}
		pwd = et_pwd.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(pwd)) {
			Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.spwd_notnull), Toast.LENGTH_LONG).show();
			return;
		}else if(pwd.length()<6){
			Toast.makeText(getApplicationContext(), getString(R.string.spwd_six), Toast.LENGTH_LONG).show();
			return;
		}
		realname = et_realname.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(realname)) {
			Toast.makeText(getApplicationContext(), "真实姓名不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		tel = et_tel.getText().toString().trim();
		if(StringUtil.isEmptyOrNull(tel)) {
			Toast.makeText(getApplicationContext(), "联系电话不能为空  ", Toast.LENGTH_LONG).show();
			return;
		}
		// The match code is read and required only when the last createteaminput response had
		// matchcode 1.
		if(code == true){
			matchcode = et_code.getText().toString().trim();
			if(StringUtil.isEmptyOrNull(matchcode)) {
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.mcode_notnull), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Resetting first keeps an earlier submit's ids from piling up; groups with gids 3 and 7
		// give "3,7,".
		invitegids = "";
		if(checkClass != null && checkClass.size() > 0){
			for (RespMyGroup.MyGroup group : checkClass){
				invitegids = invitegids + group.getGid()+","; 
			}
		}
		onSignup();
	}
	/**
	 * Submits the create-team request on a worker thread. The reply goes to signhandler.
	 */
	private void onSignup() {
		try {
		if (NetUtil.checkNet(this)) {
			// The button stays disabled until signhandler runs, which blocks a second submit while
			// the request is in flight.
			btn_signup.setClickable(false);
			waitDialog = DialogUtil.createLoadingDialog(context);
			waitDialog.show();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, Object> bodyMap = new HashMap<String, Object>();
						bodyMap.put("uid", uid);
						bodyMap.put("sessionid", sessionid);
						bodyMap.put("realname", realname);
						bodyMap.put("teamname", name);
						bodyMap.put("secret", pwd);
						// matchcode is null if no code has ever been required, or else the last
						// value read when one was.
						bodyMap.put("matchcode", matchcode);
						bodyMap.put("orgid", orgid);
						bodyMap.put("tel", tel);
						bodyMap.put("invitegids", invitegids);
						bodyMap.put("deviceid",XRBridge.getImeiOrDeviceId(context));
						String msg = InterfaceUtil.sendRequest(context,"orgmatch/createteam", bodyMap);
						RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
						signhandler.sendMessage(signhandler.obtainMessage(0, resp));
					} catch (Exception e) {
						signhandler.sendEmptyMessage(-1);
						FaultCollectUtil.regAndSendErrRec(context, e);
					}
				}
			};
			Thread thread = new Thread(run);
			thread.start();
		}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}		
	}
	public void toBack(View v) {
		this.finish();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Handles orgmatch/teams results on the main thread.
	 */
	protected Handler jhandler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is dismissed before any branch, so it closes on success, error rcode and
			// failure alike.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOrgTeams resp = (RespOrgTeams) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					list = resp.getTeams();
					// The user may have switched back to the create tab while the request was
					// running; in that case both join views stay hidden.
					if(labeltype == 1){
						if(list==null || list.size() == 0 ){
							lay_right.setVisibility(View.GONE);
						    tv_join_tip.setVisibility(View.VISIBLE);
						}else{
							lay_right.setVisibility(View.VISIBLE);
						    tv_join_tip.setVisibility(View.GONE);
						}
					}else{
						lay_right.setVisibility(View.GONE);
					    tv_join_tip.setVisibility(View.GONE);
					}
					// The adapter is notified even when the list is hidden, so its count stays in
					// line with list.
					adapter.notifyDataSetChanged();	
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Handles both the create-form settings (what 0) and the join result (what 1).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOrgCreateteaminput resp = (RespOrgCreateteaminput) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					et_name.setHint(resp.getTeamnamedes());
					et_realname.setHint(resp.getRealnamedes());
					// An isteacher value of 1 shows the class picker row with its hint; any other
					// value hides it.
					if(resp.getIsteacher() == 1){
						ll_classname.setVisibility(View.VISIBLE);
						tv_classname.setHint(resp.getInvitedes());
					}else{
						ll_classname.setVisibility(View.GONE);
					}
					// Only a matchcode of 1 makes the code mandatory. Any non-zero value still
					// shows the field and gives it focus.
					code=resp.getMatchcode()==1? true : false;
					if(resp.getMatchcode() == 0){
						et_code.setVisibility(View.GONE);
					}else{
						et_code.requestFocus();
						et_code.setVisibility(View.VISIBLE);	
					}
					tv_tip.setText(resp.getTips());
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else if (msg.what == 1) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					SysUtil.showMsg(context, context.getResources().getString(R.string.join_suc));
					// After a successful join the list is reloaded to pick up the new state.
					getJoinData();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Handles the create-team result.
	 */
	private Handler signhandler = new Handler() {
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			// The button is re-enabled before branching, so every outcome restores it.
			btn_signup.setClickable(true);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					Intent intent=new Intent(context,OrgTeamActivity.class);
					intent.putExtra("orgid", orgid);
					startActivity(intent);
					// Finishing this screen means Back from the team screen does not return to the
					// form.
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else {
				SysUtil.showErrorMsg(context);
			}
		}
	};
	/**
	 * Caches the row views of a recycled item so they are not looked up again on each bind.
	 */
	public final class ViewHolder {
		public Button btn_status;
		public TextView tv_leader;
		public TextView tv_team;
		public TextView rank;
	}
	/**
	 * Draws list rows straight from the activity's list field rather than from a copy.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		public boolean hasStableIds() {
			return false;
		}
		public int getCount() {
			// Returns zero rows while list is null, before the first successful load.
			return list != null ? list.size() : 0;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int position, View convertView,ViewGroup parent) {
			final OrgTeams s = list.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.org_signup_item, null);
				holder.btn_status = (Button) convertView.findViewById(R.id.btn_status);
				holder.tv_leader = (TextView) convertView.findViewById(R.id.tv_leader);
				holder.tv_team = (TextView) convertView.findViewById(R.id.tv_team);
				holder.rank = (TextView)convertView.findViewById(R.id.tv_rank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with an empty string turns the rank into text before it is set.
			holder.rank.setText(""+s.getRank());
			holder.tv_leader.setText(s.getLeader());
			// Team name and sign-up count are joined without a separator.
			holder.tv_team.setText(s.getName() + s.getSignnum());
			// Only the first row, and only when getMyteam is 1, gets the highlight colour. Every
			// other row sets the default colour explicitly, because a recycled view may still
			// carry the highlight.
			if(position == 0 && s.getMyteam() == 1){
			    holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
			    holder.tv_team.setTextColor(Color.parseColor("#ed6f1b"));
			    holder.tv_leader.setTextColor(Color.parseColor("#ed6f1b"));
			}else{
			    holder.rank.setTextColor(Color.parseColor("#555555"));
			    holder.tv_team.setTextColor(Color.parseColor("#555555"));
			    holder.tv_leader.setTextColor(Color.parseColor("#555555"));
			}
			// A fresh listener is attached on each bind so that a recycled button acts on the team
			// of the current row.
			holder.btn_status.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A team with an empty or null secret is joined at once; otherwise
					// OrgTeamJoinActivity opens for that team.
					if(StringUtil.isEmptyOrNull(s.getSecret())){
						signUp(s.getTeamid());
					}else{
						Intent it = new Intent(context, OrgTeamJoinActivity.class);
						it.putExtra("teamid", s.getTeamid());
						it.putExtra("team", s.getName());
						startActivity(it);
					}
				}
			});
			return convertView;
		}
	}
}
