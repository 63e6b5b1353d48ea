/*
 * Runs an in-app purchase through the IabHelper billing helper and hands the finished order to a
 * server check. A caller gives the item, account and server through buyProcess. The helper then
 * queries inventory, consumes any copy of that item already owned, and launches the purchase flow.
 * The purchase result arrives when the host activity forwards onActivityResult to
 * getHasActivityResult. After a successful purchase, the order id, original JSON and signature are
 * saved to the "DATA" preferences and a PayTask posts them. The helper and activity are static, so
 * each new Pay replaces the ones used by earlier instances.
 */
package com.dalravik.sdkfor58play.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalravik.sdkfor58play.SwordMainActivity;
import com.google.android.finsky.billing.IabHelper;
import com.google.android.finsky.billing.IabResult;
import com.google.android.finsky.billing.Inventory;
import com.google.android.finsky.billing.Purchase;

public class Pay{
	public static final String TAG = "[pay]";
	/**
	 * Shared by all Pay instances; buyItem and consumeItembefore treat null as not set up and call
	 * init instead of going on.
	 */
	public static IabHelper mHelper;
	/**
	 * Set by buyProcess and read later by the inventory and purchase callbacks, which act on
	 * whatever value it holds when they run.
	 */
	String ItemID;
	/**
	 * Filled from the Purchase on success and read by PayTask for its form, so these must be set
	 * before the task starts.
	 */
	String orderid;
	String receipt;
	String signature;
	String game_acc;
	String serversn;
	/**
	 * Assigned only in the purchase listener; PayTask uses it to clear the saved order, so it is
	 * set only after a successful purchase.
	 */
	SharedPreferences settings;
	/**
	 * Static so that PayTask can reach it through Pay.mActivity for its toasts.
	 */
	static Activity mActivity = null;
	
	String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmYei8S2ef5phq4WRdcb+60bZpZzVEGIFy9GUoBCkm0EHjG8us6LSej0T0pJ+KbfMeGXH5xs+brm86ckJ33WfYop1mgaOn5gW+1mGcEGhCYpUGyenmOo/L6dnzpx1j5YiDlvdBSt4N10cQnPXTWGB4fGckqE2TaeSfCgzEQY1bTTuqElFpuiBhky+g2uMP0FZUE8VDptrw4SSDqH/0AOLrIA1eWYoOCZRKUZ65DPNvh/DIJ//M5+iM/WRKzcWrBMlF3bhBcsgKOuI7Mol/1JxmFXmjMYbkRfI31pyOncHnbfhzTOFcBphypqECS00KY23V4HndVIToN0lrCc9T+bTvwIDAQAB";
	/**
	 * Request code given to launchPurchaseFlow; results carrying it must reach
	 * getHasActivityResult from the host activity.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Shown while PayTask runs and dismissed in its onPostExecute.
	 */
	ProgressDialog dialog_pay = null;
		
	public Pay(Activity adty) {
		mActivity = adty;
		Log.d(TAG,"mActivity: "+mActivity);
		// Setup is asynchronous and its listener only logs; nothing waits for it, and later calls
		// use mHelper as soon as it is non-null.
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        public void onIabSetupFinished(IabResult result) {
	            if (result.isSuccess()) {
	            	Log.d(TAG, "purchase ok ");
	            }else{
	            	Log.d(TAG,"purchase fail");
	            }
	        }
	    });
	}	
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =new IabHelper.OnIabPurchaseFinishedListener() {
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    	{
            Log.d(TAG,"In mPurchaseFinishedListener");
            Log.d(TAG,"In mPurchaseFinishedListener result: " + result);
            Log.d(TAG,"In mPurchaseFinishedListener purchase: " + purchase);
    		if (result.isSuccess()) {
    			Log.d(TAG,"Buy Success result: " + result);
    			Log.d(TAG,"Buy Success purchase: " + purchase);
    			// Starts an asynchronous inventory query and consume through
    			// mReceivedInventoryListener, running alongside the saving and posting below.
    			consumeItem();
			orderid = purchase.getOrderId();
			receipt = purchase.getOriginalJson();
			signature = purchase.getSignature();
			Log.d(TAG,"orderid: " + orderid);
			Log.d(TAG,"receipt: " + receipt);
			Log.d(TAG,"signature: " + signature);
			
			//剛買好就拿去將orderID跟signature儲存起來
			//先儲存著再刪除 回來驗證成功就delete資料  存資料後拋出dialog
			settings = mActivity.getSharedPreferences(
					"DATA", Context.MODE_PRIVATE);
			
			// Saved before the server call and read back nowhere in these files; PayTask removes
			// these same keys once the server gives a non-empty answer.
			settings.edit()
			      .putString("orderid", orderid)
			      .putString("receipt", receipt)
			      .putString("signature", signature)
			      .putString("game_acc", game_acc)
			      .putString("gamesn", SwordMainActivity.gamesn)
			      .putString("serversn", serversn)
			      .putString("packagename", SwordMainActivity.PackageName)
			      .putString("payversion", SwordMainActivity.payversion)
			      .commit();
			
			//跳出蓋版訊息
			dialog_pay = ProgressDialog.show(mActivity, null, "Loading...", true);
			
			// Built only for the log line below; PayTask sends the same values as a POST form
			// instead.
			String data = "?signature=" + signature + "&receipt=" + receipt +
						  "&orderid=" + orderid + "&game_acc=" + game_acc + "&gamesn=" + SwordMainActivity.gamesn +
						  "&serversn=" + serversn + "&packagename=" + SwordMainActivity.PackageName;
			Log.d(TAG, "the data : " + data);
			
			// The string argument is ignored by doInBackground, which reads its data from this
			// Pay.
			new PayTask(Pay.this).execute("");
	    	} else {
	        	Log.d(TAG,"buy item failed: " + result);
	    	}
		}
    };
	
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListenerbefore =new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	// A failed query ends the flow here, and no purchase is launched.
        	if (result.isFailure()) {
        		Log.d(TAG,"Before Inventory failed: " + result);
                Log.d(TAG,"Before Inventory : " + inventory);
        		
    	    } else {
	    		Log.d(TAG,"Before Inventory Success");
	    		Log.d(TAG,"Before Inventory ItemID: " + ItemID);
	    		Log.d(TAG,"Before result: " + result);
	            Log.d(TAG,"Before Inventory: " + inventory);
	            Log.d(TAG, "Before inventory.getPurchase: " + inventory.getPurchase(ItemID));
	            //Purchase指的是當前裝置所擁有的最新一筆交易
	            if (inventory.hasPurchase(ItemID)){
	            	// consume the leftover purchase first; buyItem() follows in the consume callback
	            	mHelper.consumeAsync(inventory.getPurchase(ItemID), mConsumeFinishedListenerbefore);
	            }else{
	            	// Nothing of this item is owned, so the purchase flow starts at once.
	            	buyItem();
	            }	
	    	}
        }
    };


    IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerbefore =new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result)
    	{
			Log.d(TAG,"Before consume ItemID: " + ItemID);
    		if (result.isSuccess()) {
    			// Handle consume
				Log.d(TAG,"Before Consume Success purchase: " + purchase);
	    	} else {
	        	Log.d(TAG,"Before Consume failed: " + result);
	    	}
			//要先清空 才能多賣東西
			buyItem();
	    }
    };
    
    //然後再去購買一次
	final void buyItem(){
		// With no helper it is only set up, and no purchase is launched; buyProcess has to be
		// called again.
		if(mHelper == null){
			init();
		}else{
			Log.d(TAG,"Go to Buy Item");
			// Passes a fixed payload string with the request; the outcome goes to
			// mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(mActivity, ItemID, RC_REQUEST, mPurchaseFinishedListener, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
		}
	}
	
	/**
	 * Repeats the constructor's setup, using the mActivity already stored.
	 */
	private void init(){
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
	    // Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	        public void onIabSetupFinished(IabResult result) {
	            if (result.isSuccess()) {
	            	Log.d(TAG, "purchase ok ");
	            }else{
	            	Log.d(TAG,"purchase fail");
	            }
	        }
	    });
	}
    
    
    
	/**
	 * Entry point. For example, buyProcess("gem100","acc1","3") stores the three values, queries
	 * inventory, consumes an owned "gem100" if there is one, then launches the purchase of
	 * "gem100".
	 */
	public void buyProcess(String ItemID,String game_account,String server_sn){
		this.ItemID = ItemID;
		this.game_acc = game_account;
		this.serversn = server_sn;
		
		Log.d(TAG,"ItemID: " + this.ItemID);
		Log.d(TAG,"game_acc: " + this.game_acc);
		Log.d(TAG,"serversn: " + this.serversn);
		Log.d(TAG,"mActivity: " + mActivity);
		
		
		consumeItembefore();
	}
	
	/**
	 * Consumes by querying inventory again rather than using the Purchase just received.
	 */
	public void consumeItem(){
		Log.d(TAG,"Consume Item After Buy");
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}
	//再買之前先暴力清空
	public void consumeItembefore(){
		if(mHelper == null){
			init();
		}else{
			Log.d(TAG,"Consume Item Before Buy");
			mHelper.queryInventoryAsync(mReceivedInventoryListenerbefore);
		}	
	}
	
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        	if (result.isFailure()) {
        		Log.d(TAG,"After Inventory failed: " + result);
                Log.d(TAG,"After Inventory : " + inventory);
    	    } else {
	    		Log.d(TAG,"After Inventory Success");
	    		
	    		Log.d(TAG,"After Inventory ItemID: " + ItemID);
	    		Log.d(TAG,"After result: " + result);
	            Log.d(TAG,"After Inventory: " + inventory);
	            Log.d(TAG, "After inventory.getPurchase: " + inventory.getPurchase(ItemID));
	            //Purchase指的是當前裝置所擁有的最新一筆交易
	            if (inventory.hasPurchase(ItemID)){
	            mHelper.consumeAsync(inventory.getPurchase(ItemID), mConsumeFinishedListener);
	            }	
	    	}
        }
    };


    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
    	public void onConsumeFinished(Purchase purchase, IabResult result)
    	{
    		// The outcome is only logged; the server check in PayTask does not depend on it.
    		if (result.isSuccess()) {
    			// Handle consume
				Log.d(TAG,"After Consume Success purchase: " + purchase);
				
	    	} else {
	        	Log.d(TAG,"After Consume failed: " + result);
	    	}
	    }
    };

    
    /**
     * Returns false without touching the helper when the helper or data is null; otherwise it
     * returns the helper's answer, and this is the way the purchase result reaches it.
     */
    public boolean getHasActivityResult(int reqCode,int resCode,Intent data){
    	boolean stored;
    	
    	if(mHelper != null) {
    		if(data != null) {
    			stored = mHelper.handleActivityResult( reqCode,  resCode,  data);
    			return stored;
    		}else{
    			stored = false; 
    			return stored;
    		}
    	}else{
    		stored = false; 
			return stored;
    	}
    }
        
}
