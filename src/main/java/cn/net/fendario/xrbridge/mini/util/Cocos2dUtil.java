/*
 * Bridges to the native cocos2d-x game. notifyMsg sends a JumpCocos2d request carrying a message
 * on/off flag through SysUtil.startActivity. finishCocos2d loads the native "MyGame" library and
 * calls a JNI method to close the game. Exceptions in both are only printed.
 */
package cn.net.fendario.xrbridge.mini.util;

import android.content.Context;

import cn.net.fendario.xrbridge.mini.MyjniHelper;
import cn.net.fendario.xrbridge.mini.entity.JumpCocos2d;

public class Cocos2dUtil {

    /**
     * 关闭或开启 cocos2d-x 的提示消息
     */
    public static void notifyMsg(Context context,boolean status) {
        try{
            JumpCocos2d c= new JumpCocos2d(0,14);
            c.setNotifMsg(status);
            SysUtil.startActivity(context, c);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 关闭cocos2d-x
     */
    public static void finishCocos2d(Context context) {
        try{
            // The library must be loaded before the native call can link. Loading the same library
            // again in the same class loader does nothing.
            System.loadLibrary("MyGame");
            MyjniHelper.finishCocos2d();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
