/*
 * Binds a list of Trophy entries to grid cells. The item_gride_trophy layout is inflated only for
 * a fresh cell, and its child views are cached in a ViewHolderLast tag so recycled cells reuse
 * them. Each cell gets name and description text, plus an image loaded from urlmod with "%s"
 * replaced by the trophy's img value. The divider is hidden wherever position+1 is a multiple of
 * 4, at positions 3, 7, 11 and so on.
 */
package cn.net.fendario.xrbridge.mini.myself;

import android.content.Context;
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

public class MedalsGrideAdapter extends BaseAdapter{

	private ArrayList<Trophy> datas;
	private Context context;
	private LayoutInflater mInflater;
	private String urlmod;

	public MedalsGrideAdapter(Context context,ArrayList<Trophy> datas,String urlmod) {
		mInflater = LayoutInflater.from(context);
		this.datas=datas;
		this.context=context;
		this.urlmod=urlmod;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return datas==null?0:datas.size();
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

		ViewHolderLast holder = null;
		Trophy data=datas.get(position);
		if (convertView == null) {
			holder = new ViewHolderLast();
			
			convertView = mInflater.inflate(R.layout.item_gride_trophy, null);
			holder.img= (ImageView) convertView.findViewById(R.id.img);
			holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_des= (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_line= convertView.findViewById(R.id.tv_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderLast) convertView.getTag();
		}
		// Skipped when the trophy has no image name.
		if(!StringUtil.isEmptyOrNull(data.getImg())){
			ImageCacheMgr.getInstance().loadImage(
						urlmod.replace("%s", data.getImg())
						,holder.img);
		}
		
		
		// Both branches are needed because cells are recycled: a cell hidden at position 3 may
		// come back at position 4 and must show its divider again.
		if((position+1) %4==0){
			holder.tv_line.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_line.setVisibility(View.VISIBLE);
		}
		
		
		holder.tv_name.setText(data.getName());
		holder.tv_des.setText(data.getDes());
		
		return convertView;
	}

	/**
	 * Caches the child views so getView skips findViewById on reused cells.
	 */
	class ViewHolderLast {
		public ImageView img;
		public TextView tv_name;
		public TextView tv_des;
		public View tv_line;
	}
}
