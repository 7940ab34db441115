/*
 * Shows a conversation's detail messages in a ListView with a refresh header on top. onCreate
 * takes the message list from a DetailListHolder intent extra, builds the header and measures its
 * height, and hands this activity to the adapter, scroll and touch listeners, HeaderRefresher and
 * DetailLoader, which can reach its package-visible fields. loadFrom copies the last ten messages
 * into visibleDetails before the list is first shown. The back key and the View-taking toBack both
 * finish the activity.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.dao.DetailLoader;
import cn.net.fendario.xrbridge.mini.model.DetailItem;
import cn.net.fendario.xrbridge.mini.model.DetailListHolder;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BridgeMsgDetailActivity extends Activity {
	int uid = 0;
	private String sessionId;
	DetailLoader loader = null;
	ArrayList<DetailItem> detailList = null;
	/**
	 * The slice of detailList that loadFrom fills; startIndex records where it begins.
	 */
	ArrayList<DetailItem> visibleDetails = new ArrayList<DetailItem>();
	int refreshCount = 0;
	float startY;
	float lastY;
	int headerHeight;
	int startIndex;
	DetailListAdapter adapter;
	ListView listView;
	int listScrollState;
	LinearLayout headerView = null;
	TextView headerText = null;
	TextView lastUpdateText = null;
	ImageView pullDownArrow = null;
	ImageView releaseArrow = null;
	ProgressBar progressBar = null;
	Object lock = null;
	SimpleDateFormat dateFormat;
	HeaderRefresher refreshHelper = null;
	Handler uiHandler = new DetailHandler(this);

	// 加载下一批消息
	final void loadFrom(int startIndex) {
		// Copies detailList from startIndex to its end into visibleDetails; a negative start is
		// clamped to 0, and a start at or past the end leaves visibleDetails and this.startIndex
		// unchanged. E.g. with 25 items loadFrom(15) keeps items 15 to 24; with 6 items onCreate's
		// loadFrom(-4) keeps all six.
		if (detailList == null || detailList.size() == 0) {
			return;
		}
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (detailList.size() > startIndex) {
			visibleDetails.clear();
			for (int i = startIndex; i < detailList.size(); i++) {
				visibleDetails.add(detailList.get(i));
			}
			this.startIndex = startIndex;
		}
	}

	private void toBack() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bridge_msg_detail);
		detailList = ((DetailListHolder) getIntent().getSerializableExtra(
				"detailList")).getDetailList();
		uid = getIntent().getIntExtra("uid", 0);
		sessionId = getIntent().getStringExtra("sessionid");
		
		
		String userName = getIntent().getStringExtra("creater");
		
		TextView headTitle = (TextView) findViewById(R.id.tv_headTitle);
		headTitle.setText(userName);

		adapter = new DetailListAdapter(this, this);
		listView = (ListView) findViewById(R.id.listView);
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.refresh_list_header, null);
		// The header is added before setAdapter, as older ListView versions refuse addHeaderView
		// once an adapter is set; it takes list position 0.
		listView.addHeaderView(headerView);
		headerText = (TextView) findViewById(R.id.refresh_list_header_text);
		lastUpdateText = (TextView) findViewById(R.id.refresh_list_header_last_update);
		pullDownArrow = (ImageView) findViewById(R.id.refresh_list_header_pull_down);
		releaseArrow = (ImageView) findViewById(R.id.refresh_list_header_release_up);
		progressBar = (ProgressBar) findViewById(R.id.refresh_list_header_progressbar);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new DetailScrollListener(this));
		listView.setOnTouchListener(new DetailTouchListener(this));

		// The header is not laid out yet, so it is measured by hand: width against an
		// unconstrained parent spec, height exactly when the layout params give a positive height,
		// otherwise unspecified so it reports its natural content height.
		ViewGroup.LayoutParams p = headerView.getLayoutParams();
		if (p == null) {
			// 默认宽高
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = View.MeasureSpec.makeMeasureSpec(tempHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			height = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(width, height);
		headerHeight = (int) headerView.getMeasuredHeight();

		// The list stays hidden while the data and the first scroll position are set, and is shown
		// at the end of onCreate.
		listView.setVisibility(View.GONE);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		lastUpdateText.setText("上次更新于：" + dateFormat.format(new Date()));

		refreshHelper = new HeaderRefresher(this);

		loader = new DetailLoader(this);
		loader.update(userName, uid);

		if (detailList != null) {
			// Starting ten from the end shows only the latest ten messages.
			loadFrom(detailList.size() - 10);
		}
		adapter.notifyDataSetChanged();

		// With more than three messages it scrolls toward the end; otherwise selecting position 1,
		// the first message row, scrolls the header out of view.
		if (visibleDetails.size() > 3) {
			listView.setSelection(visibleDetails.size() - 1);
		} else {
			// 隐藏header
			listView.setSelection(1);
		}

		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(uiHandler);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; repeats and other keys go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Public View-taking form, so a layout's onClick attribute can call it.
	 */
	public void toBack(View v) {
		toBack();
	}
}
