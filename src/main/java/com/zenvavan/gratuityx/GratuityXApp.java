package com.zenvavan.gratuityx;

import android.app.Application;

import com.zenvavan.gratuityx.billing.subscriptions.billing.BillingClientLifecycle;

/**
 * The application: it holds the one billing client that the screens share.
 */
public class GratuityXApp extends Application {

    private BillingClientLifecycle billingClientLifecycle;

    public synchronized BillingClientLifecycle getBillingClientLifecycle() {
        if (billingClientLifecycle == null) {
            billingClientLifecycle = new BillingClientLifecycle(this);
        }
        return billingClientLifecycle;
    }
}
