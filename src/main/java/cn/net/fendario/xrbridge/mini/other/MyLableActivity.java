/*
 * Lets the user choose tags for a deal and save them as a collection. Four preset labels from
 * string resources fill mTagLayout, and typed custom tags are added through mEditText. Chosen tags
 * are kept in mAddTags, and each one has a matching child view in mAddTagLayout at the same index.
 * When collectState is 1, the saved tags are first fetched on a worker thread and applied through
 * handler2. Until that fetch succeeds, the load flag blocks every edit and save. Both requests
 * report back through Handlers, which dismiss the loading dialog and reset clickable.
 */
package cn.net.fendario.xrbridge.mini.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespDealcollect;
import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;
import cn.net.fendario.xrbridge.mini.view.BottomWxShareDialog;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 标签页面
 *
 */
public class MyLableActivity extends Activity {

	FlowLayout mTagLayout;
	FlowLayout mAddTagLayout;
	EditText mEditText;
	/**
	 * Selected tags in display order; doAddText appends and doDelText removes so that entry i
	 * matches child i of mAddTagLayout.
	 */
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
	/**
	 * Preset labels; a preset's array index equals its child index in mTagLayout and is stored as
	 * TagItem.idx.
	 */
	String[] mTextStr;
	private Context context;
	private Dialog waitdialog;
	/**
	 * False while a request is running; both handlers set it back, so extra save taps are ignored
	 * until the reply arrives.
	 */
	private boolean clickable = true;
	/**
	 * 1 makes onCreate load the deal's saved tags before editing; an absent extra gives 0 and
	 * editing starts at once.
	 */
	public int collectState;
	public int dealid;
	/**
	 * Gate for all tag edits and for saving. It is set immediately for a new collection, otherwise
	 * only after handler2 gets a success code. If loading fails it stays false.
	 */
	private boolean load;
	private int uid = 0;
	private String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lable);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView head = (TextView) findViewById(R.id.tv_headTitle);
		head.setText(R.string.store);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(R.string.store);
		mTextStr = new String[] { context.getResources().getString(R.string.zuozhuang),
				context.getResources().getString(R.string.fangshou), context.getResources().getString(R.string.jiaopai),
				context.getResources().getString(R.string.jipai) };
		// uid and sessionid are read once here and sent with both requests.
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		collectState = getIntent().getIntExtra("collectState", 0);
		dealid = getIntent().getIntExtra("dealid", 0);
		mTagLayout = (FlowLayout) findViewById(R.id.tag_layout);
		mAddTagLayout = (FlowLayout) findViewById(R.id.addtag_layout);
		mEditText = (EditText) findViewById(R.id.add_edit);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bConsumed = false;
				// Returns false before loading and for other IME actions, so the default editor
				// handling still runs.
				if( load ) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						String text = mEditText.getEditableText().toString().trim();
						// Blank input is ignored. Text that is already selected is not added
						// again, but the field is cleared either way.
						if (text.length() > 0) {
							int idx = idxTextTag(text);
							if( idx < 0 ) {
								doAddText(text, true, -1);
							}
							mEditText.setText("");
						}
						bConsumed = true;
					}
				}
				return bConsumed;
			}
		});
		initLayout();
		if( collectState == 1 ) {
			getDealcollect();
		} else {
			load = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Exact-text linear search over mAddTags; returns the index, or -1 when absent.
	 */
	protected int idxTextTag(String text) {
		int idx = -1;
		int mTagCnt = mAddTags.size();
		for( int i = 0; i < mTagCnt; i++ ) {
			TagItem item = mAddTags.get(i);
			if( text.equals(item.tagText) ) {
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * Each preset uses its focusable flag as its selected state. A click toggles the flag, then
	 * adds the label with its preset index or removes it.
	 */
	private void initLayout() {
		for (int i = 0; i < mTextStr.length; i++) {
			final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_text, mTagLayout, false);
			final int pos = i;
			text.setText(mTextStr[i]);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if( load ) {
						if( text.isFocusable() ) {
							text.setFocusable(false);
						} else {
							text.setFocusable(true);
						}
						// Clears the pending-delete "x" mark from every added tag before the
						// selection changes.
						doResetAddTagsStatus();
						if( text.isFocusable() ) {
							boolean bResult = doAddText(mTextStr[pos], false, pos);
							// doAddText returns true, so the preset becomes focusable in touch
							// mode and takes focus, which marks it selected.
							text.setFocusableInTouchMode( bResult );
							text.requestFocus();
						} else {
							doDelText(mTextStr[pos]);
						}
					}
				}
			});
			mTagLayout.addView(text);
		}
	}

	/**
	 * Removes the first tag with this text from both mAddTags and mAddTagLayout at the same index.
	 * The edit field is shown again.
	 */
	protected void doDelText(String string) {
		int mTagCnt = mAddTags.size();
		mEditText.setVisibility(View.VISIBLE);
		for( int i = 0; i < mTagCnt; i++ ) {
			TagItem item = mAddTags.get(i);
			if( string.equals(item.tagText) ) {
				mAddTagLayout.removeViewAt(i);
				mAddTags.remove(i);
				// A preset-owned tag also clears its preset's focus flags so the preset shows
				// unselected; custom tags carry idx -1 and skip this.
				if( !item.tagCustomEdit ) {
					mTagLayout.getChildAt(item.idx).setFocusable(false);;
					mTagLayout.getChildAt(item.idx).setFocusableInTouchMode(false);;
				}
				break;
			}
		}
	}

	/**
	 * Joins tags with a trailing ';' each: "a","b" becomes "a;b;". With no tags it returns null
	 * rather than "".
	 */
	private String getTagStr() {
		int mTagCnt = mAddTags.size();
		String text = "";
		mEditText.setVisibility(View.VISIBLE);
		for( int i = 0; i < mTagCnt; i++ ) {
			TagItem item = mAddTags.get(i);
			text = text + item.tagText+";";
		}
		if("".equals(text)){
			return null;
		}
		return text;
	}
	
	protected void doAddTagLayout(String str) {
		final TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
		text.setText(str);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( text.isFocusable() ) {
					mAddTagLayout.removeView(text);
					mEditText.setVisibility(View.GONE);
				} else {
					text.setFocusableInTouchMode(true);
					text.requestFocus();
				}
			}
		});
		mAddTagLayout.addView(text, 0);
	}
	
	/**
	 * An existing tag with the same text is not duplicated: it becomes preset-owned, with
	 * tagCustomEdit false and idx updated. Otherwise a new item and view are appended at the end.
	 */
	private boolean doAddText(final String str, boolean bCustom, int idx) {
		int tempIdx = idxTextTag(str);
		if( tempIdx >= 0 ) {
			TagItem item = mAddTags.get(tempIdx);
			item.tagCustomEdit = false;
			item.idx = idx;
		} else {
			int tagCnt = mAddTags.size();
			TagItem item = new TagItem();
			item.tagText = str;
			item.tagCustomEdit = bCustom;
			item.idx = idx;
			mAddTags.add(item);
			final TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.addtag_text, mAddTagLayout, false);
			item.mView = view; 
			view.setText(str);
			// The first click marks a tag for deletion: other marks are cleared, "x" is appended
			// and the tag is focused. A second click on the focused tag deletes it by its stored
			// text, which has no "x".
			view.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if( view.isFocusable() ) {
							doDelText(str);
						} else {
							doResetAddTagsStatus();
							view.setText(view.getText()+"x");
							view.setFocusableInTouchMode(true);
							view.requestFocus();
						}
					}
				});
			mAddTagLayout.addView(view, tagCnt++);
		}
		return true;
	}

	/**
	 * Returns every added tag to the unmarked state, restoring its text without the "x".
	 */
	protected void doResetAddTagsStatus() {
		int cnt = mAddTags.size();
		for( int i = 0; i < cnt; i++ ) {
			TagItem item = mAddTags.get(i);
			item.mView.setFocusable(false);
			item.mView.setFocusableInTouchMode(false);
			item.mView.setText(item.tagText);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Save button; does nothing until the initial tags have loaded.
	 */
	public void OnRight(View view) {
		if( load ) {
			setDealcollect();
		}
	}

	//收藏标签
	public void setDealcollect() {
		try {
			// Rapid repeat taps return early before any request starts.
			if (SysUtil.isFastDoubleClick()) {
				return;
			}
			if (clickable && NetUtil.checkNet(this)) {
				clickable = false;
				waitdialog = DialogUtil.createLoadingDialog(context);
				waitdialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// 设置请求参数
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("dealid", dealid);
							bodyMap.put("collect", 1);
							// tags is null when nothing is selected.
							bodyMap.put("tags", getTagStr());
							String msg = InterfaceUtil.sendRequest(context, "history/setdealcollect", bodyMap);
							RespRcodeMsg resp = JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
							// what 0 carries the parsed response; what -1 signals any failure,
							// which is also reported through FaultCollectUtil.
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(-1, null));
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitdialog);
			clickable = true;
			if (msg.what == 0) {
				RespRcodeMsg resp = (RespRcodeMsg)msg.obj;
				// "0000" is treated as success: the collect state 1 and dealid are passed to
				// BottomWxShareDialog, a toast is shown and the screen closes.
				if ("0000".equals(resp.getRcode())) {
					BottomWxShareDialog.getCollectNotice(1, dealid);
					Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.collect_suc), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	//获取收藏标签
	public void getDealcollect() {
		// Fetches the deal's saved tags; load stays false until handler2 receives a success reply.
		try {
			if (NetUtil.checkNet(this)) {
				clickable = false;
				waitdialog = DialogUtil.createLoadingDialog(context);
				waitdialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// 设置请求参数
							Map<String, Object> bodyMap = new HashMap<String, Object>();
							bodyMap.put("uid", uid);
							bodyMap.put("sessionid", sessionid);
							bodyMap.put("dealid", dealid);
							String msg = InterfaceUtil.sendRequest(context, "history/dealcollect", bodyMap);
							RespDealcollect resp = JsonUtil.deserializeObject(msg, RespDealcollect.class, null);
							handler2.sendMessage(handler2.obtainMessage(0, resp));
						} catch (Exception e) {
							handler2.sendMessage(handler2.obtainMessage(-1, null));
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissDialog(waitdialog);
			clickable = true;
			if (msg.what == 0) {
				RespDealcollect resp = (RespDealcollect)msg.obj;
				if ("0000".equals(resp.getRcode())) {
					String mytags = resp.getTags();
					if( !StringUtil.isEmptyOrNull(mytags) ) {
						// Splits the saved string on ';', so "a;b;" yields "a" and "b". Empty
						// pieces and texts already present are skipped. The rest are added as
						// custom tags with idx -1, so presets with the same text stay unselected.
						String[] tag = mytags.split(";");
						for (String text : tag) {
							if( !StringUtil.isEmptyOrNull(text) ) {
								int idx = idxTextTag(text);
								if( idx < 0 ) {
									doAddText(text, true, -1);
								}
							}
						}
					}
					// Editing is enabled only on success; an error code or failure leaves the
					// screen read-only.
					load = true;
				} else {
					InterfaceUtil.defaultResultCode(context, resp);
				}
			} else {
				SysUtil.showErrorMsg(context);
			}
		}
	};

	public void toBack(View view) {
		finish();
	}

}
