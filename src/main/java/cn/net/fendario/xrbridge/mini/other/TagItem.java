/*
 * One selected tag: its text, whether it was typed, preset index, view.
 */
package cn.net.fendario.xrbridge.mini.other;

import android.widget.TextView;

public class TagItem {
		public String tagText;
		public boolean tagCustomEdit;
		public int idx;
		public TextView mView;
	}
