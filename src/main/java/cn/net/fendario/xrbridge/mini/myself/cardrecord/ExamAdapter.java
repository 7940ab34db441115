/*
 * Shows card records as ListView rows; each row displays its 1-based position, the record's date,
 * group name and name. getCount sizes the list from the record list given to the constructor.
 * getView fills one row per record, inflating item_card_exam only when no row is there to reuse.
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

public class ExamAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RespCardRecord.Record> datas;

	public ExamAdapter(Context context, List<RespCardRecord.Record> datas) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null record list gives zero rows, so getView is never called for any position.
		return datas != null ? datas.size(): 0;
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
		// The record is read before the row is built, so position must lie in 0..getCount()-1.
		RespCardRecord.Record m = datas.get(position);
		ViewHolder holder = null;
		// A null convertView means no recycled row is available. The layout is then inflated and
		// its four text views are looked up once. A recycled row instead hands back the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_card_exam, null);
			holder.pos = (TextView) convertView.findViewById(R.id.pos);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.gname = (TextView) convertView.findViewById(R.id.gname);
			holder.mname = (TextView) convertView.findViewById(R.id.mname);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row numbers are 1-based: position 0 shows "1", position 4 shows "5".
		holder.pos.setText("" + (position + 1));
		holder.date.setText(m.getDate());
		holder.gname.setText(m.getGroupname());
		holder.mname.setText(m.getName());

		return convertView;
	}

	/**
	 * Caches a row's text views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		public TextView pos;
		public TextView date;
		public TextView gname;
		public TextView mname;
	}

}
