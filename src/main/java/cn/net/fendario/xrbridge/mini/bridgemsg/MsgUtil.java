/*
 * Wraps two server calls made through InterfaceUtil.sendRequest. totalMsg posts uid and sessionid
 * to "message/totalmsg" and turns the reply's rcode into one of three return values. delMsg posts
 * the same fields plus maxid to "message/delmsg". Both pass any exception to FaultCollectUtil and
 * log it instead of throwing.
 */
package cn.net.fendario.xrbridge.mini.bridgemsg;

import android.content.Context;
import android.util.Log;

import cn.net.fendario.xrbridge.mini.entity.RespRcodeMsg;
import cn.net.fendario.xrbridge.mini.entity.RespTotalMsg;
import cn.net.fendario.xrbridge.mini.faultrecord.FaultCollectUtil;
import cn.net.fendario.xrbridge.mini.util.InterfaceUtil;
import cn.net.fendario.xrbridge.mini.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MsgUtil {
    private final static String TAG = "MsgUtil";
    private static SimpleDateFormat df1 = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
    private static SimpleDateFormat df =  new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    //查询消息总数
    public static Object totalMsg(int uid,String sessionid,Context context){
        try {
            //发送请求
            Map<String, Object> bodyMap = new HashMap<>();
            bodyMap.put("uid", uid);
            bodyMap.put("sessionid", sessionid);
            // The "type" key is present with a null value; HashMap accepts null values.
            bodyMap.put("type", null);
            String msg = InterfaceUtil.sendRequest(context, "message/totalmsg", bodyMap);
            RespTotalMsg responseMsg = JsonUtil.deserializeObject(msg, RespTotalMsg.class, null);
            if ("0000".equals(responseMsg.getRcode())) {
                return responseMsg;
            } else if ("9998".equals(responseMsg.getRcode())) {
                return responseMsg.getRcode();
            } else {
                return 1;
            }
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRec(context, e);
            Log.e(TAG, "接口通讯异常", e);
        }
        return 1;
    }
    //删除消息
    public static void delMsg(Integer maxid,int uid,String sessionid,Context context){
        try {
            //发送请求
            Map<String, Object> bodyMap = new HashMap<>();
            bodyMap.put("uid", uid);
            bodyMap.put("sessionid", sessionid);
            bodyMap.put("maxid",maxid);
            bodyMap.put("type", null);
            String msg = InterfaceUtil.sendRequest(context, "message/delmsg", bodyMap);
            JsonUtil.deserializeObject(msg, RespRcodeMsg.class, null);
        } catch (Exception e) {
            FaultCollectUtil.regAndSendErrRec(context, e);
            Log.e(TAG, "接口通讯异常", e);
        }

    }

}
