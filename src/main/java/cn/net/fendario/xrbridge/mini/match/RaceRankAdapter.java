/*
 * Adapts a list of ranking entries to rows in item_race_rank. Each row shows a name, a "NO·" rank
 * and a score line, plus an avatar loaded through ImageCacheMgr. The row for the logged-in user,
 * whose uid is read from shared preferences once in the constructor, is drawn in orange. racetype
 * chooses whether the score line shows the score with the count or the count alone.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RaceRank;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import com.caltario.file.SharedPreferencesUtil;

import java.util.List;

public class RaceRankAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<RaceRank> datas;
	private String urlmod;
	public int racetype;
	private int uid;

	public RaceRankAdapter(Context context, List<RaceRank> datas, String url,int racetype) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.context = context;
		urlmod = url;
		this.racetype=racetype;
		uid = SharedPreferencesUtil.loadInt(context, "uid");
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
		return (datas == null) ? 0 : datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RaceRank rank = datas.get(position);

		// A new row is inflated for every position, and the holder is only stored as the tag;
		// convertView is not reused.
		ViewHolder holder = new ViewHolder();
		// 将布局文件与java代码关联
		View view = mInflater.inflate(R.layout.item_race_rank, null);

		holder.img = (ImageView) view.findViewById(R.id.img);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
		holder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);

		view.setTag(holder);

		try {
			// Comparing with the saved uid picks the orange set for the user's own entry and the
			// dark and grey set for everyone else.
			if(uid==rank.getUid()){
				holder.tv_name.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
				holder.tv_rank.setTextColor(Color.parseColor("#ed6f1b"));
			}else{
				holder.tv_name.setTextColor(Color.parseColor("#111111"));
				holder.tv_score.setTextColor(Color.parseColor("#8b8b8b"));
				holder.tv_rank.setTextColor(Color.parseColor("#111111"));
			}
			
			holder.tv_name.setText(rank.getName());
			holder.tv_rank.setText("NO·" + rank.getRank());
			// Race type 1 joins the changfen_rm label, the score, the chanci_rm label and the
			// count; any other type shows only getRnum.
			if(racetype==1){
				holder.tv_score.setText(context.getResources().getString(R.string.changfen_rm)+rank.getScore()+context.getResources().getString(R.string.chanci_rm)+rank.getRnum());
			}else{
				holder.tv_score.setText(rank.getRnum());
			}

			// The avatar URL adds the entry's uid and lut as query parameters; uid 7 and lut 3
			// give urlmod + "?uid=7&lut=3".
			String url = urlmod + "?uid=" + rank.getUid() + "&lut="
					+ rank.getLut();
			ImageCacheMgr.getInstance().loadImage(url, holder.img, 20);
			
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar passes the viewer's uid and the tapped entry's uid to
					// onImg on a new RaceRankActivity instance.
					RaceRankActivity race = new RaceRankActivity();
					race.onImg(context, uid, rank.getUid());
				}
			});

		} catch (Exception e) {
			// A failure while filling the row is only printed, and the partly filled view is still
			// returned.
			e.printStackTrace();
		}
		return view;
	}

	class ViewHolder {
		public ImageView img;
		public TextView tv_name, tv_score, tv_rank;
	}
}
