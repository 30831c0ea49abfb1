/*
 * Runs an about screen that links to two store listings, opens a support email, starts the
 * redemption code dialog, and sells an ad-free product through the billing library. onCreate wires
 * the buttons and calls onCreate_BillingFunctions, which gets the two view models, attaches the
 * application's BillingClientLifecycle to this activity's lifecycle and observes its LiveData
 * events. Product details arrive in displaySkus, which writes the no-ads price into btnNoAds.
 * Owned purchases arrive in registerPurchases, which registers and acknowledges each SKU and keeps
 * the cSubscribe status in step. A No Ads click travels through billingViewModel.buyEvent back to
 * launchBillingFlow.
 */
package com.zenvavan.gratuityx;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zenvavan.gratuityx.billing.scantowebRedemptionCode;
import com.zenvavan.gratuityx.billing.subscriptions.billing.BillingClientLifecycle;
import com.zenvavan.gratuityx.billing.subscriptions.ui.BillingViewModel;
import com.zenvavan.gratuityx.billing.subscriptions.ui.SubscriptionStatusViewModel;
import com.zenvavan.gratuityx.data.secure.cSubscribe;

import java.util.List;

public class vc2_About extends AppCompatActivity {

    /***********************************************/
    /* Log                                         */
    public static boolean bDisplayLog;                //
    public static final String LOG_ID = "gratuityx";  // LOG ID TAG
                                                      // CAN BE USED WHEN LOGGING...
    Button btnNoAds;
    /**
     * Both view models come from ViewModelProviders, so they survive configuration changes; all
     * three billing fields stay null until onCreate_BillingFunctions runs.
     */
    private SubscriptionStatusViewModel subscriptionViewModel;           // Google Play Billing Client Objects
    private BillingViewModel billingViewModel;
    private BillingClientLifecycle billingClientLifecycle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vc2_about);
        // Static, so every reader of vc2_About.bDisplayLog sees the value from the most recent
        // onCreate.
        bDisplayLog = getResources().getBoolean(R.bool.displaylog);
        TextView txtAboutLink = findViewById(R.id.txtAboutLink);
        txtAboutLink.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btnZenvaVanAdvertisementScanToSS).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.zenvavan.scantospreadsheet"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(vc2_About.this, "There is no store app installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btnZenvaVanAdvertisementScanToWeb).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.zenvavan.scantoweb"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(vc2_About.this, "There is no store app installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btnContactUs).setOnClickListener(btnEmail_OnClick);
        btnNoAds = findViewById(R.id.btnPurchaseNoAds);
        btnNoAds.setOnClickListener(btnNoAds_OnClick);
        // Must run before any No Ads click can be handled, because btnNoAds_OnClick calls
        // billingViewModel, which is assigned here.
        onCreate_BillingFunctions();
        Button btnRedeem = findViewById(R.id.btnRedeem);
        btnRedeem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
               // A new helper is built on each click, with this activity as the context for its
               // dialogs.
               scantowebRedemptionCode cstsRC = new scantowebRedemptionCode(vc2_About.this);
               cstsRC.redemptionCode();
            }
        });

    }
    private View.OnClickListener btnEmail_OnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View  view) {
            // Fallback used in the subject if the package lookup throws, since that exception is
            // ignored.
            String version = "0.0.x";
            try {
                PackageInfo pInfo = vc2_About.this.getPackageManager().getPackageInfo(vc2_About.this.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (Exception ignore) {}
            String[] TO_ADD = { "softwaresupport@vendor.example" };
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO_ADD);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Gratuity X " + version + " Support Request - Android");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Tell us how we can help.\r\n\r\n");
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(vc2_About.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener btnNoAds_OnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if (bDisplayLog) Log.i(LOG_ID, "---- btnNoAds_OnClick");
            // Only asks the view model; the purchase screen opens when buyEvent fires and its
            // observer below calls launchBillingFlow.
            billingViewModel.buyNoAdvertisements();
        }
    };
    /**
     * Creates and sets up all BillingFlow related callbacks...
     */

    private void onCreate_BillingFunctions() {
        // Initialize billing client, details, and purchases.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionStatusViewModel.class);
        // The billing client is taken from the application object rather than created here, and
        // adding it as an observer lets it follow this activity's lifecycle events.
        billingClientLifecycle = ((GratuityXApp) getApplication()).getBillingClientLifecycle();
        getLifecycle().addObserver(billingClientLifecycle);
        // When details are found, display them.
        billingClientLifecycle.skuDetailsUpdateEvent.observe(this, new Observer<List<SkuDetails>>()
        {
            @Override
            public void onChanged(List<SkuDetails> stwSkus) {
                // Null events are skipped; a non-null list updates the No Ads button text.
                if (stwSkus != null) displaySkus(stwSkus);
                if (bDisplayLog) Log.i(LOG_ID, "----- billingClientLifecycle.skuDetailsUpdateEvent.observe");
            }
        });

        // When subscriptions are found, save them in the SubscriptionStatusViewModel.
        billingClientLifecycle.purchaseUpdateEvent.observe(this, new Observer<List<Purchase>>()
        {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) registerPurchases(purchases);
            }
        });

        // When the view model requests a buy action, launch it with the billing flow.
        billingViewModel.buyEvent.observe(this, new Observer<BillingFlowParams>()
        {
            @Override
            public void onChanged(BillingFlowParams billingFlowParams) {
                // A null value on buyEvent is ignored, so no billing flow starts for it.
                if (billingFlowParams != null) {
                    billingClientLifecycle.launchBillingFlow(vc2_About.this, billingFlowParams);
                }
            }
        });
        // Open Google Play to the subscriptions page when requested.
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, new Observer<String>()
        {
            @Override
            public void onChanged(String sku) {
                // All subscriptions: https://play.google.com/store/account/subscriptions
                // Specific subscription: https://play.google.com/store/account/subscriptions?sku=your_sku&package=your_package
                if (bDisplayLog) Log.i(LOG_ID, "Viewing subscriptions on the Google Play Store");
                // With no SKU the general subscriptions page opens; otherwise the SKU and this
                // app's package name are added as query parameters, e.g. sku x gives
                // ...subscriptions?sku=x&package= followed by the package name.
                String url = (sku == null) ? "https://play.google.com/store/account/subscriptions" : String.format("https://play.google.com/store/account/subscriptions?sku=%s&package=%s", sku, getApplicationContext().getPackageName());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        });
    }

    /**
     * Register a list of {@link Purchase} objects with the subscriptionViewModel.
     *
     * @param purchases the list of {@link Purchase} objects retrieved from the billing library
     */
    private void registerPurchases(List<Purchase> purchases) {
        if (bDisplayLog) Log.i(LOG_ID, "--- registerPurchases OWNED? : " + purchases.size());
        // An empty list clears only status 99, the value written by a successful redemption code;
        // any other value, such as 66 set below, stays as it is.
        if (purchases.size() == 0) {
            // WE DO NOT OWN ANY SKU... reset SubscribeStatus
            // Get the ad free settings
            if (cSubscribe.subscribeStatus(getApplicationContext()) == 99) {
                // RESET PREFERENCE
                cSubscribe.setSubscribeStatus(0, getApplicationContext());
            }
        } else {
            // Each SKU of each purchase is registered with the subscription view model and its
            // token acknowledged, so a purchase with several SKUs passes its single token once per
            // SKU.
            for (Purchase purchase : purchases) {
                List<String> skuList = purchase.getSkus();
                for (int i = 0; i < skuList.size(); i++) {
                    String purchaseToken = purchase.getPurchaseToken();
                    String sku = purchase.getSkus().get(i);
                    if (bDisplayLog) Log.d(LOG_ID, "Register purchase with sku: " + sku + ", token: " + purchaseToken);
                    subscriptionViewModel.registerSubscription(sku, purchaseToken);
                    billingClientLifecycle.acknowledgePurchase(purchaseToken);
                    // 66 is written only over a status of 0 or below, so an existing positive
                    // status such as 99 from a redemption code is kept.
                    if (cSubscribe.subscribeStatus(getApplicationContext()) <= 0) {
                        cSubscribe.setSubscribeStatus(66, getApplicationContext());
                    }
                }
            }
        }
    }
    /**
     * Display pricing options in the UI.
     *
     * @param skuDetailsList is now the list of SKUs from the billing library.
     */
    private void displaySkus(List<SkuDetails> skuDetailsList) {
        // Every SKU's text is built and logged, but only the gratuityx_noads entry changes the
        // button.
        for (SkuDetails skuDetails : skuDetailsList) {
            if (bDisplayLog) Log.i(LOG_ID, "--- ACTIVITY!! SUBSCRIBE PRODUCT: " + skuDetails.getTitle() + " " + skuDetails.getDescription() + " " + skuDetails.getPrice());
            // The parenthesised app-name suffix is removed from the title, then the description
            // follows in small text and the price follows as a large heading indented by four em
            // spaces.
            String subscriptionText_html = skuDetails.getTitle().replace("(Gratuity X)","") +
                    "<br/><small>" +
                    skuDetails.getDescription() +
                    "</small>" +
                    "<br/><br/><h1>&emsp;&emsp;&emsp;&emsp;" +
                    skuDetails.getPrice() +
                    "</h1>";
            // Plain text fallback for devices without Html.fromHtml(String, int)
            String subscriptionText_leftside = skuDetails.getTitle().replace("(Gratuity X)","") + " " +
                    skuDetails.getPrice();
            if (bDisplayLog) Log.i(LOG_ID, subscriptionText_html + "\n" + subscriptionText_leftside);
            Log.i(LOG_ID, subscriptionText_html);
            if (skuDetails.getSku().equals("gratuityx_noads")) {
                // Html.fromHtml(String, int) needs API 24 (N), so older devices get the plain
                // title and price on one line without the description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    btnNoAds.setText(Html.fromHtml(subscriptionText_html, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    btnNoAds.setText(subscriptionText_leftside);

                }
            }

        }
    }

}
