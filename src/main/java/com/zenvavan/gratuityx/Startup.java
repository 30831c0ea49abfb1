/*
 * Acts as a launch screen. On each resume it sets a first-run flag, may log the subscription
 * status and clear the app-rater opt-out, and runs a database open/test/close cycle. After a
 * quarter-second delay it opens either the welcome activity or the main activity, then finishes
 * itself. The route depends on the app status held by cDataKeyChain and on the "hide_welcome"
 * preference that the welcome screen writes, so the two screens share state through default shared
 * preferences.
 */
package com.zenvavan.gratuityx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvavan.gratuityx.data.cData;
import com.zenvavan.gratuityx.data.secure.cDataKeyChain;

public class Startup extends AppCompatActivity {

    /**
     * Static, so the cData from the latest getData call outlives the activity instance; each call
     * replaces it.
     */
    private static cData oData;

    public Startup() {
    }

    public void onResume() {
        Log.i("GratuityX","Splash onResume");

        final cDataKeyChain cSubscribe = new cDataKeyChain();

        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Context cContext = getApplicationContext();

        // commit writes synchronously, and this flag only ever goes from false to true here.
        if(!sharedPrefs.getBoolean("defaults", false)) {
            SharedPreferences.Editor prefEditor = sharedPrefs.edit();
            prefEditor.putBoolean("defaults",true);
            prefEditor.commit();
        }

        // In logging builds, report the subscription status and re-enable the app rater prompt
        if (getResources().getBoolean(R.bool.displaylog)) {
            Log.i("GratuityX","STARTUP: " + com.zenvavan.gratuityx.data.secure.cSubscribe.subscribeStatus(cContext));

            SharedPreferences prefs = getSharedPreferences("apprater", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("dontshowagain", false);
            editor.apply();
        }

        // On a fresh launch this is the second run, since onCreate has already called getData
        // before onResume.
        getData();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                //get the preferences to see if 'user' has already bypassed the welcome screen
                Boolean userWelcomeSkip = sharedPrefs.getBoolean("hide_welcome",false);

                // Example: status 20 with hide_welcome true opens the main screen, while status 0
                // opens the welcome screen even when hide_welcome is true.
                if (cSubscribe.getAppStatus(Startup.this)==0 || !userWelcomeSkip) {
                    //User hasn't been here before, or has preferenced to see the welcome again
                    Intent mainIntent = new Intent(Startup.this, vc0_Welcome.class);
                    Startup.this.startActivity(mainIntent);

                }else{
                    //User WOULD like to skip the welcome screen
                    Intent mainIntent = new Intent(Startup.this, vc1_Main.class);
                    Startup.this.startActivity(mainIntent);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                Startup.this.finish();
            }
        }, 250);

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_startup);

        getData();

    }

    public void getData() {
        Log.i("DATABASE","----------------------------------------------------------------OOOO cData \\\\ / ");
        oData = new cData(this);
        oData.open();
        oData.databaseTest();
        oData.close();
        Log.i("DATABASE","---------------------------------------------------------------- / \\\\ ");
    }
}
