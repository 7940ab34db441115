/*
 * Binds past grade records to item_grade_old rows, each showing a grade badge, a month label and a
 * connecting line whose look depends on the record's line state. getView inflates a fresh row on
 * every call, so convertView is never reused and the holder set as the tag is not read back.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Cplevelhistory;

import java.util.List;

/**
 * @Desc 往期等级适配器
 */
public class LastGradeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Cplevelhistory> datas;
    private Context context;
    private String urlmod;
    private int curcplevelStatus;

    public LastGradeAdapter(Context context, List<Cplevelhistory> datas, int curcplevelStatus, String urlmod) {
        this.mInflater = LayoutInflater.from(context);
        this.datas = datas;
        this.context = context;
        this.urlmod = urlmod;
        this.curcplevelStatus = curcplevelStatus;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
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
        Cplevelhistory data = datas.get(position);
        ViewHolderLast holder = null;
            holder = new ViewHolderLast();
            convertView = mInflater.inflate(R.layout.item_grade_old, null);
            holder.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);

        // cplevel values 1, 2 and 3 map to three badge drawables; any other value, including 0 or
        // negatives, falls to grade_wu.
        if (data.getCplevel() == 1) {
            holder.img_grade.setBackgroundResource(R.drawable.grade_jia);
        } else if (data.getCplevel() == 2) {
            holder.img_grade.setBackgroundResource(R.drawable.grade_yi);
        } else if (data.getCplevel() == 3) {
            holder.img_grade.setBackgroundResource(R.drawable.grade_bing);
        } else{
            holder.img_grade.setBackgroundResource(R.drawable.grade_wu);
        }

        // linestate 1 uses the grade_line drawable; any other value gives a solid colour
        // background instead.
        if (data.getLinestate() == 1) {
           holder.tv_line.setBackgroundResource(R.drawable.grade_line);
        } else{
            holder.tv_line.setBackgroundColor(Color.parseColor("#ff58a415"));
        }
        holder.tv_month.setText(data.getMonth());
        return convertView;
    }

    class ViewHolderLast {
        public ImageView img_grade;
        public TextView tv_month;
        public TextView tv_line;
    }

}
