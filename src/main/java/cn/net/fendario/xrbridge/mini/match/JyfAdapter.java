/*
 * Binds ranking records to item_rank rows showing rank, avatar, name, experience score and grade.
 * The avatar URL comes from the base url plus each record's uid and lut. Tapping the avatar opens
 * FriendsInfoActivity for that user unless it is the current user. The first row is highlighted
 * when it belongs to the current user.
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
 *@Desc 经验分排名适配器
 */
public class JyfAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<RankRecord> datas;
    private Context context;
    private String url;
    /**
     * The viewing user's id, used both for the first-row highlight and to suppress opening one's
     * own profile.
     */
    private int uid;

    public JyfAdapter(Context context, List<RankRecord> datas, String url, int uid) {
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
        this.url = url;
        this.uid = uid;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RankRecord s = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_rank, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            // The placeholder avatar is set only when a row is first inflated, not when a recycled
            // row is rebound.
            holder.img.setImageResource(R.drawable.noavatar_big);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            holder.im_grade = (ImageView) convertView.findViewById(R.id.im_grade);
            holder.rank = (TextView) convertView.findViewById(R.id.tv_rank_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.rank.setText(s.getRank() + "");
        // With url "…/avatar", uid 42 and lut 7 this gives "…/avatar?uid=42&lut=7".
        String url1 = url + "?uid=" + s.getUid() + "&lut=" + s.getLut();
        ImageCacheMgr.getInstance().loadImage(url1, holder.img, 180);

        holder.name.setText(s.getUname());

        holder.tv_score.setText(s.getExp());
        // Highlights only position 0, and only when that record is the current user. The else
        // branch must reset the grey colour because rows are recycled; without it, a reused
        // highlighted row would stay orange.
        if (position == 0 && s.getUid() == uid) {
            holder.rank.setTextColor(Color.parseColor("#ed6f1b"));
            holder.name.setTextColor(Color.parseColor("#ed6f1b"));
            holder.tv_score.setTextColor(Color.parseColor("#ed6f1b"));
        } else {
            holder.rank.setTextColor(Color.parseColor("#555555"));
            holder.name.setTextColor(Color.parseColor("#555555"));
            holder.tv_score.setTextColor(Color.parseColor("#555555"));
        }
        // GradeUtil.setDsf fills both the level text and the grade image from the record's getMl
        // value.
        GradeUtil.setDsf(s.getMl(),holder.tv_level,holder.im_grade);

        // A new listener is attached on every bind, so on a recycled row the click targets the
        // record currently shown.
        holder.img.setOnClickListener(new LayLeftClickListener(s.getUid()));
        return convertView;
    }

    class ViewHolder {
        public ImageView img;
        public TextView rank;
        public TextView name;
        public TextView tv_score;
        public TextView tv_level;
        public ImageView im_grade;
    }

    /**
     * 点击查看好友信息
     */
    private class LayLeftClickListener implements View.OnClickListener {
        int fid;

        public LayLeftClickListener(int fid) {
            this.fid = fid;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when the tapped avatar is the viewer's own.
            if (uid != fid) {
                Intent intent = new Intent(context, FriendsInfoActivity.class);
                intent.putExtra("fid", fid);
                context.startActivity(intent);
            }

        }
    }
}
