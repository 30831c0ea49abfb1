/*
 * Checks where the Startup splash leads and how the welcome screen hands over to the main screen.
 * After 250 ms the splash finishes and starts vc1_Main when the app status in cDataKeyChain is 20
 * and hide_welcome is set. It starts vc0_Welcome when the status is 0 or hide_welcome is false. On
 * the welcome screen the first start tap only requests permissions. After the result, a second tap
 * saves the status and preference, opens main and finishes.
 */
package com.zenvavan.gratuityx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvavan.gratuityx.data.cData;
import com.zenvavan.gratuityx.data.secure.cDataKeyChain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the splash and returns the screen it opens after its 250 ms. */
    private String nextAfterSplash() {
        Startup startup = Robolectric.buildActivity(Startup.class).setup().get();
        assertFalse(startup.isFinishing());
        // Moves the main looper clock 250 ms so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(startup.isFinishing());
        return shadowOf(startup).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensWelcomeWithTheBundledDatabase() {
        assertEquals(vc0_Welcome.class.getName(), nextAfterSplash());
        cData data = new cData(app).open();
        // Right after a fresh-install splash the database already passes its check.
        assertTrue(data.databaseTest());
        data.close();
    }

    @Test
    public void mainScreenOpensOnlyWithStatusAndHideWelcome() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hide_welcome", true).commit();
        // hide_welcome alone is not enough while the status is still 0.
        assertEquals("status 0 always welcomes", vc0_Welcome.class.getName(), nextAfterSplash());
        new cDataKeyChain().setAppStatus(20, app);
        assertEquals(vc1_Main.class.getName(), nextAfterSplash());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hide_welcome", false).commit();
        assertEquals(vc0_Welcome.class.getName(), nextAfterSplash());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeStartChecksPermissionsThenMovesStatusAndOpensMain() {
        vc0_Welcome welcome = Robolectric.buildActivity(vc0_Welcome.class).setup().get();
        assertEquals(app.getString(R.string.vc0_thankyou), text(welcome, R.id.lblThankyou));
        assertEquals(app.getString(R.string.vc0_notesnew), text(welcome, R.id.lblNotes));
        Button start = welcome.findViewById(R.id.btnStart);
        assertEquals(app.getString(R.string.vc0_startCheck), start.getText().toString());

        welcome.findViewById(R.id.btnLearnV6).performClick();
        Intent learn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, learn.getAction());
        // The learn button opens the help page with a plain view intent.
        assertEquals("https://app-help.example/v6-help/", learn.getDataString());

        ((ToggleButton) welcome.findViewById(R.id.swHideWelcome)).setChecked(true);
        // The first tap only asks for permissions with request code 1; the status stays 0 until
        // the result arrives.
        start.performClick();
        assertEquals(1, shadowOf(welcome).getLastRequestedPermission().requestCode);
        assertEquals("nothing happens before the check ends", 0, new cDataKeyChain().getAppStatus(app));
        // A denial completes the check too.
        welcome.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Once the result comes in, the button switches to the vc0_start label and the next tap
        // acts.
        assertEquals(app.getString(R.string.vc0_start), start.getText().toString());

        start.performClick();
        // The second tap sets status 20, stores the checked toggle as hide_welcome, opens main and
        // finishes welcome.
        assertEquals(20, new cDataKeyChain().getAppStatus(app));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hide_welcome", false));
        assertEquals(vc1_Main.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        vc0_Welcome again = Robolectric.buildActivity(vc0_Welcome.class).setup().get();
        // With status 20 the welcome screen shows the vc0_typurchase and vc0_notesfeature texts in
        // place of the first-run ones.
        assertEquals(app.getString(R.string.vc0_typurchase), text(again, R.id.lblThankyou));
        assertEquals(app.getString(R.string.vc0_notesfeature), text(again, R.id.lblNotes));
    }
}
