/*
 * Schedules a runnable for a view's next animation frame through the API 16 View.postOnAnimation
 * call.
 */
package cn.net.fendario.xrbridge.mini.util.photoView;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    @TargetApi(16)
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
