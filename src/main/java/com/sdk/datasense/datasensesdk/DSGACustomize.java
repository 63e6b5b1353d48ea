package com.sdk.datasense.datasensesdk;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Method and attribute declarations for customize class
 */
public class DSGACustomize {
    protected static String Eventid;
    protected static  Map<String,String> _Dictionary;
    protected static String dictionaryJson;

    /**
     * The raw Map is stored unchecked as Map<String,String>. Gson turns it into the JSON string
     * kept in dictionaryJson, and eventid and the map reach the poster only through these statics.
     */
    public static void onEvent(String eventid, Map mp ) {
        Eventid=eventid;
        _Dictionary=mp;
        Gson gson=new Gson();
        dictionaryJson=gson.toJson(_Dictionary);
        Logtag.showlog("Map",dictionaryJson);
        maphash();
    }
    protected static void maphash()
    {
        PostCustomizeEvents postCustomizeEvents=new PostCustomizeEvents();
        postCustomizeEvents.PostCustomizeEventsCarried();
    }

}
