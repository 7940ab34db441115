/*
 * Shows a dialog for picking one of four seats (N, S, E or W), and on confirm starts a JumpCocos2d
 * activity that carries the transaction id, the chosen seat and the number. The static selectStr
 * is the shared state. selectType writes it whenever a seat row is tapped, the dialog reads it on
 * opening to highlight the last choice, and the confirm button reads it at click time. Only one
 * seat circle is drawn as selected at a time.
 */
package cn.net.fendario.xrbridge.mini.match;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;
import cn.net.fendario.xrbridge.mini.util.DialogUtil;
import cn.net.fendario.xrbridge.mini.util.SysUtil;

public class RecoverUtil {

    // Last chosen seat ("N", "S", "E" or "W"), kept between dialogs
    private static String selectStr = "N";
	
    /**
     * Builds and shows the dialog. Any exception during inflation or setup is printed and
     * swallowed, so no dialog appears and the caller is not told.
     */
    public static void onRecover(final Context context,int uid,String sessionid,final int txid,final int no){
        try {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View v = inflater.inflate(R.layout.dialog_radio_h, null);
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_radio);
            final LinearLayout ll_n = (LinearLayout) v.findViewById(R.id.ll_n);
            final LinearLayout ll_s = (LinearLayout) v.findViewById(R.id.ll_s);
            final LinearLayout ll_e = (LinearLayout) v.findViewById(R.id.ll_e);
            final LinearLayout ll_w = (LinearLayout) v.findViewById(R.id.ll_w);

            final TextView tv_n = (TextView) v.findViewById(R.id.tv_n);
            final TextView tv_s = (TextView) v.findViewById(R.id.tv_s);
            final TextView tv_e = (TextView) v.findViewById(R.id.tv_e);
            final TextView tv_w = (TextView) v.findViewById(R.id.tv_w);
            TextView tv_close = (TextView) v.findViewById(R.id.tv_close);

            Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
            final Dialog loadingDialog = new Dialog(context, R.style.customdialogstyle);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a tap that SysUtil reports as a fast repeat, so one confirm starts
                    // only one activity.
                    if(!SysUtil.isFastDoubleClick()) {
                        DialogUtil.dismissDialog(loadingDialog);
                        // selectStr is read when the button is clicked, not when the dialog
                        // opened, so it holds the last seat tapped. For example, it is "E" if the
                        // east row was tapped last.
                        JumpCocos2d c= new JumpCocos2d(txid,selectStr,no, 10);
                        SysUtil.startActivity(context,c);
                    }
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(loadingDialog);
                }
            });
            // One listener serves all four rows. The id of the tapped row picks the case in
            // selectType.
            View.OnClickListener selectListener= new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectType(v.getId(),tv_n, tv_s, tv_e, tv_w);
                }
            };
            ll_n.setOnClickListener(selectListener);
            ll_s.setOnClickListener(selectListener);
            ll_e.setOnClickListener(selectListener);
            ll_w.setOnClickListener(selectListener);
            // The back key can dismiss the dialog just as the close text does, and selectStr keeps
            // the last seat tapped for the next opening.
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Restores the highlight from the previous dialog. Since selectStr is only ever set to
            // these four values, exactly one branch runs.
            if("N".equals(selectStr)){
                selectType(R.id.ll_n,tv_n, tv_s, tv_e, tv_w);
            }else if("S".equals(selectStr)){
                selectType(R.id.ll_s,tv_n, tv_s, tv_e, tv_w);
            }else if("E".equals(selectStr)){
                selectType(R.id.ll_e,tv_n, tv_s, tv_e, tv_w);
            }else if("W".equals(selectStr)){
                selectType(R.id.ll_w,tv_n, tv_s, tv_e, tv_w);
            }
            loadingDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Draws the circle matching the row id as selected, clears the other three, and records the
     * seat letter in selectStr. An id outside the four rows matches no case and changes nothing.
     */
    private static void selectType(int id, TextView tv_n, TextView tv_s, TextView tv_e, TextView tv_w){
        switch (id){
            case R.id.ll_n:
                tv_n.setBackgroundResource(R.drawable.circle_selected);
                tv_s.setBackgroundResource(R.drawable.circle_unselected);
                tv_e.setBackgroundResource(R.drawable.circle_unselected);
                tv_w.setBackgroundResource(R.drawable.circle_unselected);
                selectStr = "N";
                break;
            case R.id.ll_s:
                tv_n.setBackgroundResource(R.drawable.circle_unselected);
                tv_s.setBackgroundResource(R.drawable.circle_selected);
                tv_e.setBackgroundResource(R.drawable.circle_unselected);
                tv_w.setBackgroundResource(R.drawable.circle_unselected);
                selectStr = "S";
                break;
            case R.id.ll_e:
                tv_n.setBackgroundResource(R.drawable.circle_unselected);
                tv_s.setBackgroundResource(R.drawable.circle_unselected);
                tv_e.setBackgroundResource(R.drawable.circle_selected);
                tv_w.setBackgroundResource(R.drawable.circle_unselected);
                selectStr = "E";
                break;
            case R.id.ll_w:
                tv_n.setBackgroundResource(R.drawable.circle_unselected);
                tv_s.setBackgroundResource(R.drawable.circle_unselected);
                tv_e.setBackgroundResource(R.drawable.circle_unselected);
                tv_w.setBackgroundResource(R.drawable.circle_selected);
                selectStr = "W";
                break;
        }
    }
}
