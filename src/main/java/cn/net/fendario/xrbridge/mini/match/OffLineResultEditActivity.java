/*
 * Loads the result-entry data for one match from the "offlinematch/enterresultinput" endpoint on a
 * worker thread and shows one swipeable page per table, each page a ListView of boards. The parsed
 * reply comes back to the main thread through infoHandler, which stores it in list and calls
 * initFlipper to build the pages and the dot indicators. Swiping moves currentTurn, the selected
 * dot and the header text together. Tapping a board opens OffLineResultActivity with that board's
 * fields, and onActivityResult writes the returned values back into list and refreshes the tapped
 * page's adapter.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.OffLineEnterResultInput;
import cn.net.fendario.xrbridge.mini.entity.OffLinePbninfo;
import cn.net.fendario.xrbridge.mini.entity.RespOffLineEnterResultInput;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SlidableLayout;
import cn.net.fendario.xrbridge.mini.util.SlidableLayoutListener;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 录入线下赛结果
 * 
 */
public class OffLineResultEditActivity extends Activity {
	private final static String TAG = "OffLineResultEditActivity";
	private Context context;// 上下文
	private int uid;// 用户ID
	private String sessionid;// 会话ID
	private int matchid;// 比赛id

	private String title;// 标题
	private SlidableLayout slidable;// 横向滑动view
	private LinearLayout dotLayout;// 图片标签组
	private ImageView[] mImageViews;// 图片标签
	/**
	 * One-based number of the visible page. It is 0 until initFlipper first runs, and initFlipper
	 * then sets it to 1.
	 */
	private int currentTurn;// 当前标签
	/**
	 * Sent back by back() as the "data" extra, but only when it is non-null.
	 */
	private String edit;
	private Dialog waitDialog;// 提示框
	/**
	 * Holds one entry per page, each with a team id and its board list. It stays null if the reply
	 * has no usable result.
	 */
	private ArrayList<OffLineEnterResultInput> list;
	private TextView tv_title;
	/**
	 * The adapter of the page whose row was tapped last. It is the only adapter onActivityResult
	 * refreshes.
	 */
	private MyAdpter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offline_result_edit);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		uid = SharedPreferencesUtil.loadInt(this, "uid");
		sessionid = SharedPreferencesUtil.loadString(this, "sessionid");
		// If the extra is missing, matchid defaults to 0 and the request is still sent with that
		// value.
		matchid = getIntent().getIntExtra("matchid", 0);
		title = getIntent().getStringExtra("title");
		TextView tvTitle = (TextView) findViewById(R.id.tv_headTitle);
		tvTitle.setText(title);
		tv_title = (TextView) findViewById(R.id.title);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		slidable = (SlidableLayout) findViewById(R.id.slidable);
		// The listener is set before the pages exist, so it guards against a null list itself.
		slidable.setListener(slidableLayoutListener);
		getInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 获取信息
	 */
	private void getInfo() {
		try {
			// Without a network connection nothing is requested, no dialog is shown and the screen
			// stays empty.
			if (NetUtil.checkNet(OffLineResultEditActivity.this)) {
				this.waitDialog = DialogUtil.createLoadingDialog(this.context);
				this.waitDialog.show();
				// The request runs off the main thread. Its result is posted to infoHandler, so
				// views are only touched on the main thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("matchid", matchid);
							String msg = InterfaceUtil.sendRequest(context,
									"offlinematch/enterresultinput", bodyMap);
							RespOffLineEnterResultInput resp = JsonUtil
									.deserializeObject(
											msg,
											RespOffLineEnterResultInput.class,
											null);
							// A message with what 0 carries the parsed response. Network or parse
							// failures go to the catch block instead.
							infoHandler.sendMessage(infoHandler.obtainMessage(
									0, resp));
						} catch (Exception e) {
							Log.e(TAG, "接口通讯异常", e);
							// A message with what -1 makes the handler dismiss the dialog and show
							// the generic error.
							infoHandler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(
									OffLineResultEditActivity.this.context, e);
						}
					}
				}).start();
			}

		} catch (Exception e) {
			Log.e(TAG, "异常", e);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler infoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed first, whichever branch follows.
			DialogUtil.dismissDialog(waitDialog);
			if (msg.what == 0) {
				RespOffLineEnterResultInput resp = (RespOffLineEnterResultInput) msg.obj;
				// 接口返回结果处理
				if ("0000".equals(resp.getRcode())) {
					// 成功
					if (resp.getResult() != null && !resp.getResult().isEmpty() && resp.getResult().get(0) != null) {
						// list is replaced only when the result is non-empty and its first entry
						// is non-null. Otherwise the previous list is kept, and initFlipper logs
						// that there is no data if the list is empty.
						list = resp.getResult();
					}
					initFlipper();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				// 默认错误
				SysUtil.showErrorMsg(context);
			}

		}
	};

	/**
	 * 
	 * 描述：初始化页面指示点
	 */
	private void initPointImage(int selectedView, ArrayList<OffLineEnterResultInput> list) {
		// Old dots are removed so that repeated calls do not stack extra indicators.
		dotLayout.removeAllViews();
		// 根据列表数量创建相应数量的ImageView
		mImageViews = new ImageView[list.size()];
		for (int j = 0; j < list.size(); j++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.dot_unselect);
			image.setPadding(2, 2, 2, 2);
			dotLayout.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mImageViews[j] = image;
		}
		// 设置选中点
		mImageViews[selectedView].setImageResource(R.drawable.dot_selected);
	}

	/**
	 * 初始化滑动页面
	 */
	private void initFlipper() {

		if (list != null && list.size() > 0) {
			// Rebuilding clears the earlier pages first, so each entry in list appears exactly
			// once.
			slidable.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				// j is a final copy of the page index, so each click listener keeps its own page.
				final int j = i;
				final View view = LayoutInflater.from(this).inflate(
						R.layout.offline_list, null);
				ListView listView = (ListView) view.findViewById(R.id.listView);
				// 给ListView设置适配器
				final MyAdpter adapter = new MyAdpter(OffLineResultEditActivity.this, 
						list.get(i).getPbninfo());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> av, View v,
									int position, long id) {
								// 修改比赛成绩
								Intent intent = new Intent(context,
										OffLineResultActivity.class);
								intent.putExtra("teamid",
										list.get(j).getTeamid());
								// position is the row index inside this page's board list and is
								// also sent back as an extra.
								intent.putExtra("no", list.get(j).getPbninfo().get(position).getNo());
								intent.putExtra("dyf", list.get(j).getPbninfo().get(position).getDeclarer());
								intent.putExtra("first", list.get(j).getPbninfo().get(position).getOpen());
								intent.putExtra("dy", list.get(j).getPbninfo().get(position).getContract());
								intent.putExtra("result", list.get(j).getPbninfo().get(position).getResult());
								intent.putExtra("position", position);
								intent.putExtra("title", title);
								// Remembers which page's adapter must be refreshed when the edit
								// screen returns.
								OffLineResultEditActivity.this.adapter = adapter;
								// The request code is the page index. onActivityResult uses it to
								// find the edited entry in list.
								startActivityForResult(intent, j);
							}
						});
				view.setTag(i);
				slidable.addView(view);
			}
			// A nonzero currentTurn keeps the same page after a rebuild. For example, currentTurn
			// 3 shows screen 2 and the title di + 3 + zhuo.
			if (currentTurn > 0) {
				slidable.setToScreen(currentTurn - 1);
				tv_title.setText(context.getResources().getString(R.string.di) + currentTurn
						+ context.getResources().getString(R.string.zhuo));
			} else {
				slidable.setToScreen(0);
				currentTurn = 1;
				tv_title.setText(context.getResources().getString(R.string.di) + currentTurn
						+ context.getResources().getString(R.string.zhuo));
			}

			// The dot index is zero-based, so currentTurn 1 selects dot 0.
			initPointImage(currentTurn - 1, list);
			slidable.setVisibility(View.VISIBLE);
		} else {
			Log.i(TAG, "没有比赛数据");
		}
	}

	public class MyAdpter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<OffLinePbninfo> plist;

		public MyAdpter(Context context, ArrayList<OffLinePbninfo> list) {
			this.mInflater = LayoutInflater.from(context);
			this.plist = list;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		public int getCount() {
			// A null board list gives an empty page instead of an exception.
			return plist != null ? plist.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			OffLinePbninfo data = plist.get(position);
			// The recycled convertView is not reused. A fresh row is inflated and filled on every
			// call.
			ViewHolder holder = new ViewHolder();

			convertView = mInflater
					.inflate(R.layout.item_offline_result, null);

			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_pbn = (TextView) convertView.findViewById(R.id.tv_pbn);
			holder.tv_dyf = (TextView) convertView.findViewById(R.id.tv_dyf);
			holder.tv_result = (TextView) convertView
					.findViewById(R.id.tv_result);
			holder.tv_first = (TextView) convertView
					.findViewById(R.id.tv_first);
			holder.tv_first_img = (TextView) convertView
					.findViewById(R.id.tv_first_img);
			holder.tv_dy = (TextView) convertView.findViewById(R.id.tv_dy);
			holder.tv_dy_img = (TextView) convertView.findViewById(R.id.tv_dy_img);
			convertView.setTag(holder);

			// Concatenation turns the number into text, so the text overload of setText is used.
			holder.tv_num.setText(data.getNo()+"");
			holder.tv_pbn.setText(data.getVul());
			holder.tv_dyf.setText(data.getDeclarer());
			holder.tv_result.setText(data.getResult());
			// 首攻
			holder.tv_first.setText(data.getOpen());
			if (data.getContract() != null) {
				// XX is checked before X because "XX" also contains "X". For example, "4SXX" shows
				// the XX.png badge and then loads "4S.png", while "3NTX" shows X.png and then
				// "3NT.png".
				String dy = data.getContract().toUpperCase();
				if (dy.contains("XX")) {
					holder.tv_dy_img.setVisibility(View.VISIBLE);
					SysUtil.getAssetsBitmap(context, "XX.png", holder.tv_dy_img);
					dy = dy.replace("XX", "");
				} else if (dy.contains("X")) {
					holder.tv_dy_img.setVisibility(View.VISIBLE);
					SysUtil.getAssetsBitmap(context, "X.png", holder.tv_dy_img);
					dy = dy.replace("X", "");
				} else {
					holder.tv_dy_img.setVisibility(View.GONE);
				}
				SysUtil.getAssetsBitmap(context, dy + ".png", holder.tv_dy);
			}else{
				// With no contract only the main image is cleared; tv_dy_img keeps its previous
				// visibility.
				holder.tv_dy.setBackgroundDrawable(null);
			}
			//首攻
			if (data.getOpen() != null) {
				// Suits are tested in the order C, H, D, S. Only the first suit letter found is
				// stripped, and every copy of it is removed. For example, "SK" shows the s icon
				// and the text "K".
				String first = data.getOpen().toUpperCase();
				if (first.contains("C")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.c);
					first = first.replace("C", "");
					holder.tv_first.setText(first);
				} else if (first.contains("H")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.h);
					first = first.replace("H", "");
					holder.tv_first.setText(first);
				} else if (first.contains("D")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.d);
					first = first.replace("D", "");
					holder.tv_first.setText(first);
				} else if (first.contains("S")) {
					holder.tv_first_img.setBackgroundResource(R.drawable.s);
					first = first.replace("S", "");
					holder.tv_first.setText(first);
				}else{
					// When no suit letter is present, the icon is cleared and the whole uppercased
					// text is shown.
					holder.tv_first_img.setBackgroundDrawable(null);
					holder.tv_first.setText(first);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's views. getView sets it as the row tag but always builds a new one.
	 */
	public final class ViewHolder {
		public TextView tv_num;
		public TextView tv_pbn;
		public TextView tv_dyf;
		public TextView tv_result;
		public TextView tv_first;
		public TextView tv_first_img;
		public TextView tv_dy;
		public TextView tv_dy_img;
	}

	public void toBack(View view) {
		back();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here. Repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转前一个界面
	 */
	private void back() {
		// The finishing activity returns RESULT_OK, whether or not anything was edited.
		Intent intent = new Intent(context, OffLineResultActivity.class);
		if (edit != null) {
			intent.putExtra("data", edit);
		}
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 滑动监听
	 */
	SlidableLayoutListener slidableLayoutListener = new SlidableLayoutListener() {
		public void onSlided(SlidableLayout slidable, int screen) {
			// Swipes before any data is loaded are ignored, because mImageViews does not exist
			// yet.
			if (list == null || list.size() == 0) {
				return;
			}
			// 设置指示器
			if (currentTurn > 0) {
				mImageViews[currentTurn - 1]
						.setImageResource(R.drawable.dot_unselect);
			}
			// screen is zero-based and currentTurn is one-based. For example, screen 0 gives turn
			// 1 and selects dot 0.
			currentTurn = screen + 1;
			if (currentTurn > 0) {
				mImageViews[currentTurn - 1]
						.setImageResource(R.drawable.dot_selected);
			}
			tv_title.setText(context.getResources().getString(R.string.di) + currentTurn
					+ context.getResources().getString(R.string.zhuo));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return with no extras, such as a cancel, leaves list unchanged.
		if (data != null && data.getExtras() != null) {
			String dyf = data.getExtras().getString("dyf");
			String dy = data.getExtras().getString("dy");
			String result = data.getExtras().getString("result");
			String first = data.getExtras().getString("first");
			// position defaults to 0 if the extra is absent.
			int position =data.getExtras().getInt("position");
			
			// A declarer of "NC" blanks the lead, the declarer and the result, and sets the
			// contract to "NC" so the row shows the NC image.
			if("NC".equals(dyf)){
				// requestCode is the page index j passed to startActivityForResult.
				list.get(requestCode).getPbninfo().get(position).setOpen("");
				list.get(requestCode).getPbninfo().get(position).setContract("NC");
				list.get(requestCode).getPbninfo().get(position).setDeclarer("");
				list.get(requestCode).getPbninfo().get(position).setResult("");
			}else{
				list.get(requestCode).getPbninfo().get(position).setOpen(first);
				list.get(requestCode).getPbninfo().get(position).setContract(dy);
				list.get(requestCode).getPbninfo().get(position).setDeclarer(dyf);
				list.get(requestCode).getPbninfo().get(position).setResult(result);
			}
		
			//更改后 刷新ListView
			adapter.notifyDataSetChanged();
		}
	}
}
