/*
 * Lets the user search classes by name and join one from the result list. onSearch checks the
 * input and shows a loading dialog. groupSearch then posts "group/search" on a background thread
 * and passes the parsed reply to handler on the main thread, which stores the image base URL and
 * the list that MyAdapter draws. A row's button either joins at once through groupSearchAdd and
 * shandler when the group has no pwd, or opens GroupVerifyActivity for a result. A result code of
 * 1 from that screen closes this one as well.
 */
package cn.net.fendario.xrbridge.mini.group;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespGroupSearch;
import cn.net.fendario.xrbridge.mini.entity.RespGroupSearch.GroupSearch;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.ImgUtil;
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

public class GroupSearchActivity extends Activity {
	/**
	 * Loaded from shared preferences in onCreate, sent with every request and forwarded to
	 * GroupInfoActivity or GroupVerifyActivity.
	 */
	private int uid;
	private Context context;
	private String sessionid;
	private Dialog waitDialog;
	private EditText et_search;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * gid, gname and gurl are set by a row click just before groupSearchAdd, and read back by
	 * shandler when it opens GroupInfoActivity.
	 */
	private int gid;
	private String gname;
	private String gurl;
	/**
	 * Image base address from the last successful search; row images and the gurl extra append the
	 * group id and "&lut=0" to it.
	 */
	private String url;
	private TextView tv_search_null;
	/**
	 * Stays null until the first successful search, and getCount reports 0 rows while it is null.
	 */
	private ArrayList<GroupSearch> groupList = null;

	/**
	 * Created during field initialisation on the main thread, so replies posted from the worker
	 * thread are handled there. A what of 0 carries the parsed response, while -1 means the
	 * request or parsing threw.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Done before any branch, so the loading dialog closes on success, on a server error
			// code and on a failure alike.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespGroupSearch resp = (RespGroupSearch) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					url = resp.getUrl();
					groupList = resp.getGs();
					// notifyDataSetChanged runs whatever the size, so an empty result clears the
					// rows left from the previous search and shows the empty label instead.
					if (groupList==null||groupList.size()==0) {
						tv_search_null.setVisibility(View.VISIBLE);
					} else {
						tv_search_null.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					
				} else {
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
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_search);

		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);

		this.context = this;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText("搜索班级");

		et_search = (EditText) findViewById(R.id.et_search);
		tv_search_null = (TextView) findViewById(R.id.tv_search_null);
		adapter = new MyAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Does nothing when checkNet returns false. Input made only of spaces counts as empty after
	 * trim. The dialog is shown here and closed later by handler.
	 */
	public void onSearch(View v) {
		try {
			if (NetUtil.checkNet(this)) {
				// This local shadows the gname field, so the field keeps the last clicked group's
				// name.
				String gname = et_search.getText().toString().trim();
				if (StringUtil.isEmptyOrNull(gname)) {
					this.showMsg("请输入班级名称  ");
				} else {
					waitDialog = DialogUtil.createLoadingDialog(this);
					waitDialog.show();

					groupSearch(gname);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both the success path and the exception path post to handler, so the loading dialog is
	 * always dismissed.
	 */
	public void groupSearch(final String gname) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gname", gname);
					String msg = InterfaceUtil.sendRequest(
							GroupSearchActivity.this, "group/search",
							bodyMap);
					RespGroupSearch resp = JsonUtil.deserializeObject(msg,
							RespGroupSearch.class, null);
					handler.sendMessage(handler.obtainMessage(0, resp));
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					FaultCollectUtil
							.regAndSendErrRec(GroupSearchActivity.this, e);
				}
			}
		}).start();

	}

	/**
	 * Handles the reply to a direct join. On "0000" it opens GroupInfoActivity with the group
	 * saved at click time and finishes this screen. On "9934" it shows a message that the class is
	 * full.
	 */
	protected Handler shandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					showMsg(context.getResources().getString(
							R.string.operate_success));
					Intent it = new Intent(GroupSearchActivity.this,
							GroupInfoActivity.class);
					it.putExtra("uid", uid);
					it.putExtra("sessionid", sessionid);
					it.putExtra("gid", gid);
					it.putExtra("gname", gname);
					it.putExtra("gurl", gurl);
					startActivity(it);
					finish();
				}else if("9934".equals(resp.getRcode())){
					showMsg("班级成员已达上限  ");
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			}else{
				SysUtil.showErrorMsg(context);
			}
		}
	};

	/**
	 * The parameter shadows the field, but the only caller passes the field's own value.
	 */
	public void groupSearchAdd(final int gid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, Object> bodyMap = new HashMap<String, Object>();
					bodyMap.put("uid", uid);
					bodyMap.put("sessionid", sessionid);
					bodyMap.put("gid", gid);
					String msg = InterfaceUtil.sendRequest(
							GroupSearchActivity.this,
							"group/searchadd", bodyMap);
					RespRcodeMsg resp = JsonUtil.deserializeObject(msg,
							RespRcodeMsg.class, null);
					shandler.sendMessage(shandler.obtainMessage(0, resp));
				} catch (Exception e) {
					shandler.sendEmptyMessage(-1);
					FaultCollectUtil
							.regAndSendErrRec(GroupSearchActivity.this, e);
				}
			}
		}).start();

	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return groupList != null ? groupList.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.group_search_item,
						null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_portrait);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.btnAdd = (Button) convertView.findViewById(R.id.btn_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are recycled through the ViewHolder stored as the view's tag, so only the
			// contents are rebound here.
			final GroupSearch g = groupList.get(position);
			// With no base URL, the bundled default image is shown with its corners rounded at
			// radius 20.
			if (StringUtil.isEmptyOrNull(url)) {
				holder.img.setImageBitmap(ImgUtil.toRoundCorner(
						ImgUtil.getBitmapFromResources(GroupSearchActivity.this,
								R.drawable.img_default), 20));
			} else {
				ImageCacheMgr.getInstance().loadImage(url + g.getGid() +"&lut=0", holder.img, 20,
						GroupSearchActivity.this);
			}
			// A join of 0 means not yet a member, shown with a black "join" label; any other value
			// gives a grey "joined" label.
			if (g.getJoin()==0) {
				holder.btnAdd.setText("加入班级");
				holder.btnAdd.setTextColor(Color.parseColor("#000000"));
			}else{
				holder.btnAdd.setText("已加入");
				holder.btnAdd.setTextColor(Color.parseColor("#8b8b8b"));
			}
			// The listener is replaced on every bind, so a recycled row acts on the group it
			// currently shows.
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// There are three outcomes. A group not joined and with an empty pwd is joined
					// directly. A group not joined but with a pwd opens the verify screen with
					// request code 1. A group already joined does nothing.
					if (g.getJoin()==0&&StringUtil.isEmptyOrNull(groupList.get(position).getPwd())) {
							gid = g.getGid();
							gname = g.getGname();
							gurl = url + g.getGid() + "&lut=0";
							groupSearchAdd(gid);
						} else  {
							if(g.getJoin()==0){
							Intent intent = new Intent(GroupSearchActivity.this,
									GroupVerifyActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("sessionid", sessionid);
							intent.putExtra("gid", g.getGid());
							intent.putExtra("gname", g.getGname());
							intent.putExtra("gurl", url + g.getGid() + "&lut=0");
							intent.putExtra("pwd", g.getPwd());
							startActivityForResult(intent, 1);
							}
						}						
				}
			});
			holder.title.setSelected(true);
			holder.title.setText(g.getGname());	
			
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public Button btnAdd;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// GroupVerifyActivity returns 1 only after a successful join. Pressing back there gives a
		// different code, so this screen stays open.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}
	private void showMsg(String msg) {
		Toast t = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		t.show();
	}

	public void toBack(View view) {
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both handlers are stopped because a worker thread may still post a reply after the
		// screen is destroyed.
		HandlerUtil.stopHandler(handler);
		HandlerUtil.stopHandler(shandler);
	}
}
