/*
 * Decides when to ask for a rating. Each call to app_launched adds one to a launch count and
 * records the first launch time in the "apprater" preferences. Once at least 7 launches and 3 days
 * have passed, it shows a dialog. The positive button opens the store page for this package, or
 * shows a toast when no app can handle that. "Remind me later" changes nothing, so the dialog
 * comes back on the next launch.
 */
package com.zenvavan.gratuityx.purchase;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.zenvavan.gratuityx.R;

/**
 * Counts launches in the "apprater" preferences and, once enough launches and days have passed,
 * asks the user to rate the app. "No thanks" sets dontshowagain, which Startup resets in logging
 * builds.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        // Once this flag is set, launches are no longer counted.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no time has been recorded yet, so the first call stores the current time.
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunch);
        }
        // apply() writes in the background, but prefs returns the new values at once.
        editor.apply();

        // Example: on the 7th launch with the first launch at time T, the dialog shows only if now
        // is at least T + 259,200,000 ms (3 days). 24L keeps the product in long arithmetic.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, (dialog, which) -> {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, "There is no store app installed.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("dontshowagain", true).apply())
                .show();
    }
}
