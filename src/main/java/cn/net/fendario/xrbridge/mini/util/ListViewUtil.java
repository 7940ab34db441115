/*
 * Sets a ListView's layout height from its adapter, either by measuring row views or from a given
 * row height. Each method assigns LayoutParams.height and calls setLayoutParams; an exception is
 * printed and leaves the height unchanged.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewUtil {
	/**
	 * 动态设置listview高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,Adapter listAdapter) {
		if (listAdapter != null) {
			int totalHeight = 0;
			try {
				for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
					View listItem = listAdapter.getView(i, null, listView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Sum of row heights plus the divider height times count plus 60, plus 20; e.g. 3
				// rows of 100 px with 2 px dividers give 300 + 2 × 63 + 20 = 446.
				params.height = totalHeight + listView.getDividerHeight()
						* (listAdapter.getCount() + 60) + 20;
				// listView.getDividerHeight()获取子项间分隔符占用的高度
				// params.height最后得到整个ListView完整显示需要的高度
				listView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setListViewHeightBasedOnValue(ListView listView,
			Adapter adapter, final int height) {
		try {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// e.g. 5 rows at 80 px give 400.
			params.height = ((adapter.getCount()) * height);
			listView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setListViewHeightBasedOnValue(ListView listView,
			Adapter adapter) {
		if (adapter != null) {
			try {
				// Only the first row is measured and its height used for every row; a null view
				// counts as height 0, giving 0.
				View listItem = adapter.getView(0, null, listView);
				int height = 0;
				if (listItem != null) {
					listItem.measure(0, 0);
					height = listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = ((adapter.getCount()) * height);
				listView.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
