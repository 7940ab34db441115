/*
 * Shows card records as ListView rows using the item_store layout. Each row displays its 1-based
 * position and the record's name, con, dec, result and tags values. getCount sizes the list from
 * the list given to the constructor. getView reuses recycled rows through a ViewHolder kept in
 * each row's tag.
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

public class StoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RespCardRecord.Record> datas;

	public StoreAdapter(Context context, List<RespCardRecord.Record> datas) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null record list gives an empty list instead of failing.
		return datas != null ? datas.size() : 0;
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
		// position comes from the list and is within 0..getCount()-1, so the get cannot go out of
		// range.
		RespCardRecord.Record m = datas.get(position);
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the six findViewById lookups. A reused row gets
		// its holder from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store, null);
			holder.pos = (TextView) convertView.findViewById(R.id.pos);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.deal = (TextView) convertView.findViewById(R.id.deal);
			holder.dealman = (TextView) convertView.findViewById(R.id.dealman);
			holder.result = (TextView) convertView.findViewById(R.id.result);
			holder.sign = (TextView) convertView.findViewById(R.id.sign);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions are shown counting from 1: index 2 displays "3".
		holder.pos.setText("" + (position + 1));
		holder.name.setText(m.getName());
		holder.deal.setText(m.getCon());
		holder.dealman.setText(m.getDec());
		holder.result.setText(m.getResult());
		holder.sign.setText(m.getTags());

		return convertView;
	}

	/**
	 * Holds the six text views of one row so rebinding a recycled row needs no view lookups.
	 */
	class ViewHolder {
		public TextView pos;
		public TextView name;
		public TextView deal;
		public TextView dealman;
		public TextView result;
		public TextView sign;
	}

}
