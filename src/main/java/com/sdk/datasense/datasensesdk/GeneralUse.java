/*
 * Collects device and network details into static fields and offers helpers shared by the posters:
 * a UTC timestamp, URL encoding, map serialization and a network check. GetDevice fills the
 * statics from DataSenseGA.onStart. The static getters just return them, so they stay null until
 * then. Each instance takes its context from DataSenseGA.mcontext when it is constructed.
 */
package com.sdk.datasense.datasensesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.HandlerThread;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Handler;

public class GeneralUse {
    private static final String Data_Sense = "DataSense";
    private Handler handler;
    private  HandlerThread handlerThread;
    public  SharedPreferences sharedPreferences;
    /**
     * Captured when the instance is created. A GeneralUse made before onStart has a null context,
     * and isNetwork would then throw.
     */
    private  Context context= DataSenseGA.mcontext;
    protected  static String DeviceID;
    private static  String Machine;
    private static String SystemVersion;
    private static String OS="Android";
    private static String Height;
    private static String Width;
    private static String NetWork;
    private static String Carrier;
    private static String CarrierRegion;
    private static String Name;



    protected static String GetUtctime()
    {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe.
        // Setting the zone to UTC makes the literal Z suffix in the pattern accurate.
        SimpleDateFormat   sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sDateFormat.format(new Date());
    }

    protected void GetDevice(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WindowManager wm= (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display displayMetrics=wm.getDefaultDisplay();
        ConnectivityManager conm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=conm.getActiveNetworkInfo();
        String android_id=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID serves as the device id; DataSenseGA copies this static right after the call
        // returns.
        DeviceID=android_id;

        Machine= Build.MODEL;
        SystemVersion=Build.VERSION.RELEASE;
        Height=String.valueOf(displayMetrics.getHeight());
        Width=String.valueOf(displayMetrics.getWidth());
        Carrier=telephonyManager.getNetworkOperator();
        // Upper-cased, so a code such as "us" is stored as "US".
        CarrierRegion=telephonyManager.getNetworkCountryIso().toUpperCase();

        // Stores "NONetWork" when there is no active network and "WIFI" for Wi-Fi. Any other
        // network stores the numeric TelephonyManager network type as text.
        if (networkInfo==null){
            Log.v("TAG","NetWork_NULL");
            NetWork="NONetWork";
        }else{
            //get netwotkType
            if(ConnectivityManager.TYPE_WIFI==networkInfo.getType()){
                NetWork="WIFI";

            }else{
                NetWork=String.valueOf(telephonyManager.getNetworkType());
            }
            // Logged only when a network exists.
            Log.v("TAG",DeviceID+"_"+Machine+"_"+SystemVersion+"_"+Height+"_"+Width+"_"+NetWork+"_"+Carrier+"_"+CarrierRegion);
        }
    }

    protected String toUTF8(String str){
        String result=null;
        try {
            // Uses form encoding: spaces become '+' and reserved bytes become %XX, so "a b&c"
            // becomes "a+b%26c". The method returns null if the encoding fails.
            result= URLEncoder.encode(str,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    protected String UTF8change(String stutf){
        String Result=null;
        try {
            // getBytes uses the platform default charset and the bytes are decoded as UTF-8. The
            // text survives unchanged only when the default is UTF-8, as it is on Android. A null
            // input throws.
            Result=new String(stutf.getBytes(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return Result;
    }

    /**
     * write the map into the given file
     */
    protected static void WriteData(String Filename, Map dictionary) {
        // Overwrites the file with a Java-serialized copy of the map. A map holding values that
        // cannot be serialized fails with NotSerializableException, which is an IOException, so
        // the error is only printed.
        try(FileOutputStream fos=new FileOutputStream(Filename);
            ObjectOutputStream oos=new ObjectOutputStream(fos)){
            oos.writeObject(dictionary);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected int isNetwork(){
        int tag = 0;
        // Uses the context captured at construction, not the one passed to GetDevice.
        ConnectivityManager conm=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=conm.getActiveNetworkInfo();
        // Returns 0 with no active network and 1 otherwise. An active network that is not yet
        // connected still counts as 1.
        if (networkInfo==null){
            tag=0;
        }else{
            tag=1;
        }
        Log.v("isNetwork", String.valueOf(tag));
        return tag;
    }

    protected static String getMachine(){
        return Machine;
    }

    protected static String getSystemVersion(){
        return SystemVersion;
    }

    protected static String getHeight(){
        return Height;
    }

    protected static String getWidth(){
        return Width;
    }

    protected static String getNetWork(){
        return NetWork;
    }

    protected static String getCarrier(){
        return Carrier;
    }

    protected static String getCarrierRegion(){
        return CarrierRegion;
    }
}
