package com.zenvavan.gratuityx.billing.subscriptions.data;

/**
 * One row of the subscriptions table. A primaryKey of 0 lets the database choose the key.
 */
public class SubscriptionStatus {
    public int primaryKey;
    public String subscriptionStatusJson;
    public boolean subAlreadyOwned;
    public boolean isLocalPurchase;
    public String sku;
    public String purchaseToken;
    public Boolean isEntitlementActive;
    public Boolean willRenew;
    public Long activeUntilMillisec;
    public Boolean isFreeTrial;
    public Boolean isGracePeriod;
    public Boolean isAccountHold;
}
