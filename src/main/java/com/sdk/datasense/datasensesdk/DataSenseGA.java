/*
 * Starts the SDK. onStart keeps the caller's context, asks for storage permission, collects device
 * details through GeneralUse and records the game and channel ids. It then creates the local
 * folder and posts a device record. The context must be stored first, because checkPermission
 * reads it and every GeneralUse created afterwards captures it in a field.
 */
package com.sdk.datasense.datasensesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;

public class DataSenseGA {
    private  static final  String Data_Sense="DataSense";
    protected  static String GameID;
    protected  static String ChannelID;
    private static String DeviceID;
    private static String version = "2.2.Debug";
    protected static Context mcontext;

    /**
     *
     * @param  context the current activity
     * @param  gameid  gameid in configure.
     * @param  channelid  channelid in configure
     */
    public static void onStart(Context context,String gameid,String channelid) {
        mcontext = context;
           //request sdcard permission
           DataSenseGA.checkPermission();
           GeneralUse generalUse=new GeneralUse();
           generalUse.GetDevice(context);
           DeviceID=GeneralUse.DeviceID;

           GameID=gameid;
           ChannelID=channelid;
           Log.v("DataSenseGA:Init SDK","Version:"+version+",GameID:"+GameID+",ChannelID:"+ChannelID);
           Logtag.showlog("onStart", gameid + channelid);
           // The ids go to setParamenters only while both stored values are empty. A second
           // onStart with other ids leaves the first ones in place.
           if(setParamenters.getGameid().equals("")&& setParamenters.getChannelID().equals("")){
               setParamenters setcon=new setParamenters();
               setcon.setGameid(GameID);
               setcon.setChannelID(ChannelID);
           }
           //create folder
           createFolder();

        PostDevice postDevice=new PostDevice();
        // Runs last, so the device details and ids set above are in place when the poster is
        // built.
        postDevice.DeviceCarried();
    }


    
    /**
     * Uses request code 0. The result is not awaited, so createFolder and the first posts may run
     * before the user answers.
     */
    private static void checkPermission(){
        int permission= ActivityCompat.checkSelfPermission(mcontext,"android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission!=PackageManager.PERMISSION_GRANTED){
            String[] permissions=new String[2];
            permissions[0]="android.permission.WRITE_EXTERNAL_STORAGE";
            permissions[1]="android.permission.READ_EXTERNAL_STORAGE";
            // The cast throws ClassCastException when the permission is not yet granted and
            // onStart was given a context that is not an Activity.
            ActivityCompat.requestPermissions((Activity) mcontext,permissions,0);
        }
    }
   
    public static String getDeviceID(){
        return DeviceID;
    }
    
    private static void  createFolder(){
        String folder_name= setNamespace.folderName;
        File fd=new File(folder_name);
        if (!fd.exists()){
            // mkdir creates only the last path segment. It returns false when the parent is
            // missing or creation fails, and the result is only logged.
            boolean mkdir=fd.mkdir();
            Log.d("mkdir", String.valueOf(mkdir));
        }
    }

}
