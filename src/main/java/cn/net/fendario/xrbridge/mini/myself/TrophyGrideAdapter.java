/*
 * Fills a grid with trophy cells, each showing an image loaded from a URL template, the trophy's
 * description as its name, and a divider. Trophies the user owns are drawn at full strength, and
 * unowned ones are dimmed.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.Trophy;
import cn.net.fendario.xrbridge.mini.util.ImageCacheMgr;

import com.caltario.text.StringUtil;

import java.util.ArrayList;

public class TrophyGrideAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Trophy> datas;
	private Context context;
	/**
	 * Template in which "%s" is replaced by the trophy's image name; for example, "a/%s.png" with
	 * "gold" gives "a/gold.png".
	 */
	private String urlmod;

	public TrophyGrideAdapter(Context context, ArrayList<Trophy> datas, String urlmod) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.context = context;
		this.urlmod = urlmod;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Trophy data = datas.get(position);
		ViewHolderLast holder;
		if(convertView==null){
			holder=new ViewHolderLast();
			convertView = mInflater.inflate(R.layout.item_gride_trophy, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_des= (TextView)convertView.findViewById(R.id.tv_des);
			holder.tv_line = convertView.findViewById(R.id.tv_line);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolderLast) convertView.getTag();
		}
		// No image load is started when the trophy has no image name.
		if(!StringUtil.isEmptyOrNull(data.getImg()))
		ImageCacheMgr.getInstance().loadImage(urlmod.replace("%s", data.getImg()), holder.img);
		// Hides the divider on every fourth cell: positions 3, 7, 11 and so on, since (3+1)%4 is
		// 0.
		if((position+1)%4==0){
			holder.tv_line.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_line.setVisibility(View.VISIBLE);
		}
		// The second text view is always hidden; the trophy's des value is shown in the name view
		// instead.
		holder.tv_des.setVisibility(View.GONE);
		holder.tv_name.setText(data.getDes());
		// Unowned (own 0): the name turns a faint translucent black and the image alpha drops to
		// 100 of 255. Both branches reset the values, so recycled cells show the correct look.
		if(data.getOwn()==0){
			holder.tv_name.setTextColor(Color.argb(55,0,0,0));
			holder.img.setAlpha(100);
		}else{
			holder.tv_name.setTextColor(Color.parseColor("#241b02"));
			holder.img.setAlpha(255);
		}
		return convertView;
	}
	
	class ViewHolderLast {
        public ImageView img;
        public TextView tv_name;
        public TextView tv_des;
        public View tv_line;
    }

}
