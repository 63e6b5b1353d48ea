/*
 * Holds the current player's account profile in static fields and reports each change as it is
 * set. Each setter stores its value, logs it through Logtag, and then builds a poster.
 * PostAccounts takes single profile fields, PostAccountLevels takes the level, and PostAccountlogs
 * takes sign-in and sign-out. Those posters copy AccountID and the other statics when they are
 * constructed. So setAccount should run before the other setters, or their records go out with
 * whatever AccountID held before.
 */
package com.sdk.datasense.datasensesdk;

import android.support.annotation.NonNull;

/**
 * Method and attribute declarations for account class
 */
public class DSGAAccount {
    private static final String   Data_Sense  = "DataSense";
    protected   static String     AccountType        ="";
    protected   static String     ThirdPartyAccountID="";
    protected   static String     AccountName        ="";
    protected   static int        Level              =0;
    protected   static byte       Age                =0;
    protected   static String     ServerID           ="";
    protected   static String     ServerName         ="";
    protected   static String     InviteCode         ="";
    protected   static String     FriendInviteCode   ="";
    /**
     * Has no initial value, so it stays null until setAccount runs; each poster copies it as it
     * stands.
     */
    protected   static String     AccountID;
    /**
     * Holds the Gender ordinal, not the enum itself.
     */
    protected   static int        Gende              =0;
    protected   static Float      Longitude;
    protected   static Float      Latitude;
    protected   static int        ConnectType;
    //定义性别枚举
    public enum Gender
    {
        Unknow,
        Male,
        Female
    }

    /**
     * The parameter assignment for set account
     * @param id : use this parameter to set AccountID in config
     */
    public static DSGAAccount setAccount(@NonNull String id ){
        // This is stored before AccountSent because the new PostAccounts copies AccountID in its
        // field initializers. The record sent here carries the ChannelID from DataSenseGA, not the
        // id itself.
        AccountID =id;
        Logtag.showlog("setAccount", id);
        AccountSent("ChannelID", DataSenseGA.ChannelID);
        return null;
    }

    public  static void setAccounttype(String accounttype){
        AccountType =accounttype;
        Logtag.showlog("setAccounttype", accounttype);
        AccountSent("AccountType", accounttype);
    }
    public  static void setThirdPartyAccountID(String thirdpartyaccountid){
        ThirdPartyAccountID =thirdpartyaccountid;
        Logtag.showlog("setThirdPartyAccountID", thirdpartyaccountid);
        AccountSent("ThirdPartyAccountID", thirdpartyaccountid);
    }
    public  static void setAccountName(String accountname){
        AccountName =accountname;
        Logtag.showlog("setAccountName", accountname);
        AccountSent("AccountName",accountname);
    }
    public  static void setLevel(int level){
        Level=level;
        Logtag.showlog("setLevel", String.valueOf(level));
        // The level goes to its own endpoint through PostAccountLevels, which reads Level from the
        // static set above rather than from an argument.
        AccountLevelsSent();
    }

    public  static void setAge(byte age){
        Age =age;
        Logtag.showlog("setAge",String.valueOf(age));
        AccountSent("Age", String.valueOf(age));
    }
    public  static void setInviteCode(String inviteCode){
        InviteCode =inviteCode;
        Logtag.showlog("setInviteCode", inviteCode);
        AccountSent("InviteCode", inviteCode);
    }
    public  static void setFriendInviteCode(String friendinvite){
        FriendInviteCode =friendinvite;
        Logtag.showlog("setFriendInviteCode", friendinvite);
        AccountSent("FriendInviteCode", friendinvite);
    }
    public  static void setGender(Gender value){
        // The ordinal follows declaration order: Unknow 0, Male 1, Female 2. So
        // setGender(Gender.Female) sends "2". A null value throws here.
        Gende = value.ordinal();
        Logtag.showlog("setGender",String.valueOf(Gende));
        AccountSent("Gender", String.valueOf(Gende));
    }
    public static void setLocation(float longitude,float latitude){
        Longitude =longitude;
        Latitude=latitude;
        Logtag.showlog("setLocation",String.valueOf(longitude)+","+String.valueOf(latitude));
        // The empty value is a marker: PostAccounts sees the "Location" key and reads Longitude
        // and Latitude from these statics instead.
        AccountSent("Location","");
    }
    public static void onSignIn(String serverid,String servername){
        ServerID =serverid;
        ServerName =servername;
        ConnectType =1;
        Logtag.showlog("onSignIn",serverid+","+servername);
        AccountLogsSent();
    }
    public static void onSignOut(){
        // ServerID and ServerName keep the values the last onSignIn set, so the sign-out record
        // reports that server with ConnectType 0.
        ConnectType =0;
        Logtag.showlog("onSignOut", "0");
        AccountLogsSent();
    }

    /**
     * Builds a new poster for every call; no poster is reused between records.
     */
    private static void AccountSent(String action,String value){
        PostAccounts postaccounts=new PostAccounts();
        postaccounts.AccountsCarried(action,value);
    }
    private static  void AccountLogsSent(){
        PostAccountlogs postaccountlogs=new PostAccountlogs();
        postaccountlogs.AccountLogsCarried();
    }
    private static void AccountLevelsSent(){
        PostAccountLevels postAccountLevels=new PostAccountLevels();
        postAccountLevels.AccountLevelsCarried();
    }

}
