/*
 * Binds each RespCardRecord.Record to a row of item_double_mp and lets subclasses change two
 * columns. getView asks the protected name and score hooks for those texts, so DualAdapter swaps
 * in the two opponents and DoubleIMpAdapter swaps in the IMP, while position, date and rank stay
 * fixed. Rows are reused through a ViewHolder kept in the view's tag.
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
 * List adapter for the date-keyed pair records (SAYC; also the base of the daily, "yd" and dual
 * tabs); each row shows a 1-based position, date, name, score and rank.
 */
public class SaycAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RespCardRecord.Record> datas;

	public SaycAdapter(Context context, List<RespCardRecord.Record> datas) {
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, which keeps getView from reading it.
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
		RespCardRecord.Record m = datas.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_double_mp, null);
			holder.pos = (TextView) convertView.findViewById(R.id.pos);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pos.setText("" + (position + 1));
		holder.date.setText(m.getDate());
		// Routed through the hooks below, so a subclass can change these two columns without
		// rewriting getView.
		holder.name.setText(name(m));
		holder.score.setText(score(m));
		holder.rank.setText(m.getRank());
		return convertView;
	}

	/**
	 * Default name column: the record's own name.
	 */
	protected String name(RespCardRecord.Record m) {
		return m.getName();
	}

	/**
	 * Default score column; overriding it changes only this text.
	 */
	protected String score(RespCardRecord.Record m) {
		return m.getScore();
	}

	class ViewHolder {
		public TextView pos;
		public TextView date;
		public TextView name;
		public TextView score;
		public TextView rank;
	}

}
