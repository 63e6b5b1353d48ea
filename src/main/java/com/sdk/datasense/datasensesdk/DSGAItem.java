/*
 * Records items gained and used. Both methods write the same three static fields and differ only
 * in the poster they build afterwards: PostItemacquisitions or PostIteamconsumptions.
 */
package com.sdk.datasense.datasensesdk;

/**
 * Method and attribute declarations for item class
 */
public class DSGAItem {
    protected static String Item;
    protected static int  ItemNumber;
    /**
     * Keeps its value until the next Obtain or onUse call; nothing clears it.
     */
    protected static String Cause;

    public static void Obtain(String item,int itemnumber, String cause) {
        Item=item;
        ItemNumber=itemnumber;
        Cause=cause;
        Logtag.showlog("Obtain",item+","+String.valueOf(itemnumber)+","+cause);
        postitemacquisitions();
    }


    public static void onUse(String item,int itemnumber, String cause) {
        Item=item;
        ItemNumber=itemnumber;
        Cause=cause;
        Logtag.showlog("onUse",item+","+String.valueOf(itemnumber)+","+cause);
        postitemconsumptions();
    }
    protected static void postitemacquisitions(){
        PostItemacquisitions postItemacquisitions=new PostItemacquisitions();
        postItemacquisitions.PostItemacquisitionsCarried();
    }

    protected static void postitemconsumptions(){
        PostIteamconsumptions postIteamconsumptions=new PostIteamconsumptions();
        postIteamconsumptions.PostIteamconsumptionsCarried();
    }
}
