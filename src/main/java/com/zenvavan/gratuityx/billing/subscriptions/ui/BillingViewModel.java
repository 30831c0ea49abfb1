package com.zenvavan.gratuityx.billing.subscriptions.ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.zenvavan.gratuityx.GratuityXApp;
import com.zenvavan.gratuityx.billing.subscriptions.billing.BillingClientLifecycle;
import com.zenvavan.gratuityx.data.secure.cSubscribe;

import java.util.List;

/**
 * Turns the purchase button into a request: a billing flow to start, or the store page to open.
 */
public class BillingViewModel extends AndroidViewModel {

    public final MutableLiveData<BillingFlowParams> buyEvent = new MutableLiveData<>();
    public final MutableLiveData<String> openPlayStoreSubscriptionsEvent = new MutableLiveData<>();

    public BillingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Starts the purchase of no-ads once its details are known. When it is owned already (status 66
     * or more), its store page opens instead.
     */
    public void buyNoAdvertisements() {
        if (cSubscribe.subscribeStatus(getApplication()) >= 66) {
            openPlayStoreSubscriptionsEvent.postValue(BillingClientLifecycle.SKU_NO_ADS);
            return;
        }
        List<SkuDetails> skuDetailsList = ((GratuityXApp) getApplication()).getBillingClientLifecycle().skuDetailsUpdateEvent.getValue();
        if (skuDetailsList == null) {
            return;
        }
        for (SkuDetails skuDetails : skuDetailsList) {
            if (skuDetails.getSku().equals(BillingClientLifecycle.SKU_NO_ADS)) {
                buyEvent.postValue(BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            }
        }
    }
}
