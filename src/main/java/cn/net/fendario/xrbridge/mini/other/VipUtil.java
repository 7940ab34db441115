/*
 * Styles a VIP badge from a level string. A null or empty string hides the container. A string
 * containing "svip" or "vip" gets a background chosen by the length of the text after the first
 * 'p', along with a padding and text color. That suffix is then shown as the badge text. Other
 * non-empty strings leave the container visible and unchanged.
 */
package cn.net.fendario.xrbridge.mini.other;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

import com.caltario.text.StringUtil;

public class VipUtil {

	public static void setVip(Context context, String vipString, TextView tv_vip, RelativeLayout rl_vip) {
		if (!StringUtil.isEmptyOrNull(vipString)) {
			rl_vip.setVisibility(View.VISIBLE);
			// "svip" is tested first because it also contains "vip".
			if (vipString.contains("svip")) {
				// Takes the text after the first 'p': "svip3" gives "3" (svip1 background),
				// "svip12" gives "12" (svip2). "svip" gives "", so neither branch runs and the
				// text is set empty.
				String numString = vipString.substring(vipString.indexOf("p") + 1);
				if (numString != null && numString.length() == 1) {
					rl_vip.setBackgroundResource(R.drawable.svip1);
					// Padding is given in dp and converted by SysUtil.dip2px; svip badges use 34
					// and vip badges 25.
					tv_vip.setPadding(SysUtil.dip2px(context, 34), 0, 0, 0);
					tv_vip.setTextColor(Color.parseColor("#8c2e05"));
				} else if (numString != null && numString.length() > 1) {
					rl_vip.setBackgroundResource(R.drawable.svip2);
					tv_vip.setPadding(SysUtil.dip2px(context, 34), 0, 0, 0);
					tv_vip.setTextColor(Color.parseColor("#8c2e05"));
				}
				tv_vip.setText(numString);
			} else if (vipString.contains("vip")) {
				// Same suffix rule: "vip7" gives "7" (vip1 background) and "vip10" gives "10"
				// (vip2).
				String numString = vipString.substring(vipString.indexOf("p") + 1);
				if (numString != null && numString.length() == 1) {
					rl_vip.setBackgroundResource(R.drawable.vip1);
					tv_vip.setPadding(SysUtil.dip2px(context, 25), 0, 0, 0);
					tv_vip.setTextColor(Color.parseColor("#ffffff"));
				} else if (numString != null && numString.length() > 1) {
					rl_vip.setBackgroundResource(R.drawable.vip2);
					tv_vip.setPadding(SysUtil.dip2px(context, 25), 0, 0, 0);
					tv_vip.setTextColor(Color.parseColor("#ffffff"));
				}
				tv_vip.setText(numString);
			}
		} else {
			rl_vip.setVisibility(View.GONE);
		}
	}
}
