/*
 * Shows the groups that one organisation offers for a match. On creation it reads uid and
 * sessionid from shared preferences and orgid and gurl from the launching intent, then requests
 * "orgmatch/viewother" on a worker thread. The worker sends the parsed response (what 0) or a
 * failure (what -1) to the handler. The handler dismisses the loading dialog, fills the tip and
 * title, replaces the list and refreshes the adapter. The adapter reads the activity's list field
 * directly, so list and notifyDataSetChanged are changed together on the main thread.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.OrgLookGroupInfo;
import cn.net.fendario.xrbridge.mini.entity.RespOrgLook;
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

public class OrgLookActivity extends Activity {

	private ListView listView;
	private TextView tv_tip;
	private Context context;
	private int uid = 0;
	private int orgid=0;
	private MyAdpter adapter;
	private String sessionid;
	private String gurl;
	private String title = "";
	private static final String TAG = "OrgLookActivity";
	private Dialog waitDialog;
	private TextView tv_title;
	private ArrayList<OrgLookGroupInfo> list;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, which
	 * is the main thread. handleMessage may therefore touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Dismissed before the branch so the loading dialog closes on failure as well as on
			// success.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOrgLook resp = (RespOrgLook) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// Tip visibility is only changed here, so an empty usermatchinfo leaves the
					// tip as the layout set it.
					if (!StringUtil.isEmptyOrNull(resp.getUsermatchinfo())) {
						tv_tip.setVisibility(View.VISIBLE);
						tv_tip.setText(resp.getUsermatchinfo());
					}
					// Kept because OnRight does nothing until title is non-empty.
					title = resp.getTitle();
					tv_title.setText(resp.getTitle());
					// A null groupinfo makes getCount return 0, so the list simply shows no rows.
					list = resp.getGroupinfo();
					adapter.notifyDataSetChanged();
				} else {
					// Any rcode other than "0000" is passed to the shared result-code handling.
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_look);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		listView = (ListView) findViewById(R.id.listView);
		tv_tip = (TextView) findViewById(R.id.tip);
		context = this;
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		// orgid falls back to 0 when the intent carries no "orgid" extra.
		orgid=getIntent().getIntExtra("orgid", 0);
		gurl=getIntent().getStringExtra("gurl");
		
		Button btn = (Button) findViewById(R.id.btn_right);
		btn.setText(context.getResources().getString(R.string.tip));

		tv_title = (TextView) findViewById(R.id.tv_headTitle);
		tv_title.setText("");
	  
		adapter = new MyAdpter(context);
		listView.setAdapter(adapter);
		// Called after the adapter is attached, so the handler's notifyDataSetChanged always has
		// an adapter to refresh.
		getData();
	}

	/**
	 * Returns silently before the response arrives (title still empty) or when the intent had no
	 * gurl.
	 */
	public void OnRight(View v) {

		if (StringUtil.isEmptyOrNull(gurl)||StringUtil.isEmptyOrNull(title)) {
			return;

		}
		Intent it = new Intent(context, OrgWebActivity.class);
		it.putExtra("url", gurl);
		it.putExtra("title", title);
		it.putExtra("orgid", orgid);
		it.putExtra("isShare", "unShare");
		startActivity(it);
	}

	private void getData() {

		try {
			// With no network no dialog is shown and no request is made, so the list stays empty.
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
						
							bodyMap.put("orgid", orgid);
							String msg = InterfaceUtil.sendRequest(context,
									"orgmatch/viewother", bodyMap);
							RespOrgLook resp = JsonUtil
									.deserializeObject(msg,
											RespOrgLook.class, null);
							// msg.obj carries the parsed response, and handleMessage casts it back
							// to RespOrgLook.
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							// Sent before the fault is reported so the dialog still closes and the
							// error message appears.
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			// Catches failures while creating the dialog or starting the thread. Exceptions inside
			// the thread are caught by the inner block.
			FaultCollectUtil.regAndSendErrRecThread(context, e);
		}
	}

	public void toBack(View view) {

		finish();
	}

	public class MyAdpter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdpter(Context context) {

			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public int getCount() {

			// Null-checked so the list can be attached before any data has arrived.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// getItem and getItemId are not used for row content; getView reads list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Positions come bounded by getCount, which reads the same list field.
			final OrgLookGroupInfo data = list.get(position);
			ViewHolder holder = null;
			// On first inflation the holder is stored in the view's tag; recycled views reuse it
			// and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_look, null);
				holder.tv_remark = (TextView) convertView
						.findViewById(R.id.tv_remark);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.btn_status = (Button) convertView
						.findViewById(R.id.btn_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_remark.setText(data.getRemark());
			holder.tv_name.setText(data.getGroupname());
			
			// Both branches set the button label and both text colours, so a recycled row never
			// keeps the previous row's styling.
			if (data.getIsmy()==1) {
				holder.btn_status.setText(OrgLookActivity.this.context.getResources().getString(R.string.joinm));
				holder.tv_remark.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_name.setTextColor(Color.parseColor("#ed6f1b"));
			}else {
				holder.btn_status.setText(OrgLookActivity.this.context.getResources().getString(R.string.weiguan));
				holder.tv_remark.setTextColor(Color.parseColor("#8b8b8b"));
				holder.tv_name.setTextColor(Color.parseColor("#6cb515"));
			}
         
			
			// A new listener is set on each bind so it captures this row's data, not the row the
			// recycled view showed first.
			holder.btn_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (data.getIsmy() == 1) {
						// 参赛
						Intent intent = new Intent(context,
								OrgMatchAtcivity.class);
						intent.putExtra("title", data.getGroupname());
						intent.putExtra("orgid", data.getOrgid());
						intent.putExtra("look", 0);
						intent.putExtra("islevelmatch", 1);
						startActivity(intent);

					} else {
						// 关注
						Intent intent = new Intent(context,OrgMatchAtcivity.class);
						intent.putExtra("title", data.getGroupname());
						intent.putExtra("orgid", data.getOrgid());
						intent.putExtra("look", 0);
						intent.putExtra("islevelmatch", 1);
						startActivity(intent);

					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the three row views looked up once per inflated row.
	 */
	public final class ViewHolder {

		public TextView tv_remark;
		public TextView tv_name;

		public Button btn_status;

	}

}
