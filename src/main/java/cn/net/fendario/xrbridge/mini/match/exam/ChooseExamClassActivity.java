/*
 * Lists the classes passed in through the intent and, when one is tapped, opens ChoosePkfActivity
 * for that class. onCreate reads the "data" list and the image base "url" into fields. The inner
 * adapter reads those fields for every row, and the click listener reads the same list by row
 * position, so both rely on datas matching what the ListView shows.
 */
package cn.net.fendario.xrbridge.mini.match.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.StartPageActivity;
import cn.net.fendario.xrbridge.mini.entity.RespMyGroup;
import cn.net.fendario.xrbridge.mini.match.ChooseGroupMatchActivity;
import cn.net.fendario.xrbridge.mini.match.ChoosePkfActivity;
import cn.net.fendario.xrbridge.mini.util.Constants;
import cn.net.fendario.xrbridge.mini.util.HandlerUtil;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import com.baidu.mobstat.StatService;
import com.caltario.file.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 类名称：选择参赛班级界面
 * 类描述：选择参赛班级时使用
 */
public class ChooseExamClassActivity extends Activity {
	public String TAG = ChooseGroupMatchActivity.class.getSimpleName();
	private Context context;
	public ListView listView;
	public TextView tv_msg;
	public MyAdapter adapter;
	public ArrayList<Integer> ids;
	public ArrayList<RespMyGroup.MyGroup> datas;
	public String url;
	public int uid;
	public String sessionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegroup);
		StatService.setSessionTimeOut(Constants.SESSION_TIME_OUT);
		context = this;
		TextView txtTitle = (TextView)findViewById(R.id.tv_headTitle);
		txtTitle.setText(context.getResources().getString(R.string.selectg));
		uid = SharedPreferencesUtil.loadInt(context, "uid");
		sessionid = SharedPreferencesUtil.loadString(context, "sessionid");	
		// mname and mid are final so the click listener can capture them; mid falls back to 0 when
		// the extra is absent.
		final String mname = getIntent().getStringExtra("mname");
		final int mid = getIntent().getIntExtra("mid", 0);

		listView = (ListView) findViewById(R.id.listView);
		tv_msg = (TextView) findViewById(R.id.msg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChoosePkfActivity.class);
				// position indexes datas directly, which lines up because getCount and getView
				// read the same list in the same order.
				intent.putExtra("gid", datas.get(position).getGid());
				// Every row of this screen sends the same fixed type 2.
				intent.putExtra("type", 2);
				intent.putExtra("mname", mname);
				intent.putExtra("mid", mid);
				context.startActivity(intent);
			}
		});
		// The list must be set before the adapter is attached. If the extra is missing, datas
		// stays null, getCount reports 0 and the list shows no rows.
		datas = (ArrayList<RespMyGroup.MyGroup>) getIntent().getSerializableExtra("data");
		url = getIntent().getStringExtra("url");
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		tv_msg.setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	/** 返回事件 */
	public void toBack(View v) {
		ChooseExamClassActivity.this.finish();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each time this screen is destroyed, HandlerUtil.stopHandler is called on the start
		// page's static handler.
		HandlerUtil.stopHandler(StartPageActivity.handler);
	}

	private final class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null list counts as zero rows, so getView is never asked for a row it cannot read.
			return datas == null ? 0 : datas.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int id) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RespMyGroup.MyGroup item = datas.get(position);
			ViewHolder holder = null;
			// Rows are recycled. A row is inflated and its views cached in a ViewHolder tag only
			// when convertView is null; a recycled row reuses its holder and only gets new text
			// and a new image.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.groups_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.gname = (TextView) convertView.findViewById(R.id.gname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gname.setText(item.gname);
			// The image address is built by concatenation: with gid 12 and lastuptime 345 it is
			// url followed by "12&lut=345", so a changed lastuptime yields a different address.
			ImageCacheMgr.getInstance().loadImage(url + item.gid + "&lut=" + item.lastuptime, holder.img, 18);
			return convertView;
		}

	}

	/**
	 * Holds a row's image and name views so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView img;
		public TextView gname;
	}
}
