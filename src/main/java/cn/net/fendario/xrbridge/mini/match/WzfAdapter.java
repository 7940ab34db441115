/*
 * Binds ranking records to rows showing rank, avatar, name, score and level, reusing row views
 * through a ViewHolder kept as the view's tag. Avatars load through ImageCacheMgr from url plus
 * the record's uid and lut. The first row is drawn in orange when it belongs to the user passed in
 * as uid. Tapping another user's avatar opens FriendsInfoActivity with that user's id.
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

public class WzfAdapter extends BaseAdapter{

	private Context context;
	private List<RankRecord> datas;
	private LayoutInflater mInflater;
	private String url;
	private int uid;
	
	public WzfAdapter(Context context, List<RankRecord> datas , String url,int uid){
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.context = context;
		this.url = url;
		this.uid = uid;
	}
	
	@Override
	public int getCount() {
		return datas != null ? datas.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final RankRecord rank = datas.get(position);
		ViewHolder viewHolder;
		// A new row inflates item_rank and gets the default avatar; a recycled row takes its views
		// from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_rank, null);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.img);
			viewHolder.img.setImageResource(R.drawable.noavatar_big);
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			viewHolder.tv_score =(TextView)convertView.findViewById(R.id.tv_score);
			viewHolder.tv_level = (TextView)convertView.findViewById(R.id.tv_level);
			viewHolder.im_grade = (ImageView)convertView.findViewById(R.id.im_grade);
			viewHolder.rank = (TextView)convertView.findViewById(R.id.tv_rank_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.rank.setText(""+rank.getRank());
		// Example: uid 42 and lut 7 give url + "?uid=42&lut=7".
		String imgUrl = url+"?uid="+rank.getUid()+"&lut="+rank.getLut();
		ImageCacheMgr.getInstance().loadImage(imgUrl, viewHolder.img,180);
		viewHolder.name.setText(rank.getUname());
		viewHolder.tv_score.setText(rank.getPos());
		// Only position 0 is highlighted, and only when it is the current user; every other row is
		// set back to grey, since a recycled view keeps its earlier colours.
		if(position == 0 && rank.getUid() == uid){
			viewHolder.rank.setTextColor(Color.parseColor("#ed6f1b"));
			viewHolder.name.setTextColor(Color.parseColor("#ed6f1b"));
			viewHolder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
		}else{
			viewHolder.rank.setTextColor(Color.parseColor("#555555"));
			viewHolder.name.setTextColor(Color.parseColor("#555555"));
			viewHolder.tv_score.setTextColor(Color.parseColor("#555555"));
		}
		GradeUtil.setDsf(rank.getMl(), viewHolder.tv_level, viewHolder.im_grade);
		viewHolder.img.setOnClickListener(new LayLeftClickListener(rank.getUid()));
		return convertView;
	}

	/**
	 * Holds the row's user id; taps on the current user's own avatar do nothing.
	 */
	private class LayLeftClickListener implements View.OnClickListener{
		
		int fid;
		
		public LayLeftClickListener(int fid){
			this.fid = fid;
		}
		
		@Override
		public void onClick(View v) {
			if(uid != fid){	
				Intent intent = new Intent(context, FriendsInfoActivity.class);
				intent.putExtra("fid", fid);
				context.startActivity(intent);
			}	
		}
	}
	class ViewHolder{
		public ImageView img;
		public TextView name;
		public TextView rank,tv_score,tv_level;
		public ImageView  im_grade;
	}
}
