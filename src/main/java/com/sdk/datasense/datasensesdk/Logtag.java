/*
 * Gates the SDK's verbose logging on a static flag that starts off. showlog tags each message with
 * the calling method's name and appends the current UTC time.
 */
package com.sdk.datasense.datasensesdk;

import android.util.Log;

public class Logtag {

    protected static  boolean isopen=false;

    public  void isopentag(boolean opentag){
        isopen=opentag;
    }

    protected static void showlog(String methodname,String mes){
        if(isopen){
            String   tag   = "TAG:"+methodname;
            Log.v(tag,mes+"|"+GeneralUse.GetUtctime());
        }
    }
}
