package com.zenvavan.gratuityx.billing.subscriptions.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.AndroidViewModel;

import com.zenvavan.gratuityx.billing.subscriptions.data.SubscriptionStatus;
import com.zenvavan.gratuityx.billing.subscriptions.data.disk.SubscriptionStatusDatabase;

import java.util.Collections;

/**
 * Keeps the purchases that the billing library reports in the local subscriptions table.
 */
public class SubscriptionStatusViewModel extends AndroidViewModel {

    public SubscriptionStatusViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Stores the purchase as a row of its own, off the main thread.
     */
    public void registerSubscription(String sku, String purchaseToken) {
        SubscriptionStatus status = new SubscriptionStatus();
        status.sku = sku;
        status.purchaseToken = purchaseToken;
        status.isLocalPurchase = true;
        ArchTaskExecutor.getIOThreadExecutor().execute(() -> SubscriptionStatusDatabase.getInstance(getApplication())
                .subscriptionStatusDao().insertAll(Collections.singletonList(status)));
    }
}
