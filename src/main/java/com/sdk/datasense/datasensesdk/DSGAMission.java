/*
 * Reports mission progress by storing the mission id and a status code in statics, then building a
 * PostMissions poster with no arguments.
 */
package com.sdk.datasense.datasensesdk;

/**
 * Method and attribute declarations for mission class
 */
public class DSGAMission {
    protected static String MissionID;
    /**
     * Set to 0 on begin, 1 on completion and 2 on failure.
     */
    protected static int Status;
    /**
     * Only onFailed writes this, so after a failure it stays set through later onBegin and
     * onCompleted calls.
     */
    protected static String Cause;

    public static void onBegin(String ID) {
        MissionID=ID;
        Status=0;
        Logtag.showlog("onBegin", ID);
        postmissions();
    }
    public static void onCompleted(String ID) {
        MissionID=ID;
        Status=1;
        Logtag.showlog("onCompleted",ID);
        postmissions();
    }
    public static void onFailed(String ID,String cause) {
        MissionID=ID;
        Cause=cause;
        Status=2;
        Logtag.showlog("onFailed",ID+","+cause);
        postmissions();
    }

    protected static void postmissions()
    {
        PostMissions postMissions=new PostMissions();
        postMissions.PostMissionsCarried();
    }
}
