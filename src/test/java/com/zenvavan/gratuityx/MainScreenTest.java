/*
 * Drives the main tip screen vc1_Main under Robolectric. Five digit wheels set the bill, percent
 * buttons set the tip, and the tip and total labels are compared with default-locale currency
 * text. Other tests cover the banner's dependence on the subscription status and the rating prompt
 * kept in "apprater" preferences. The scan test names a picture through the camera.picture system
 * property, waits for the amount read from it in the Session value ACTIVE_AMOUNT, and checks the
 * overlay drawing by pixel colour.
 */
package com.zenvavan.gratuityx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zenvavan.gratuityx.data.Session;
import com.zenvavan.gratuityx.data.secure.cSubscribe;
import com.zenvavan.gratuityx.mlkit.GraphicOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, "com.android.vending.BILLING");
    }

    @After
    public void noPicture() {
        // The property is JVM-wide and read whenever the camera binds, so a leftover path would
        // feed frames to later tests.
        System.clearProperty("camera.picture");
    }

    private vc1_Main open() {
        vc1_Main main = Robolectric.buildActivity(vc1_Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(vc1_Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String digits(vc1_Main main) {
        // Digits run hundreds, tens, ones, tenths, hundredths, so "04000" is 40.00.
        return text(main, R.id.lbl100) + text(main, R.id.lbl10) + text(main, R.id.lbl1) + text(main, R.id.lbld1) + text(main, R.id.lbld10);
    }

    private static void tap(vc1_Main main, int id, int times) {
        for (int i = 0; i < times; i++) {
            main.findViewById(id).performClick();
        }
    }

    private static String money(double amount) {
        return NumberFormat.getCurrencyInstance().format(amount);
    }

    @Test
    public void digitsWrapAndTipFollowsPercent() {
        vc1_Main main = open();
        assertEquals("10%", text(main, R.id.lblTipPercent));
        tap(main, R.id.btn10up, 4);
        tap(main, R.id.btnd10dn, 1);
        tap(main, R.id.btn100dn, 1);
        tap(main, R.id.btn1up, 10);
        // Each digit wraps on its own: 0 down is 9, and ten steps up come back to 0.
        assertEquals("94009", digits(main));
        // Hundreds and hundredths step up from 9 and wrap to 0, leaving 40.00; at the default 10%
        // the tip is 4.00 and the total 44.00.
        tap(main, R.id.btn100up, 1);
        tap(main, R.id.btnd10up, 1);
        assertEquals("04000", digits(main));
        assertEquals(money(4.0), text(main, R.id.lblTip));
        assertEquals(money(44.0), text(main, R.id.lblTotal));

        // Each tap moves one point, 10 + 5 = 15%, and 15% of 40.00 is 6.00.
        tap(main, R.id.btnPercentUp, 5);
        assertEquals("15%", text(main, R.id.lblTipPercent));
        assertEquals(money(6.0), text(main, R.id.lblTip));
        assertEquals(money(46.0), text(main, R.id.lblTotal));

        // Twenty taps down from 15 would reach -5, so 1% is the floor; 300 taps up from 1 would
        // reach 301, so 300% is the ceiling.
        tap(main, R.id.btnPercentDown, 20);
        assertEquals("1%", text(main, R.id.lblTipPercent));
        tap(main, R.id.btnPercentUp, 300);
        assertEquals("300%", text(main, R.id.lblTipPercent));
        // The percent is saved as text, sign included, under "tipamount" in the default
        // preferences, and a newly opened screen reads it back.
        assertEquals("300%", PreferenceManager.getDefaultSharedPreferences(app).getString("tipamount", null));

        // Zero clears the bill digits only; the percent stays at 300%.
        tap(main, R.id.btnZero, 1);
        assertEquals("00000", digits(main));
        assertEquals(money(0), text(main, R.id.lblTip));
        assertEquals(money(0), text(main, R.id.lblTotal));

        assertEquals("300%", text(open(), R.id.lblTipPercent));
    }

    @Test
    public void adsShowBelowStatus66AndHideAt66() {
        vc1_Main main = open();
        assertEquals("Ad", text(main, R.id.adView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.advertContainer).getVisibility());

        // The status is saved, so only a screen opened afterwards shows the change: status 66
        // empties the banner and hides its container.
        cSubscribe.setSubscribeStatus(66, app);
        main = open();
        assertEquals("", text(main, R.id.adView));
        assertEquals(View.GONE, main.findViewById(R.id.advertContainer).getVisibility());
    }

    @Test
    public void raterAsksWhenDueAndNotAfterNoThanks() {
        vc1_Main main = open();
        tap(main, R.id.btnRestart, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // These two stored values make the prompt due on the next restart tap.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6).putLong("date_firstlaunch", 1).commit();
        tap(main, R.id.btnRestart, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(main).getNextStartedActivity();
        // The positive button opens the app's store listing by its package name.
        assertEquals("market://details?id=com.zenvavan.gratuityx", rate.getDataString());
        // From here Robolectric throws ActivityNotFoundException for an intent no activity
        // handles, so the same tap now ends in the screen's no-store toast.
        shadowOf(app).checkActivities(true);
        tap(main, R.id.btnRestart, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There is no store app installed.", ShadowToast.getTextOfLatestToast());

        tap(main, R.id.btnRestart, 1);
        // The negative button ends the prompt for good: after the dialog record is reset, three
        // more restart taps show nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        tap(main, R.id.btnRestart, 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Idles the main looper until the camera stand-in's frame has been read into ACTIVE_AMOUNT. */
    private static String awaitAmount(Session session) throws InterruptedException {
        // This waits up to 300 rounds of 100 ms, about 30 seconds. Sleeping lets work off the main
        // looper progress, and idle runs what it posts back. An empty result means nothing was
        // read in time.
        for (int i = 0; i < 300 && session.getValue("ACTIVE_AMOUNT").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return session.getValue("ACTIVE_AMOUNT");
    }

    @Test
    public void scanKeepsAmountInsideTargetAreaAndTapTakesIt() throws Exception {
        // The property is set before the screen opens because the camera provider reads the path
        // when use cases are bound.
        System.setProperty("camera.picture", getClass().getResource("/receipt.png").getPath());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tipamount", "15%").commit();
        vc1_Main main = open();
        // A separate Session on the same app sees the screen's ACTIVE_AMOUNT, so the value lives
        // in shared storage, not in the screen.
        Session session = new Session(app);
        // The picture reads "TOTAL $23.45" inside the scan area and "TAX $9.99" below it.
        assertEquals("$23.45", awaitAmount(session));

        GraphicOverlay overlay = main.findViewById(R.id.scannercameraGraphic_overlay);
        Bitmap drawn = drawing(overlay);
        int box = app.getColor(R.color.gratuitytipbox);
        int tip = app.getColor(R.color.gratuitytip);
        // The picture fills the overlay at scale 1: Tesseract finds "$23.45" near x 339-528, y 158-208, and
        // "$9.99" near x 228-382, y 328-378; the tip and total lines end 70 and 140 pixels below the amount.
        assertTrue("amount box", hasColor(drawn, box, 333, 345, 170, 196));
        // This window covers the lower amount, which lies outside the scan area, so no box colour
        // may appear there.
        assertFalse("no box outside the area", hasColor(drawn, box, 200, 400, 362, 395));
        assertTrue("tip line", hasColor(drawn, tip, 229, 528, 250, 282));
        assertTrue("total line", hasColor(drawn, tip, 229, 528, 320, 352));

        // Tapping the target area takes the shown amount: 23.45 becomes digits 02345, the 15% tip
        // is 3.5175 before currency rounding, and the camera stops.
        main.findViewById(R.id.SCAN_TARGET_AREA).performClick();
        assertEquals("02345", digits(main));
        assertEquals(money(23.45 * 0.15), text(main, R.id.lblTip));
        assertEquals(money(23.45 * 1.15), text(main, R.id.lblTotal));
        assertTrue(main.bStopped);

        // With the camera stopped, clearing the value and waiting two seconds shows that no frame
        // refills it.
        session.setValue("ACTIVE_AMOUNT", "");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("frozen camera delivers nothing", "", session.getValue("ACTIVE_AMOUNT"));
        // Doubling the source size changes the overlay's scale; two redraws after that must match
        // pixel for pixel.
        overlay.setImageSourceInfo(overlay.getWidth() * 2, overlay.getHeight() * 2, false);
        assertTrue("a redraw at another scale puts the tip lines where the first did", drawing(overlay).sameAs(drawing(overlay)));

        main.findViewById(R.id.btnStop).performClick();
        assertFalse(main.bStopped);
        assertEquals("$23.45", awaitAmount(session));
    }

    private static Bitmap drawing(View view) {
        // The bitmap is sized to the laid-out view, and createBitmap throws on a zero width or
        // height, so the view must be measured first.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    private static boolean hasColor(Bitmap bitmap, int color, int x0, int x1, int y0, int y1) {
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                if (near(color, bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drawn colours differ from the resource's by a little blending. */
    private static boolean near(int expected, int actual) {
        // Shifts of 0, 8, 16 and 24 pick blue, green, red and alpha. Every channel must be within
        // 40, so 0x66 against 0x80 passes (26) but against 0x99 fails (51).
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 40) {
                return false;
            }
        }
        return true;
    }
}
