/*
 * Stores and reads an integer app status in the default shared preferences under one key.
 */
package com.zenvavan.gratuityx.data.secure;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class cDataKeyChain {

    public int getAppStatus(Context context) {
        int rt = 0;
        try {
            // Returns 0 when nothing is stored yet, and also when the read fails.
            rt = (PreferenceManager.getDefaultSharedPreferences(context).getInt("scantoweb_status", 0));

        } catch (Exception ex) {
            Log.e("ScanToWeb", ""+ex.toString());
        }
        return rt;
    }

    public void setAppStatus(int status, Context c) {
        // apply writes to disk later, but a getAppStatus right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("scantoweb_status",status).apply();
    }

    public String installID() {
        return "";
    }


}
