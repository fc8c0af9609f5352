/*
 * Signs request data with a native library, using a device clock corrected by a stored server time
 * offset. getInstance creates one shared instance and binds SharedPreferences once it is given a
 * non-null context. updateServiceTime saves the server time minus the local time. checkcode adds
 * that offset to the current time and passes the data, type and time to the native signer.
 */
package com.misarel.comapiprotect;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckCodeUtil {




    /**
     *
     * 数据类型为：json
     */
    public final static int   DATA_TYPE_JSON = 1;

    /**
     *
     * 数据类型为：xml
     */
    public final static int   DATA_TYPE_XML = 0;

    /**
     *
     * 数据类型为：other
     */
    public final static int   DATA_TYPE_OTHER = 2;
    private static final String SAVE_TIME_KEY = "timeDifference";
    private static final String SHARE_TAG = "checkCodeUtilServiceInfo";

    private static SharedPreferences userInfo;

    private static CheckCodeUtil util;

    public static int value = 1;

    static {
        // Loaded when the class initializes; the native methods cannot run without this library.
        System.loadLibrary("encrypt");
    }

    /**
     * Doubles value until it passes 10000, then resets it to 2; for example, 8192 becomes 16384,
     * and the next call gives 2.
     */
    public static void set(){
        if(value > 10000){
            value = 2;
        }else{
            value*=2;
        }
    }

    public static CheckCodeUtil getInstance(Context context){
        if(util == null)
        {
            util = new CheckCodeUtil();
        }
        // Preferences are bound on the first call with a non-null context; later calls never
        // rebind them.
        if(userInfo == null && context != null){
            userInfo = context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE);
        }
        return util;
    }

    /**
     * 根据当前本地时间与服务器的时间差更新时差数据
     * @param serverTime 服务器时间戳毫秒
     * @return 存储成功，失败
     */
    public boolean updateServiceTime(long serverTime){
        if(userInfo == null){
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // For example, a server time 1000 ms ahead of the device stores +1000.
        long timeDifference = serverTime - currentTime;
        SharedPreferences.Editor editor = userInfo.edit();
        return editor.putLong(SAVE_TIME_KEY,timeDifference).commit();
    }

    /**
     *
     * @param data 需要签名的数据
     * @param type 数据类型
     * @return 签名后返回数据
     */
    public String checkcode(String data, int type){
        long currentTime = System.currentTimeMillis();
        // With no preferences or no saved offset, this is 0 and raw device time is used.
        long timeDifference = userInfo != null ? userInfo.getLong(SAVE_TIME_KEY,0L):0;
        currentTime = currentTime + timeDifference;
        return checkcode(data , type, String.valueOf(currentTime));
    }

    public native String checkcode(String data , int type, String currentTime);

    // 用于解签名
    public native String decheckcode(String data);
}
