/*
 * Binds ranking records to rows showing rank, avatar, name, score and a level that
 * GradeUtil.setDsf fills in. The rows are highlighted only when the first record belongs to the
 * given uid. Tapping an avatar opens another user's profile, and tapping the user's own row opens
 * ScoreRankActivity.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RankRecord;
import cn.net.fendario.xrbridge.mini.friend.FriendsInfoActivity;
import cn.net.fendario.xrbridge.mini.myself.ScoreRankActivity;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import java.util.List;

/**
 * The url field is the base avatar address. uid identifies the current user for highlighting and
 * for the click rules.
 */
public class DsfAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<RankRecord> datas;
    private String url;
    private int uid;

	public DsfAdapter(Context context, List<RankRecord> datas,String url, int uid) {
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.context = context;
		this.url = url;
		this.uid = uid;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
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
	public View getView(int index, View convertView, ViewGroup arg2) {

		RankRecord rankRecord=datas.get(index);
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_rank, null);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.img.setImageResource(R.drawable.noavatar_big);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.tv_score=(TextView)convertView.findViewById(R.id.tv_score);
			vh.tv_level=(TextView)convertView.findViewById(R.id.tv_level);
			vh.im_grade=(ImageView)convertView.findViewById(R.id.im_grade);
			vh.rank=(TextView)convertView.findViewById(R.id.tv_rank_item);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		int rank=rankRecord.getRank();
		vh.rank.setText(""+rank);
		
		//若此时变换了名字或者头像 则重新load
		String url1 = url + "?uid=" + rankRecord.getUid() + "&lut=" + rankRecord.getLut();
		ImageCacheMgr.getInstance().loadImage(url1, vh.img, 180);
		vh.name.setText(rankRecord.getUname());
		vh.tv_score.setText(rankRecord.getMp());
		Drawable dw=context.getResources().getDrawable(R.drawable.icon_jiantou);
		// setCompoundDrawables draws with the drawable's own bounds, so the arrow is first given a
		// 10dp square.
		dw.setBounds(0, 0, SysUtil.dip2px(context, 10), SysUtil.dip2px(context, 10));
		//如果是自己显示橙色
		if(index==0&&rankRecord.getUid()==uid){
			vh.rank.setTextColor(Color.parseColor("#ed6f1b"));
			vh.name.setTextColor(Color.parseColor("#ed6f1b"));
			vh.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
			vh.tv_score.setCompoundDrawables(null, null, dw, null);
		}else {
			vh.rank.setTextColor(Color.parseColor("#555555"));
			vh.name.setTextColor(Color.parseColor("#555555"));
			vh.tv_score.setTextColor(Color.parseColor("#555555"));
			vh.tv_score.setCompoundDrawables(null, null, null, null);
		}

		GradeUtil.setDsf(rankRecord.getMl(), vh.tv_level, vh.im_grade);

		// New listeners are attached on every bind, so a recycled row acts for the record it now
		// shows.
		vh.img.setOnClickListener(new LayLeftClickListener(rankRecord.getUid()));
		
		//整体item添加点击事件
		convertView.setOnClickListener(new itemClickListener(rankRecord.getUid()));
		
		
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView tv_score;
		TextView tv_level;
		TextView rank;
		ImageView im_grade;
	};
    private class LayLeftClickListener implements View.OnClickListener{
        int fid;
        public LayLeftClickListener(int fid){
            this.fid = fid;
        }

        @Override
        public void onClick(View v) {
            // Your own avatar opens nothing.
            if (uid != fid) {
                Intent intent=new Intent(context,FriendsInfoActivity.class);
                intent.putExtra("fid", fid);
                context.startActivity(intent);

            }
        }
    }

    private class itemClickListener implements View.OnClickListener{
        int fid;
        public itemClickListener(int fid){
            this.fid = fid;
        }
        @Override
        public void onClick(View v) {
            // Only your own row responds, by opening the score ranking.
            if (uid == fid) { //自己
                Intent intent=new Intent(context,ScoreRankActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
