/*
 * Static helpers: Android version lookups, null-or-empty string checks, an MD5 hex digest, and
 * rImei, which gives a query string to a new IMEITask and starts it.
 */
package com.dalravik.sdkfor58play.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public  class ExtrasUtils {
        
        
        //取得android版本號
        public static String getRelease() {  
                return Build.VERSION.RELEASE;  
        } 
        
        //取得android sdk版本號
        public static int getVersionSDK() {  
                return Build.VERSION.SDK_INT;  
        }

    public static boolean isEmpty(String s) {
    	
        // "".equals(null) is false, so null reaches the second test and counts as empty. A
        // space-only string is not empty, since nothing is trimmed.
        return "".equals(s) || s == null;
    }
    
    public static boolean isNotEmpty(String s) {
    	
    	// The exact negation of isEmpty: both null and "" give false.
    	return !"".equals(s) && s != null;
    }
    
    //md5轉碼
    public static String MD5(String input) {
            
        MessageDigest md5 = null;
                
        try {
                md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
                e.printStackTrace();
                // Returns "" when MD5 is unavailable, so callers get an empty sign instead of an
                // exception.
                return "";
        }
        
        // Null input throws NullPointerException here.
        byte[] byteArray = input.getBytes(StandardCharsets.UTF_8);

        byte[] md5Bytes = md5.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
                // Masking turns a signed byte into 0–255, so byte -1 becomes 255, which is "ff".
                // Values under 16 get a leading zero, so 10 becomes "0a", and the 16-byte digest
                // always gives 32 hex characters.
                int val = md5Bytes[i] & 0xff;
                if (val < 16)
                        hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
    
    
    // 以背景工作回傳 IMEI 參數
 	public static void rImei( String Imei_data) {
 		    IMEITask task= new IMEITask() ;
 		    // The query string is set before execute starts the task.
 		    task.setdataString(Imei_data);
 			task.execute(new String[]{""});	
 	}
}
