/*
 * Records currency events: charge requests and successes, coin rewards and coin spending. Each
 * public method overwrites some of the shared static fields, logs them and builds a poster that
 * takes no arguments. The statics the method just wrote are the only state it leaves for that
 * poster. Fields a method does not touch keep the values from earlier calls, so a record may hold
 * values from a different event.
 */
package com.sdk.datasense.datasensesdk;

/**
 * Method and attribute declarations for coin class
 */
public class DSGACoin {
    protected static String TransactionID;
    protected static String Cause;
    protected static String PaymentChannel;
    protected static String ProductID;
    protected static double Amount;
    protected static String Currency;
    protected static double CoinNumber;
    protected static String Item ;
    protected static int ItemNumber;
    protected static String CoinID;
    /**
     * Set to 0 by a charge request and 1 by a charge success. Only the two charge methods write
     * it.
     */
    protected static int Status;

    public static void onChargeRequest(String transactionid,String paymentchannel, String productid, Double amount,
                                       String currency, double coinnumber,String coinid) {
        TransactionID=transactionid;
        PaymentChannel=paymentchannel;
        ProductID=productid;
        // The Double amount is unboxed here, so a null amount throws before anything is logged or
        // posted.
        Amount=amount;
        Currency=currency;
        CoinNumber=coinnumber;
        CoinID=coinid;
        Status=0;
        Logtag.showlog("onChargeRequest",transactionid+","+paymentchannel+","+productid+","+amount+","+currency+","+String.valueOf(coinnumber)+","+coinid);
        postpayment();
    }
    public static void onChargeSuccess(String transactionid,String paymentchannel,String productid, double amount,
                                       String currency, double coinnumber, String coinid) {
        TransactionID=transactionid;
        PaymentChannel=paymentchannel;
        ProductID=productid;
        Amount=amount;
        Currency=currency;
        CoinNumber=coinnumber;
        CoinID=coinid;
        Status=1;
        Logtag.showlog("onChargeSuccess",transactionid+","+paymentchannel+","+productid+","+String.valueOf(amount)+","+currency+","+String.valueOf(coinnumber)+","+coinid);
        postpayment();
    }
    /**
     * Only these four fields change here. PaymentChannel, Amount, Status and the rest keep whatever
     * the last charge call set. A null coinnumber throws on unboxing.
     */
    public  static void onReward(String transactionid,String coinid,Double coinnumber,String cause){
        TransactionID=transactionid;
        CoinID=coinid;
        CoinNumber=coinnumber;
        Cause=cause;
        Logtag.showlog("onReward",transactionid+","+coinid+","+coinnumber+","+cause);
        postcoinrewards();
    }
    public static void onPurchase(String coinid,Double coinnumber,String item,int itemnum){
        // Only the coin and item fields change here. TransactionID, Cause and the payment fields
        // keep their last values, and a null coinnumber throws on unboxing.
        CoinID=coinid;
        CoinNumber=coinnumber;
        Item=item;
        ItemNumber=itemnum;
        Logtag.showlog("onPurchase",coinid+","+coinnumber+","+item+","+String.valueOf(itemnum));
        postCoinConsumptions();
    }

    protected static void postpayment(){
        PostPayments postpayments=new PostPayments();
        postpayments.PaymentsCarried();
    }
    protected  static void postcoinrewards(){
        PostCoinRewards postCoinRewards=new PostCoinRewards();
        postCoinRewards.PostCoinRewardsCarried();
    }

    protected static void postCoinConsumptions(){
        PostCoinConsumptions postCoinConsumptions =new PostCoinConsumptions();
        postCoinConsumptions.PostCoinConsumptionsCarried();
    }
}
