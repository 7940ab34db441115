/*
 * Adds a PK entry with its own icon and title to the Rong IM input extension panel. Clicking it
 * opens ChoosePkfActivity for the group id given at construction, with type 1.
 */
package cn.net.fendario.xrbridge.mini.rongyun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.net.fendario.xrbridge.mini.R;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.match.ChoosePkfActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class GpkProvider extends InputProvider.ExtendProvider {

    /**
     * Context used to start the activity, kept apart from the RongContext handed to the
     * superclass.
     */
    private Context context;
    private int gid;

    /**
     * Constructor
     *
     * @param context RongContext。
     */
    public GpkProvider(RongContext context, Context ctx, int gid) {
        super(context);
        this.context = ctx;
        this.gid = gid;
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return (context.getResources().getDrawable(R.drawable.icon_gpk));
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return ("发起PK");
    }

    @Override
    public void onPluginClick(View view) {

        try {
            Intent intent = new Intent(context, ChoosePkfActivity.class);
            intent.putExtra("gid", gid);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the activity is reported through FaultCollectUtil instead of
            // reaching the input panel.
            FaultCollectUtil.regAndSendErrRecThread(context, e);
        }

    }

}
