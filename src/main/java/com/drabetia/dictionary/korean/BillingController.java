/*
 * Wraps Google Play in-app billing for one one-time product whose id comes from a string resource.
 * init checks Play services, then connects through the BillingManager singleton. Once setup
 * succeeds, it queries that product and caches its price and SkuDetails. startPurchase launches
 * the billing flow with those cached details, and the PurchasesUpdatedListener registered in init
 * reports the outcome; startRestore instead scans purchases already owned. Both report through a
 * Message whose Bundle holds "action" ("paid", "refunded" or "error") and "message" text, sent to
 * the Handler from the latest start call. Callers need isReady to be true before getSupportBilling
 * or getPrice mean anything, because only the asynchronous setup callbacks set those values.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.drabetia.dictionary.korean.util.Base64;
import com.drabetia.dictionary.korean.util.Base64DecoderException;
import com.drabetia.dictionary.korean.util.BillingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every path that finds the product owned sets the static SharedClass.pro flag and calls
 * SharedClass.unLock, so the result is shared with the rest of the app rather than kept in this
 * object.
 */
public class BillingController {

    private String package_name; //application package name
    private String public_key; // google play public key of the application
    private String pro_id; // proversion id on googple play
    /**
     * Static, so all instances see the last queried price. It is null before any product query
     * succeeds and is reset to "" before the result list is scanned, so it stays "" when the
     * product is absent from that list.
     */
    private static  String price; //price of pro version
    private Activity activity; // activity of the context
    /**
     * Target for result Messages. Each startPurchase or startRestore call replaces it, and while
     * it is null every result is dropped.
     */
    private  Handler purchaseresult_timeHandler;
    private BillingManager biller; //library for in app billing on google play
    /**
     * query_inventory, when true, lets the setup-time product query unlock an already owned
     * product. support_billing becomes true only when setup reports OK, and failures or a
     * disconnect set it back to false.
     */
    private boolean query_inventory,support_billing;
    /**
     * Becomes true once setup ends in any way: after the product query returns or fails, on a
     * setup error, or on disconnect. init resets it to false.
     */
    private boolean ready;
    /**
     * Filled by the setup product query. While it is null, startPurchase shows the internet-error
     * toast instead of launching a purchase.
     */
    private SkuDetails pro_details=null;
    private boolean isRestore=false;

    /**
     * constructor
     * @param _activity
     */
    public BillingController(Activity _activity){
        // Only stores the activity; nothing talks to Play until init is called.
        activity=_activity;
    }

    /**
     * Swaps in the given Activity first, so dialogs, toasts, resources and unLock use it from then
     * on.
     */
    public void init(boolean _query_inventory,Activity activity){
        this.activity=activity;
        init(_query_inventory);
    }

    /**
     * initialize billing and setup connection
     */
    public void init(boolean _query_inventory){
        // On a disabled, invalid or missing Play services result nothing is set up: ready and
        // support_billing keep their earlier values, and biller stays null unless an earlier init
        // assigned it, so getBiller and startRestore see no manager.
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)==ConnectionResult.SERVICE_DISABLED ||
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)==ConnectionResult.SERVICE_INVALID ||
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)== ConnectionResult.SERVICE_MISSING) {
            // Google Play services unavailable: billing is not set up

        }else {

            query_inventory = _query_inventory;
            // Reset so that a repeated init reports not ready until the new setup callback
            // arrives.
            ready = false;

            package_name = activity.getPackageName();
            pro_id = activity.getResources().getString(R.string.pro_id);
            public_key = activity.getResources().getString(R.string.public_key);

            try {
                // The resource holds the key Base64-encoded. If decoding fails, the error is
                // logged and the raw resource text is kept.
                public_key=new String(Base64.decode(public_key)); // decoding public_key
            } catch (Base64DecoderException e) {
                SharedClass.appendLog(e);
            }

            // Obtained with the Application context; the same manager serves every controller that
            // calls init.
            biller= BillingManager.getInstance(activity.getApplication());

            // The first listener follows the connection; the second receives the result of every
            // launchBillingFlow started by startPurchase.
            biller.create(
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult result) {

                            int responseCode = result.getResponseCode();

                            SharedClass.appendLog("onBillingSetupFinished: " + responseCode + " " + result.getDebugMessage());

                            // Any non-OK setup code marks billing unsupported but ready, so
                            // waiting callers stop and the start methods show the not-supported
                            // dialog.
                            if (responseCode != BillingClient.BillingResponseCode.OK) {

                                support_billing=false;
                                ready = true;
                                return;
                            }

                            try{
                                support_billing=true;

                                // query inventory on setup successfull
                                if (responseCode == BillingClient.BillingResponseCode.OK) {
                                    // The billing client is ready. You can query purchases here.
                                    SharedClass.appendLog("init query Setup successful. Querying inventory.");
                                    try {
                                        // The query asks about exactly one id, pro_id, as an
                                        // in-app (INAPP) product.
                                        ArrayList<String> skuList = new ArrayList<> ();
                                        skuList.add(pro_id);
                                        biller.querySkuDetails(skuList, BillingClient.SkuType.INAPP,
                                                new SkuDetailsResponseListener() {
                                                    @Override
                                                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                                                        int responseCode = result.getResponseCode();
                                                        SharedClass.appendLog("Query inventory finished.");

                                                        try{
                                                            // A failed query leaves support_billing true but
                                                            // pro_details null, so a later startPurchase shows
                                                            // the internet toast rather than launching.
                                                            if (responseCode != BillingClient.BillingResponseCode.OK) {
                                                                ready = true;
                                                                SharedClass.appendLog("Failed to query inventory: " + responseCode);
                                                                return;
                                                            }

                                                            price="";
                                                            // Only the entry whose sku equals pro_id is used;
                                                            // the loop stops at the first match.
                                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                                if (skuDetails.getSku().equals(pro_id)) {
                                                                    // Unlocks at setup only when the caller asked for
                                                                    // the inventory check and the app is not already
                                                                    // pro. hasProPurchase runs an owned-purchases query
                                                                    // that returns its list directly.
                                                                    if(query_inventory && !SharedClass.pro && hasProPurchase()){
                                                                        SharedClass.appendLog("Query inventory got.");
                                                                        // unLock needs a live Activity, but the pro flag is
                                                                        // set either way.
                                                                        if(activity!=null && !activity.isFinishing()){
                                                                            SharedClass.unLock(activity,false);
                                                                        }
                                                                        SharedClass.pro=true;
                                                                    }

                                                                    price = skuDetails.getPrice();
                                                                    pro_details = skuDetails;
                                                                    break;
                                                                }
                                                            }

                                                        }catch (Exception e){
                                                            SharedClass.appendLog(e);
                                                        }

                                                        // Reached even if the scan threw, because the
                                                        // exception is caught just above, so callers waiting
                                                        // on isReady are always released here.
                                                        ready = true;
                                                    }
                                                });
                                    } catch (IllegalStateException e) {
                                        // If querySkuDetails throws IllegalStateException, setup
                                        // still counts as ready and supported, but without product
                                        // details.
                                        ready = true;
                                    }


                                }


                            }catch (Exception e){
                                // Any other failure while starting the query marks billing
                                // unsupported.
                                support_billing=false;
                                ready = true;
                            }


                        }
                        @Override
                        public void onBillingServiceDisconnected() {

                            // This class does not reconnect after a disconnect; calling init again
                            // is how billing gets set up anew.
                            support_billing=false;
                            ready = true;
                        }
                    }
                    ,
                    new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult result, @Nullable List<Purchase> purchases) {

                            try {

                                int responseCode = result.getResponseCode();

                                if (responseCode == BillingClient.BillingResponseCode.OK) {

                                    // Only the first purchase matching pro_id is handled, and the
                                    // method returns right after it, so later entries in the list
                                    // are not looked at.
                                    for (Purchase purchase : purchases) {

                                        SharedClass.appendLog("sku " + purchase.getSku());
                                        if (purchase.getSku().equals(pro_id)) {

                                            Message msg = new Message();
                                            Bundle b = new Bundle();
                                            String result_msg = "";
                                            // A purchase time at or before the device clock counts
                                            // as paid; a later one takes the refund branch. For
                                            // example, a purchase stamped one minute ahead of the
                                            // device clock clears pro.
                                            if(purchase.getPurchaseTime() <= System.currentTimeMillis()){
                                                SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Complete Purchase successfully");
                                                if(activity!=null && !activity.isFinishing()){
                                                    SharedClass.unLock(activity,false);
                                                }
                                                SharedClass.pro = true;
                                                if (activity != null) {
                                                    result_msg = result_msg + activity.getResources().getString(R.string.purchase_result_success);
                                                } else {
                                                    result_msg = result_msg + "Purchase is successful! Thank you!";
                                                }
                                                b.putString("action", "paid");
                                            }else{
                                                // The refund branch clears the shared pro flag and
                                                // does not call unLock.
                                                SharedClass.pro = false;
                                                if (activity != null) {
                                                    result_msg = result_msg + activity.getResources().getString(R.string.purchase_result_refund);
                                                } else {
                                                    result_msg = result_msg + "Purchase is refunded!";
                                                }

                                                try {
                                                    if (activity != null && !activity.isFinishing()) {
                                                        // MODE_PRIVATE replaces any earlier contents of the
                                                        // app-private file "noads" with the single byte
                                                        // written below. This is skipped when no live
                                                        // Activity exists.
                                                        FileOutputStream fos = activity.openFileOutput("noads", Activity.MODE_PRIVATE);
                                                        fos.write("F".getBytes());
                                                        fos.close();
                                                    }
                                                } catch (FileNotFoundException e) {
                                                    SharedClass.appendLog(e);
                                                } catch (IOException e) {
                                                    SharedClass.appendLog(e);
                                                }

                                                b.putString("action", "refunded");

                                            }

                                            msg.setData(b);

                                            b.putString("message", "" + result_msg);
                                            if (purchaseresult_timeHandler != null) {
                                                purchaseresult_timeHandler.sendMessage(msg);
                                            }


                                            // Acknowledges the matching purchase in both the paid
                                            // and refund branches, after the Handler has been sent
                                            // its message; a purchase already acknowledged is
                                            // skipped.
                                            if (!purchase.isAcknowledged() && biller!=null) {
                                                biller.acknowledgePurchase(purchase.getPurchaseToken());
                                            }
                                            return;
                                        }
                                    }

                                    // no matching purchase: report as failed
                                    SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + result);

                                    Message msg = new Message();
                                    Bundle b = new Bundle();

                                    if (activity != null) {
                                        b.putString("message", "" + activity.getResources().getString(R.string.purchase_cancel));
                                    } else {
                                        b.putString("message", "Payment Failed");
                                    }

                                    b.putString("action", "error");
                                    msg.setData(b);
                                    if (purchaseresult_timeHandler != null) {
                                        purchaseresult_timeHandler.sendMessage(msg);
                                    }
                                } else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){

                                    SharedClass.sendTrackerEvent(activity, "Purchase action", "Transaction Status", "Restore Purchase successfully");

                                    Bundle b = new Bundle();
                                    if(activity!=null && !activity.isFinishing()){
                                        SharedClass.unLock(activity,false);
                                    }
                                    SharedClass.pro = true;
                                    String result_msg = "";
                                    if (activity != null) {
                                        result_msg = result_msg + activity.getResources().getString(R.string.purchase_result_success);
                                    } else {
                                        result_msg = result_msg + "Purchase is successful! Thank you!";
                                    }
                                    b.putString("action", "paid");

                                    Message msg = new Message();
                                    b.putString("message", "" + result_msg);
                                    msg.setData(b);

                                    if (purchaseresult_timeHandler != null) {
                                        purchaseresult_timeHandler.sendMessage(msg);
                                    }

                                } else {
                                    // Every other response code, including a user cancel, sends an
                                    // error result with the cancel text. Any exception while
                                    // sending it is ignored.
                                    SharedClass.sendTrackerEvent(activity, "Purchase action", "Payment Failed", "Payment Failed: " + result);

                                    try{
                                        Message msg = new Message();
                                        Bundle b = new Bundle();

                                        if (activity != null) {
                                            b.putString("message", "" + activity.getResources().getString(R.string.purchase_cancel));
                                        } else {
                                            b.putString("message", "Payment Failed");
                                        }

                                        b.putString("action", "error");
                                        msg.setData(b);
                                        if (purchaseresult_timeHandler != null) {
                                            purchaseresult_timeHandler.sendMessage(msg);
                                        }
                                    }catch (Exception e){}

                                }

                            }catch (Exception e){
                            }

                        }
                    }
            );



        }

    }


    /**
     * start purchase action
     * @param h
     */
    public void startPurchase(Handler h){
        // The Handler is stored before any check, so even an attempt that is refused replaces the
        // earlier target.
        purchaseresult_timeHandler=h;
        // No network and product details not loaded yet both lead to the same internet-error
        // toast.
        if (checkConnection() && pro_details!=null) {

            //check support billing
            if (getSupportBilling()) {
                isRestore=false;
                query_inventory=false;
                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Check Price");
                try {
                    SharedClass.appendLog("straart purchase ");

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(pro_details)
                            .build();
                    // The outcome arrives later in onPurchasesUpdated, not here. If launching
                    // throws, the exception is swallowed and the Handler gets no message.
                    biller.launchBillingFlow(activity, flowParams);

                }catch (Exception e){

                }


            }else{
                // not support billing

                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
                // A dialog whose only button closes it; no message is sent to the Handler on this
                // path.
                AlertDialog.Builder builder =	new AlertDialog.Builder(activity);
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.center_dialog, null);
                builder.setTitle(R.string.purchase_result);
                builder.setMessage(R.string.purchase_error_support);
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }

        }else{
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * start restore action
     * @param h
     */
    public void startRestore(Handler h){
        purchaseresult_timeHandler=h;
        // Unlike startPurchase, restore needs only a network connection, not cached product
        // details.
        if (checkConnection()) {

            //check support billing
            if (getSupportBilling()) {

                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Tap Restore Purchase");

                isRestore=true;

                try {

                    boolean isFound=false;
                    if(biller!=null){

                        // Uses the owned-purchase list that queryPurchases returns directly; no
                        // purchase flow is launched.
                        List<Purchase> purchases = biller.queryPurchases();
                        if(purchases!=null){
                            for (Purchase purchase : purchases) {
                                SharedClass.appendLog("Query inventory was successful.. start "+purchase.getSku());
                                // A match unlocks and sends "paid", but the loop keeps going, so a
                                // repeated entry for pro_id would send the message again.
                                if(purchase.getSku().equals(pro_id)){
                                    SharedClass.appendLog("Query inventory was successful.. start "+purchase.getOriginalJson());

                                    SharedClass.sendTrackerEvent(activity, "Restore Purchase action", "Transaction Status", "Restore Purchase successfully");

                                    if(activity!=null && !activity.isFinishing()){
                                        SharedClass.unLock(activity,false);
                                    }
                                    SharedClass.pro = true;

                                    SharedClass.pro = true;
                                    String result_msg="";
                                    if(activity!=null){
                                        result_msg=result_msg+activity.getResources().getString(R.string.purchase_result_success);
                                    }else{
                                        result_msg=result_msg+"Purchase is successful! Thank you!";
                                    }

                                    Message msg = new Message();
                                    Bundle b = new Bundle();

                                    b.putString("action", "paid");

                                    b.putString("message", ""+result_msg);
                                    msg.setData(b);

                                    if(purchaseresult_timeHandler!=null){
                                        purchaseresult_timeHandler.sendMessage(msg);
                                    }

                                    isFound=true;
                                }

                                // Acknowledges every unacknowledged purchase in the list, not only
                                // the one for pro_id.
                                if (!purchase.isAcknowledged() && biller!=null) {
                                    biller.acknowledgePurchase(purchase.getPurchaseToken());
                                }
                            }

                            // Returns only after a match. A null or empty list, or one without
                            // pro_id, falls through to the not-found error.
                            if(isFound){

                                return;
                            }
                        }

                        SharedClass.appendLog("Query inventory was successful.. start "+isFound);


                    }


                    // Also reached when biller is null, for example when init found Play services
                    // unavailable.
                    if(!isFound){
                        Bundle bundle = new Bundle();
                        String result_msg="";
                        if(activity!=null){
                            result_msg=result_msg+activity.getResources().getString(R.string.purchase_result_fail_restore);
                        }else{
                            result_msg=result_msg+"Purchase is not found!";
                        }

                        Message msg = new Message();
                        bundle.putString("action", "error");
                        bundle.putString("message", ""+result_msg);
                        msg.setData(bundle);
                        if(purchaseresult_timeHandler!=null){
                            purchaseresult_timeHandler.sendMessage(msg);
                        }

                    }

                }catch (Exception e){

                }


            }else{
                // not support billing

                SharedClass.sendTrackerEvent(activity, "Purchase action", "Prepare Payment", "Not Support Billing");
                // The same not-supported dialog as in startPurchase.
                AlertDialog.Builder builder =	new AlertDialog.Builder(activity);
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                inflater.inflate(R.layout.center_dialog, null);
                builder.setTitle(R.string.purchase_result);
                builder.setMessage(R.string.purchase_error_support);
                builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }

        }else{
            // Shown when the device has no connection, as checked by SharedClass.
            Toast.makeText(activity, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * get billing processor of in app purchase
     * @return
     */
    public BillingManager getBiller(){
        // Null until an init call gets past the Play services check.
        return this.biller;
    }

    /**
     * get supporting billing result
     * @return
     */
    public boolean getSupportBilling(){
        // Reliable only once isReady returns true; before that it may still hold its initial
        // false.
        return this.support_billing;
    }

    public boolean isReady(){
        // False again after every init until a setup callback finishes; it stays as it was when
        // Play services are unavailable.
        return ready;
    }

    public String getPrice(){
        // Returns null before any successful product query, and "" when the query did not list
        // pro_id.
        return price;
    }

    public void clear(){
        try{
            if(biller!=null){
                // Ends the billing connection and ignores any failure. biller is not cleared, so
                // getBiller still returns the destroyed manager afterwards.
                biller.destroy();
            }
        }catch(Exception e){}

    }

    private boolean checkConnection( ) {
        // Delegates the network check to SharedClass, using the current Activity.
        return SharedClass.checkInternetConnection(activity);
    }

    private boolean hasProPurchase() {
        // Returns false when biller is null, when the list is null or empty, or when no purchase
        // has the pro_id sku. Calling equals on pro_id means a null sku gives false instead of
        // throwing.
        List<Purchase> purchases = biller != null ? biller.queryPurchases() : null;
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (pro_id != null && pro_id.equals(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

}
