/*
 * Callback interface that hands an Intent to the implementer's updateImgView method.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.content.Intent;

public interface PicListener {
    public void updateImgView(Intent data);
}
