/*
 * No-op click handlers that subclasses override; Android views invoke only onClick(View).
 */
package cn.net.fendario.xrbridge.mini.util;

import android.view.View;

public class MyClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}

	public void onClick(View v, String nid) {

	}

	public void onClick(View v, int position) {

	}

}
