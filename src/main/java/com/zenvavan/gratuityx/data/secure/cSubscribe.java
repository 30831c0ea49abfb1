/*
 * Keeps a scan counter and a subscription status in the private preferences file
 * "com.zenvavan.gratuityx.data". addScan and totalScans share the count key. subscribeStatus and
 * setSubscribeStatus share another key that holds the status as text, which is parsed to a double
 * when read.
 */
package com.zenvavan.gratuityx.data.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvavan.gratuityx.vc1_Main;

public class cSubscribe {

    public static void addScan(vc1_Main handle) {
        SharedPreferences preferences  = handle.getSharedPreferences("com.zenvavan.gratuityx.data", Context.MODE_PRIVATE);
        // With no count stored this starts from 0, so the first call stores 1.
        int totalNumber = (preferences.getInt("com.zenvavan.gratuityx.data.totalscans",0));
        totalNumber++;
        preferences.edit().putInt("com.zenvavan.gratuityx.data.totalscans", totalNumber ).apply();
    }

    public static int totalScans(Context handle) {
        SharedPreferences preferences  = handle.getSharedPreferences("com.zenvavan.gratuityx.data", Context.MODE_PRIVATE);
        int totalNumber = (preferences.getInt("com.zenvavan.gratuityx.data.totalscans",0));
        return totalNumber;
    }

    public static double subscribeStatus(Context handle) {
        SharedPreferences preferences  = handle.getSharedPreferences("com.zenvavan.gratuityx.data", Context.MODE_PRIVATE);
        String stscan = preferences.getString("com.zenvavan.gratuityx.data.previousinstall", null);
        // On the first read nothing is stored, so "-1" is written and returned. Later reads keep
        // giving -1 until setSubscribeStatus replaces it.
        if (stscan==null) {
            preferences.edit().putString("com.zenvavan.gratuityx.data.previousinstall", "-1" ).apply();
            stscan = "-1";
        }
        // If the stored text is not a number, parseDouble throws NumberFormatException. Nothing
        // here catches it, so it reaches the caller.
        Double dbl = Double.parseDouble(stscan);
        return dbl;
    }

    public static void setSubscribeStatus(double d, Context handle) {
        SharedPreferences preferences  = handle.getSharedPreferences("com.zenvavan.gratuityx.data", Context.MODE_PRIVATE);
        // Double.toString output parses back, e.g. 66 is stored as "66.0".
        preferences.edit().putString("com.zenvavan.gratuityx.data.previousinstall", Double.toString(d) ).apply();
        // Reading back right after apply already shows the new string.
        Log.i("STW_APPCHECK","SAVED ::"+preferences.getString("com.zenvavan.gratuityx.data.previousinstall", null));
    }

}
