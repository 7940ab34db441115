/*
 * Uploads a picture for one group on a new worker thread, sending uid, sessionid and gid along
 * with the image. The result goes back through the caller's Handler. A parsed RespPicUpload
 * arrives as what 0, and any exception arrives as what -1, which is also passed to
 * FaultCollectUtil.
 */
package cn.net.fendario.xrbridge.mini.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.net.fendario.xrbridge.mini.entity.RespPicUpload;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupInfoUtil {
    public static void uploadImgThread (
            final Context context,
            final int uid,
            final String sessionid,
            final int gid,
            final String imgname,
            final Bitmap photo,
            final Handler imghandler
    ) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The form fields are String-valued, so the int ids are turned into text.
                    Map<String, String> bodyMap = new HashMap<>();
                    bodyMap.put("uid", uid + "");
                    bodyMap.put("sessionid", sessionid);
                    bodyMap.put("gid", gid + "");
                    String respStr = InterfaceUtil.sendRequestFile(
                            context,
                            "https://edu-server.example/badmin_1.0.5/",
                            "grouppicupload/",
                            imgname,
                            photo,
                            bodyMap
                    );
                    RespPicUpload resp = JsonUtil.deserializeObject(respStr, RespPicUpload.class, null);
                    // Handling happens on whichever thread owns imghandler, so the caller decides
                    // where UI updates run.
                    imghandler.sendMessage(imghandler.obtainMessage(0, resp));
                } catch (Exception e) {
                    imghandler.sendEmptyMessage(-1);
                    FaultCollectUtil.regAndSendErrRec(context, e);
                }
            }
        }).start();
    }
}
