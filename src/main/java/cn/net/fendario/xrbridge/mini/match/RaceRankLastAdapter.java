/*
 * Renders a list of RaceRank rows, inflating a fresh row for each position and styling it by rank.
 * Ranks 1 to 3 get a medal image and colored rank text. A row with rank 100 becomes a "more" entry
 * with no avatar load and no match area. Tapping a row's left area opens RaceRankMoreActivity with
 * the race id, type and name given to the constructor. The right area starts a JumpCocos2d jump
 * for that player through SysUtil.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.entity.RaceRank;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.file.SharedPreferencesUtil;

import java.util.List;

public class RaceRankLastAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<RaceRank> datas;
	private Context context;
	/**
	 * Race id, type and name are kept to pass on to the full ranking screen in onMore;
	 * lastracetype also picks the score format in getView.
	 */
	private int lastraceid;
	private int lastracetype;
	private String urlmod;
	private String racename;
	private int uid;
	private String sessionid;

	public RaceRankLastAdapter(Context context,List<RaceRank> data,int raceid,int racetype,String urlmod,String racename) {
		this.mInflater = LayoutInflater.from(context);
		this.datas = data;
		this.context=context;
		this.lastraceid=raceid;
		this.lastracetype=racetype;
		this.urlmod=urlmod;
		this.racename=racename;
		uid= SharedPreferencesUtil.loadInt(context, "uid");
		sessionid=SharedPreferencesUtil.loadString(context, "sessionid");
	}
	/**
	 * A null list yields an empty list instead of an exception.
	 */
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final RaceRank rank = datas.get(position);
		ViewHolderLast holder;
		holder = new ViewHolderLast();
		// A new row is inflated on every call, so each branch below starts from the layout's
		// default visibility and colors.
		convertView = mInflater.inflate(R.layout.item_race_rank_last, null);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.img_left = (ImageView) convertView.findViewById(R.id.img_left);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		holder.tv_rank=(TextView) convertView.findViewById(R.id.tv_rank);
		holder.ll_right=(LinearLayout) convertView.findViewById(R.id.ll_right);
		holder.rl_left=(RelativeLayout) convertView.findViewById(R.id.rl_left);
		convertView.setTag(holder);
		try {
			// Ranks 1 to 3 get their medal image and a colored rank; any other rank hides the left
			// image.
			if(rank.getRank()==1){
				holder.img_left.setImageResource(R.drawable.no1);
				holder.tv_rank.setTextColor(Color.parseColor("#e73708"));
			}else if(rank.getRank()==2){
				holder.img_left.setImageResource(R.drawable.no2);
				holder.tv_rank.setTextColor(Color.parseColor("#ec8307"));
			}else if(rank.getRank()==3){
				holder.tv_rank.setTextColor(Color.parseColor("#e9bd0d"));
				holder.img_left.setImageResource(R.drawable.no3);
			}else {
				holder.tv_rank.setTextColor(Color.parseColor("#111111"));
				holder.img_left.setVisibility(View.GONE);
			}
			// A rank of 100 draws the row as a "more" entry: the avatar gets a button background
			// instead of a remote image, and the right-hand tap area is hidden. Only the left
			// area, which opens the full list, stays active.
			if(rank.getRank()!=100){
				// The avatar URL is the urlmod base plus uid and lut query parameters, e.g. uid 5
				// and lut 123 give urlmod?uid=5&lut=123.
				String url=urlmod+"?uid="+rank.getUid()+"&lut="+rank.getLut();
				ImageCacheMgr.getInstance().loadImage(url, holder.img,20);
				holder.ll_right.setVisibility(View.VISIBLE);
			}else{
				holder.img.setBackgroundResource(R.drawable.btn_more);
				holder.ll_right.setVisibility(View.GONE);
				holder.img_left.setVisibility(View.GONE);
			}
			holder.tv_rank.setText("NO\u00b7"+rank.getRank());
			holder.tv_name.setText(rank.getName());
			// Type 1 races show the prefixed score; other types show rnum as the text.
			if(lastracetype==1){
				holder.tv_score.setText(context.getResources().getString(R.string.changfen_rm)+rank.getScore());
			}else {
				holder.tv_score.setText(rank.getRnum());
			}
			holder.rl_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onMore();
				}
			});
			holder.ll_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMatch(rank.getRarrid(),rank.getUid());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolderLast {
		public ImageView img;
		public ImageView img_left;
		public TextView tv_name;
		public TextView tv_score;
		public TextView tv_rank;
		public LinearLayout ll_right;
		public RelativeLayout rl_left;
	}
	/**
	 * 进入查看全部排名表
	 */
	public void onMore() {
		Intent it = new Intent(context, RaceRankMoreActivity.class);
		it.putExtra("raceid", lastraceid);
		it.putExtra("racetype", lastracetype);
		it.putExtra("racename", racename);
		context.startActivity(it);
	}
	public void onMatch(int raceid,int fid) {
		try {
			// fid is the ranked player's uid and raceid is that row's rarrid, as passed by the
			// right-area click listener.
			JumpCocos2d c = new JumpCocos2d(fid, 7, context.getString(R.string.his_pk),raceid, 6);
			SysUtil.startActivity(context, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
