/*
 * Robolectric tests of the vc2_About screen and its links to billing, the ads status and
 * redemption. They drive the screens with clicks, then read started intents, toasts and dialogs
 * through Robolectric shadows. They feed the app's BillingClientLifecycle made-up answers by
 * calling its listener methods directly. idle() runs work posted to the main looper. Work on other
 * threads, the Room insert and the redemption request, is waited for by polling with short sleeps,
 * up to a fixed number of tries.
 */
package com.zenvavan.gratuityx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.sun.net.httpserver.HttpServer;
import com.zenvavan.gratuityx.billing.subscriptions.billing.BillingClientLifecycle;
import com.zenvavan.gratuityx.billing.subscriptions.data.disk.SubscriptionStatusDatabase;
import com.zenvavan.gratuityx.billing.subscriptions.ui.BillingViewModel;
import com.zenvavan.gratuityx.data.secure.cSubscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

import redemption.RedemptionServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * The test application is the real GratuityXApp, so the activities and the test share its
     * billing client.
     */
    private final GratuityXApp app = (GratuityXApp) RuntimeEnvironment.getApplication();
    /**
     * A bare OK result, reused as the answer in every made-up billing callback.
     */
    private final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    /** The view model factory keeps the first test's application in a static; each test has its own. */
    @Before
    public void forgetEarlierApplication() throws Exception {
        // Reflection reaches the private static field that holds the factory, so it can be set
        // back to null.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private vc2_About open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(vc2_About.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including LiveData values sent with
        // postValue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clickAndGetData(vc2_About about, int id) {
        about.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the intent from
        // the next click.
        return shadowOf(about).getNextStartedActivity().getDataString();
    }

    @Test
    public void aboutOpensFromMainAndItsButtonsStartTheirIntents() {
        vc1_Main main = Robolectric.buildActivity(vc1_Main.class).setup().get();
        main.findViewById(R.id.btnAbout).performClick();
        // The about button starts vc2_About by its explicit component.
        assertEquals(vc2_About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        vc2_About about = open();
        // Each advertisement button opens the market details page of its own package.
        assertEquals("market://details?id=com.zenvavan.scantospreadsheet", clickAndGetData(about, R.id.btnZenvaVanAdvertisementScanToSS));
        assertEquals("market://details?id=com.zenvavan.scantoweb", clickAndGetData(about, R.id.btnZenvaVanAdvertisementScanToWeb));

        about.findViewById(R.id.btnContactUs).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and travels as the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("softwaresupport@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Gratuity X 1.0.4 Support Request - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // From here on the shadow refuses to start an activity that has no matching handler. The
        // same clicks now reach the fallback toasts.
        shadowOf(app).checkActivities(true);
        about.findViewById(R.id.btnContactUs).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.btnZenvaVanAdvertisementScanToSS).performClick();
        assertEquals("There is no store app installed.", ShadowToast.getTextOfLatestToast());

        TextView link = about.findViewById(R.id.txtAboutLink);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // The link text carries exactly one URL span.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
    }

    @Test
    public void noAdsDetailsShowOnTheButtonAndBuyStartsTheirFlow() throws Exception {
        vc2_About about = open();
        BillingClientLifecycle billing = app.getBillingClientLifecycle();
        BillingViewModel viewModel = ViewModelProviders.of(about).get(BillingViewModel.class);
        // Details for another product only.
        billing.onSkuDetailsResponse(ok, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"other_sku\",\"type\":\"inapp\",\"price\":\"$5.00\",\"title\":\"Other\",\"description\":\"\"}")));
        idle();
        about.findViewById(R.id.btnPurchaseNoAds).performClick();
        idle();
        // The click finds a details list but no entry for the no-ads product, so buyEvent stays
        // null.
        assertNull("no flow without the no-ads details", viewModel.buyEvent.getValue());

        billing.onSkuDetailsResponse(ok, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"gratuityx_noads\",\"type\":\"inapp\",\"price\":\"$1.99\",\"price_amount_micros\":1990000,"
                        + "\"price_currency_code\":\"USD\",\"title\":\"No ads (Gratuity X)\",\"description\":\"Removes the ads\"}")));
        idle();
        String label = ((TextView) about.findViewById(R.id.btnPurchaseNoAds)).getText().toString();
        // The label is built from the details' title, description and price.
        assertTrue(label, label.contains("No ads") && label.contains("Removes the ads") && label.contains("$1.99"));
        about.findViewById(R.id.btnPurchaseNoAds).performClick();
        idle();
        assertNotNull(viewModel.buyEvent.getValue());

        // buyNoAdvertisements treats status 66 as owned. The click now asks for the store page,
        // and the screen starts a view intent built from the product id and package.
        cSubscribe.setSubscribeStatus(66, app);
        about.findViewById(R.id.btnPurchaseNoAds).performClick();
        idle();
        assertEquals("https://play.google.com/store/account/subscriptions?sku=gratuityx_noads&package=com.zenvavan.gratuityx",
                shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchaseIsRegisteredAndRemovesAdsAndNoneResetsARedeemedStatus() throws Exception {
        Robolectric.buildActivity(vc1_Main.class).setup();
        open();
        BillingClientLifecycle billing = app.getBillingClientLifecycle();
        // A pushed purchase of the no-ads product, given as if the billing library had sent it.
        billing.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"orderId\":\"GPA.1\",\"packageName\":\"com.zenvavan.gratuityx\",\"productId\":\"gratuityx_noads\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "signature")));
        idle();
        // The purchase sets the status to exactly 66.
        assertEquals(66.0, cSubscribe.subscribeStatus(app), 0);
        String stored = "";
        // The row is written on the IO executor. The table is polled every 100 ms for up to 50
        // tries, about 5 s, until the row appears.
        for (int i = 0; i < 50 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            Cursor row = SubscriptionStatusDatabase.getInstance(app).query("SELECT sku, purchaseToken FROM subscriptions", null);
            stored = row.moveToFirst() ? row.getString(0) + " " + row.getString(1) : "";
            row.close();
        }
        assertEquals("gratuityx_noads token-1", stored);

        cSubscribe.setSubscribeStatus(99, app);
        // An empty successful purchase list brings even status 99 back to 0.
        billing.onQueryPurchasesResponse(ok, Collections.emptyList());
        idle();
        assertEquals(0.0, cSubscribe.subscribeStatus(app), 0);
    }

    /** Opens the redeem dialog, fills it in and presses OK. */
    private static void redeem(vc2_About about, String code, String email) {
        about.findViewById(R.id.btnRedeem).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(code);
        ((EditText) fields.getChildAt(1)).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void redemptionCodeReachesTheServerAndItsRefusalIsShown() throws Exception {
        // A local HTTP server on port 8765. It is stopped in finally, even when an assertion
        // fails.
        HttpServer server = RedemptionServer.start(8765);
        try {
            cSubscribe.setSubscribeStatus(0, app);
            vc2_About about = open();
            redeem(about, "", "ann@example.com");
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            // Gives any request 500 ms to arrive before the test checks that none was sent.
            Thread.sleep(500);
            idle();
            assertTrue("an empty code sends nothing", RedemptionServer.queries.isEmpty());
            // No new dialog appeared, so the empty code produced no answer dialog.
            assertEquals(asked, ShadowAlertDialog.getLatestAlertDialog());

            redeem(about, "CODE-1", "ann@example.com");
            asked = ShadowAlertDialog.getLatestAlertDialog();
            // Waits for a new dialog, up to 50 tries of 100 ms. The new dialog means the server's
            // answer was handled.
            for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == asked; i++) {
                Thread.sleep(100);
                idle();
            }
            // The request was sent exactly once and carries the code as v and the email as e.
            assertEquals(Collections.singletonList("v=CODE-1&e=ann@example.com"), RedemptionServer.queries);
            // The refusal text is shown and the status stays 0.
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("no longer valid"));
            assertEquals(0.0, cSubscribe.subscribeStatus(app), 0);
        } finally {
            server.stop(0);
        }
    }
}
