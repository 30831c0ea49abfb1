/*
 * Connects the billing library to LiveData. A lifecycle owner's create and destroy events open and
 * close one client connection. A successful setup sends two asynchronous queries: one for the
 * no-ads product details and one for the in-app purchases owned. Their answers, and purchases the
 * library pushes later, reach the two public fields through postValue, so observers get the latest
 * list on the main thread. billingClient stays null until create() runs, so create() has to come
 * before any other call.
 */
package com.zenvavan.gratuityx.billing.subscriptions.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Owns the billing client for the screen it observes: it connects when the screen is created and
 * ends the connection when the screen is destroyed. Once connected it asks for the no-ads details
 * and the purchases owned; what the client reports is posted on the two events.
 */
public class BillingClientLifecycle implements LifecycleObserver, BillingClientStateListener,
        PurchasesUpdatedListener, PurchasesResponseListener, SkuDetailsResponseListener {

    private static final String TAG = "BillingLifecycle";
    /**
     * Product id of the only in-app item queried. BillingViewModel matches details against it and
     * also posts it when it asks for the store page.
     */
    public static final String SKU_NO_ADS = "gratuityx_noads";

    /**
     * BillingViewModel reads the current value with getValue() instead of observing it. A purchase
     * click before the query answers therefore finds null and does nothing.
     */
    public final MutableLiveData<List<SkuDetails>> skuDetailsUpdateEvent = new MutableLiveData<>();
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();

    private final Context context;
    private BillingClient billingClient;

    public BillingClientLifecycle(Context context) {
        // Only the application context is kept, so this object does not hold on to the screen that
        // created it.
        this.context = context.getApplicationContext();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // Registers this object for pushed purchase updates. Each ON_CREATE builds a new client
        // that replaces the field's earlier one.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        // The result arrives in onBillingSetupFinished. No query is sent before then.
        billingClient.startConnection(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i(TAG, "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // Both queries are sent only on OK. For any other code nothing is posted, and both events
        // keep whatever value they had.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                    .setType(BillingClient.SkuType.INAPP)
                    .setSkusList(Collections.singletonList(SKU_NO_ADS))
                    .build(), this);
            // The answer comes to onQueryPurchasesResponse, the same method that pushed updates
            // pass through.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.i(TAG, "Billing service disconnected");
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A failed or null answer is ignored rather than posted as an empty list, so an earlier
        // good list stays current.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            skuDetailsUpdateEvent.postValue(skuDetailsList);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Pushed updates and query results go through the same filter, so a new purchase and the
        // start-up query both post the list of purchases owned.
        onQueryPurchasesResponse(billingResult, purchases);
    }

    /**
     * Only a successful answer is posted: an empty list then means nothing is owned.
     */
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseUpdateEvent.postValue(purchases);
        }
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The result only tells whether the flow could start. The purchase itself arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        Log.i(TAG, "Billing flow: " + billingResult.getResponseCode());
    }

    public void acknowledgePurchase(String purchaseToken) {
        // The outcome is only logged; the caller is not told whether the acknowledgement
        // succeeded.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                billingResult -> Log.i(TAG, "Acknowledged: " + billingResult.getResponseCode()));
    }
}
