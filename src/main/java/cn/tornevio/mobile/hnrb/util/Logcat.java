package cn.tornevio.mobile.hnrb.util;

import android.util.Log;

import cn.tornevio.mobile.hnrb.config.DefaultConfiguration;

public class Logcat {

    public static final String TAG = "海南日报";

    /**
     * 描述：Log.i输出.
     *
     * @param msg the msg
     */
    public static void Log(String msg) {
        if(DefaultConfiguration.DEBUG)
            Log.i(TAG, msg);
    }

    public static void E(String msg) {
        if(DefaultConfiguration.DEBUG)
            Log.e(TAG, msg);
    }

    /**
     * Passes the throwable through, so its stack trace is logged together with the message.
     */
    public static void E(String msg, Throwable t) {
        if(DefaultConfiguration.DEBUG)
            Log.e(TAG, msg, t);
    }

    public static void D(String msg) {
        if(DefaultConfiguration.DEBUG)
            Log.d(TAG, msg);
    }

    public static void W(String msg) {
        if(DefaultConfiguration.DEBUG)
            Log.w(TAG, msg);
    }

    public static void I(String msg) {
        if(DefaultConfiguration.DEBUG)
            Log.i(TAG, msg);
    }

}
