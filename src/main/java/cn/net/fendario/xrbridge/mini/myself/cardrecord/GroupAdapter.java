/*
 * Binds each RespCardRecord.Record to a row of item_group_match. A new row is inflated only when
 * no recycled one is given, and its text views are looked up once and kept in a ViewHolder set as
 * the view's tag.
 */
package cn.net.fendario.xrbridge.mini.myself.cardrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.RespCardRecord;

import java.util.List;

/**
 * List adapter for team match card records; each row shows a 1-based position, date, group name
 * and result.
 */
public class GroupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference from the constructor; the adapter never changes or replaces it.
	 */
	private List<RespCardRecord.Record> datas;

	public GroupAdapter(Context context, List<RespCardRecord.Record> datas) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return nothing useful, so click handling must use the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RespCardRecord.Record m = datas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_group_match, null);
			holder.pos = (TextView) convertView.findViewById(R.id.pos);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.gname = (TextView) convertView.findViewById(R.id.gname);
			holder.result = (TextView) convertView.findViewById(R.id.result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Numbered from 1 by list index, so index 0 shows 1.
		holder.pos.setText("" + (position + 1));
		holder.date.setText(m.getDate());
		holder.gname.setText(m.getGname());
		holder.result.setText(m.getResult());
		return convertView;
	}

	class ViewHolder {
		public TextView pos;
		public TextView date;
		public TextView gname;
		public TextView result;
	}

}
