/*
 * Binds a list of RankRecord entries to ladder-ranking rows showing rank, name, avatar and level.
 * Each avatar URL is built from the base url plus the row's uid and lut, and the level text and
 * icon are set by GradeUtil.setDsf from the record's ml value. The first row is drawn in an accent
 * colour only when it belongs to the current user. Tapping an avatar opens FriendsInfoActivity for
 * any user other than the current one.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RankRecord;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import java.util.List;

/**
 * 天梯排名
 */
public class GradeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RankRecord> datas;
	private Context context;
	private String url;
	private int uid;

	public GradeAdapter(Context context,
			List<RankRecord> list, String url,int uid) {
		this.mInflater = LayoutInflater.from(context);
		// The list is kept by reference, not copied; getCount treats null as no rows.
		datas = list;
		this.context = context;
		this.url = url;
		this.uid = uid;
	}

	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final RankRecord data = datas.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_rank_grade, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			// Placeholder set only when a row view is first inflated, before ImageCacheMgr
			// supplies the real avatar.
			holder.img.setImageResource(R.drawable.noavatar_big);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.tv_level = (TextView) convertView
					.findViewById(R.id.tv_level);
			holder.im_grade = (ImageView) convertView.findViewById(R.id.im_grade);
			holder.rank = (TextView) convertView
					.findViewById(R.id.tv_rank_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.rank.setText(data.getRank() + "");
		
		// E.g. url "…/avatar", uid 42 and lut 7 give "…/avatar?uid=42&lut=7".
		String imageUrl = url+ "?uid="
				+ data.getUid() + "&lut=" + data.getLut();

		ImageCacheMgr.getInstance().loadImage(imageUrl, holder.img,
				180);

		holder.name.setText(data.getUname());
		
		// Both branches set the colours, so a recycled view that held the highlighted row is reset
		// to grey.
		if(position==0 && data.getUid()==uid){
			holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
			holder.name.setTextColor(Color.parseColor("#ed6f1b"));
		}else{
			holder.rank.setTextColor(Color.parseColor("#555555"));
			holder.name.setTextColor(Color.parseColor("#555555"));
		}
		GradeUtil.setDsf(data.getMl(), holder.tv_level,holder.im_grade);
		
		// A new listener on each bind keeps a recycled avatar tied to the uid of the row now
		// shown.
		holder.img.setOnClickListener(new LayLeftClickListener(data.getUid()));
			
		
		
		return convertView;
	}
	
	private class LayLeftClickListener implements View.OnClickListener {
		int fid;

		public LayLeftClickListener(int fid) {
			this.fid = fid;
		}

		@Override
		public void onClick(View v) {
			// Tapping one's own avatar does nothing.
			if(uid != fid){
				Intent intent = new Intent(context,
						FriendsInfoActivity.class);
				intent.putExtra("fid", fid);
				context.startActivity(intent);
			}
		}

	}

	class ViewHolder {
		public TextView name;
		public ImageView img;
		public TextView tv_level;
		public TextView rank;
		public ImageView im_grade;
	}

}
