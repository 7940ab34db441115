/*
 * Shows the user's groups fetched from the server and lets the user tick some of them, then hands
 * the ticked list back to the caller. onCreate starts getData, whose worker thread posts the reply
 * to handler; handler stores it in resp and calls getDatas, which fills datas and the letter
 * index. MyAdapter draws whatever datas points to. Typing in the search box sets stext and calls
 * getDatas again to swap between the full list and a filtered one. The ticked set lives in
 * checkClass: it starts from the caller's extra, is changed by row taps, and is returned by
 * createGroup.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;
import cn.net.fendario.xrbridge.mini.util.NetUtil;
import cn.net.fendario.xrbridge.mini.util.ToastUtil;
import cn.net.fendario.xrbridge.mini.view.LetterListView;

import com.caltario.file.SharedPreferencesUtil;
import com.caltario.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChooseGroupActivity extends Activity {

	// 列表数据
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Points either at resp's full list or at seachDatas; MyAdapter reads this field directly on
	 * every bind, so the two must stay in step.
	 */
	private ArrayList<RespMyGroup.MyGroup> datas;
	private Context context;
	public String gurl, gname;
	public int gid;
	private static final String TAG  = "ChooseGroupActivity";
	/**
	 * Groups in checkClass are matched by gid, not by object identity. seachDatas is a single list
	 * that is cleared and refilled on each search.
	 */
	private ArrayList<RespMyGroup.MyGroup> checkClass, seachDatas;
	public int uid;
	public String sessionid;
	/**
	 * Stays null until the first message 0 arrives, and getDatas returns early until then.
	 */
	private RespMyGroup resp;
	// 搜索的文字
	private String stext;
	private Dialog waitDialog = null;
	private EditText et_search;
	/**
	 * Only onTextChanged acts; the other two callbacks just log.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");
			stext = s.toString();
			// Each keystroke refilters the list; before the server reply arrives getDatas returns
			// early and the reply applies the text when it comes.
			getDatas();
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_group);
		context = this;
		TextView txtTitle = (TextView) findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.select_friend));
		// Holds the groups the caller had already ticked. An empty list is used when the extra is
		// missing, so contains, add and remove always have a list to work on.
		checkClass = (ArrayList<RespMyGroup.MyGroup>) getIntent().getExtras().getSerializable("checkClass");
		if(checkClass == null){
			checkClass = new ArrayList<RespMyGroup.MyGroup>();
		}
		seachDatas = new ArrayList<RespMyGroup.MyGroup>();
		// Must exist before the first getDatas call, which fills it.
		selections = new HashMap<String, Integer>();
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");
		listView = (ListView) findViewById(R.id.friend_list_view);
		letterListView = (LetterListView) findViewById(R.id.letterView);
		bgText = (TextView) findViewById(R.id.bg_text);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(textWatcher);

		// Until the reply arrives datas is null, so getCount gives 0 and the list is empty.
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		initEvent();
		getData();
	}

	private void getData() {
		try {
			boolean check = NetUtil.checkNet(this);
			if (check) {
				waitDialog = DialogUtil.createLoadingDialog(context);
				waitDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("uid", uid);
							map.put("sessionid", sessionid);
							// The reply is parsed as RespMyGroup, and getDatas reads its list of
							// groups.
							map.put("type", 3);
							String msg = InterfaceUtil.sendRequest(context, "https://learn.service.example/bs/", "group/mygroup", map);
							RespMyGroup resp = JsonUtil.deserializeObject(msg, RespMyGroup.class, null);
							handler.sendMessage(handler.obtainMessage(0, resp));
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
							FaultCollectUtil.regAndSendErrRec(context, e);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			FaultCollectUtil.regAndSendErrRec(context, e);
		}
	}

	private void getDatas() {
		// 数据尚未加载
		if (resp == null) {
			return;
		}
		if(StringUtil.isEmptyOrNull(stext)){
			letterListView.setVisibility(View.VISIBLE);
			datas = resp.getDatas();
			// Counts every item, so a stored position is that item's index in the full list.
			int section = 0;
			// 建立section和item的关系
			for(RespMyGroup.MyGroup g:datas){
				// The key is the name's first character, upper-cased; only the first position for
				// each key is kept, so the index jumps to the first item with that letter; entries
				// are never cleared, so later loads keep earlier positions.
				String key = g.getGname().length() > 0 ? g.getGname().substring(0, 1).toUpperCase(Locale.ENGLISH) : g.getGname();
				// Example: "Alpha", "apple", "Beta" map to A→0 and B→2; "apple" also yields "A"
				// but is skipped because A is already stored.
				if (!selections.containsKey(key)) {
					selections.put(key, section);
				}
				section++;
			}
		}else{
			// The match is a case-sensitive substring test: with "ab", "Lab" matches but "AB" does
			// not. The letter index is hidden because its positions refer to the full list, not to
			// the filtered one.
			seachDatas.clear();
			letterListView.setVisibility(View.GONE);
			for(int i=0;i<resp.getDatas().size();i++){
				if(resp.getDatas().get(i).getGname().contains(stext)){
					seachDatas.add(resp.getDatas().get(i));
				}
			}
			datas = seachDatas;
		}
		adapter.notifyDataSetChanged();
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for both reply kinds, before the outcome is checked.
			waitDialog.dismiss();
			switch (msg.what) {
			case -1:
				ToastUtil.preventRepeatToast(ChooseGroupActivity.this,getResources().getString(R.string.server_error), 0);
				break;
			case 0:
				// Stored even when the reply code is not "0000".
				resp = (RespMyGroup) msg.obj;
				if ("0000".equals(resp.getRcode())) {
					// Builds the list and the letter index selections from the reply.
					getDatas();
				} else {
					DialogUtil.dismissDialog(waitDialog);
					InterfaceUtil.defaultResultCode(ChooseGroupActivity.this, resp);
				}
				break;
			}
		}
	};

	/**
	 * getItem and getItemId are not used for binding; getView reads groups straight from datas.
	 */
	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RespMyGroup.MyGroup group = datas.get(position);
			ViewHolder holder;
			// Rows are recycled, so a reused view brings back its holder through the tag.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.group_friends_item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Must be set on every bind, because a recycled row keeps the previous group's tick.
			if(contains(group)){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			// Reset to the placeholder first, so a recycled row does not keep showing the previous
			// group's avatar.
			holder.img.setImageResource(R.drawable.noavatar_big);
			ImageCacheMgr.getInstance().loadImage(group.url, holder.img, 18);
			holder.name.setText(group.getGname());
			final CheckBox checkBox2 = holder.checkBox;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads datas again when tapped, so a tap acts on the list that is shown at
					// that moment.
					RespMyGroup.MyGroup group = datas.get(position);
					if(contains(group)){
						checkBox2.setChecked(false);
						ckremove(group);
					}else{
						checkBox2.setChecked(true);
						// Adds only when the group is not already in checkClass; contains has just
						// checked by gid.
						if(!checkClass.contains(group)){
							checkClass.add(group);
						}
					}
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView img;
		public TextView name;
		public CheckBox checkBox;
	}

	/**
	 * Compares gid, so a group passed in from the caller matches a freshly loaded group with the
	 * same id.
	 */
	private boolean contains(RespMyGroup.MyGroup myGroup) {
		boolean b = false;
		for(RespMyGroup.MyGroup g:checkClass){
			if(g.getGid() == myGroup.getGid()){
				b = true;
				break;
			}
		}
		return b;
	}
	/**
	 * Removes only the first group with a matching gid. The break right after remove is needed,
	 * because continuing the for-each over a changed ArrayList would throw
	 * ConcurrentModificationException.
	 */
	private void ckremove(RespMyGroup.MyGroup object) {
		for(RespMyGroup.MyGroup g:checkClass){
			if(g.getGid() == object.getGid()){
				checkClass.remove(g);
				break;
			}
		}
	}
//A-Z-----------------------------------------------
	protected TextView bgText;

	/**
	 * Map for pinyin relationShip
	 */
	protected Map<String, Integer> selections;

	/**
	 * Touching a letter shows it large in bgText and scrolls listView to that letter's first item,
	 * if there is one. When the touch ends, the callback gets null, the big letter is hidden and
	 * the bar becomes transparent again.
	 */
	protected LetterListView letterListView;

	/**
	 * Init Events
	 */
	private void initEvent() {
		letterListView.setOnTouchingChangedListener(new LetterListView.OnTouchingChangedListener() {
			@Override
			public void onTouchingChanged(String s) {
				if (s != null) {
					bgText.setText(s);
					bgText.setVisibility(View.VISIBLE);
					Integer integer = selections.get(s);
					if (integer != null) {
						listView.setSelection(integer);
					}
					// The bar is tinted translucent grey while touched; the invalidate calls make
					// the new colour show at once.
					letterListView.setBackgroundColor(0xaa999999);
					letterListView.invalidate();
				} else {
					bgText.setVisibility(View.INVISIBLE);
					letterListView.setBackgroundColor(Color.parseColor("#00000000"));
					letterListView.invalidate();
				}
			}
		});
	}

	/**
	 * Returns checkClass to the caller with result code 0, under the same "checkClass" key used to
	 * read it in onCreate.
	 */
	public void createGroup(View v){
		Intent intent = new Intent(this, OrgSignUpDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("checkClass", checkClass);
		intent.putExtras(bundle);
		setResult(0, intent);
		finish();
	}
	public void toBack(View v){
		finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		HandlerUtil.stopHandler(handler);
	}
}
