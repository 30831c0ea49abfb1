/*
 * Collects a redemption code and an email address in a dialog, sends both to a web endpoint on a
 * background task, and reports the outcome in a second dialog. redemptionCode builds and shows the
 * input dialog, and its OK handler URL-encodes the two fields into a query string and starts
 * wsConfirmredeemcode. The task reads the response lines off the main thread and records the
 * outcome in VALID_STATUS. On a valid reply it also sets the stored subscribe status to 99 through
 * cSubscribe, and onPostExecute then picks the message from VALID_STATUS. The static log flag is
 * read from resources in the constructor, so an instance must exist before the task runs.
 */
package com.zenvavan.gratuityx.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvavan.gratuityx.R;
import com.zenvavan.gratuityx.data.secure.cSubscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class scantowebRedemptionCode {
    static final String logtag = "STW-scantowebRedemptionCode";
    /**
     * Shared by all instances and by the inner task; each constructor call overwrites it from the
     * displaylog boolean resource.
     */
    static boolean bDisplayLog;
    /**
     * Activity that hosts both dialogs; its application context is also the one passed to
     * cSubscribe.
     */
    Activity mContext;
    public scantowebRedemptionCode(Activity context) {
        mContext = context;
        bDisplayLog = context.getResources().getBoolean(R.bool.displaylog);
    }
    /**
     * Shows a dialog with two stacked text fields, code above email; a request is made only from
     * the OK handler, so Cancel or dismissal sends nothing.
     */
    public void redemptionCode() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle(mContext.getResources().getString(R.string.app_name));
        alert.setMessage("Please enter a valid redemption code.");
        // Create input fields
        final EditText tTitle = new EditText(mContext);
        tTitle.setHint("Redemption code");
        final EditText tEmail = new EditText(mContext);
        tEmail.setHint("Email address");
        tEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        LinearLayout mll = new LinearLayout(mContext);
        mll.setOrientation(LinearLayout.VERTICAL);
        mll.addView(tTitle);
        mll.addView(tEmail);
        alert.setView(mll);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = tTitle.getText();
                Editable eValue = tEmail.getText();
                // An empty code or an empty email ends the handler with no request and no message,
                // while the dialog still closes as the positive button dismisses it.
                if (value.length() == 0) {
                    return;
                }
                if (eValue.length() == 0) {
                    return;
                }
                String URLString;
                try {
                    URLString = mContext.getResources().getString(R.string.webserver) + "scantoweb/v5/validateredemptioncode.ashx?v=" + URLEncoder.encode(value.toString(), "UTF-8") + "&e=" + URLEncoder.encode(eValue.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return;
                }
                (new wsConfirmredeemcode(URLString, mContext)).execute();
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }
    /**
     * Background request whose only output is VALID_STATUS: 0 until a line is read, 1 after a
     * SUCCESS line that decodes to a date, and -1 for any other line or an I/O failure.
     */
    private class wsConfirmredeemcode extends AsyncTask<Void, Void, Void> {
        String sURL;
        Context context;
        int VALID_STATUS;
        private wsConfirmredeemcode(String fullWebURL, Context appcontext) {
            sURL = fullWebURL;
            if (bDisplayLog) {
                Log.i(logtag, fullWebURL);
            }
            // Starts at 0, so if the response has no lines neither dialog in onPostExecute is
            // shown.
            VALID_STATUS = 0;
            context = appcontext;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (bDisplayLog)  Log.i(logtag, "====================== wsConfirmredeemcode.doInBackground: " + sURL);
                URL url = new URL(sURL);
                URLConnection conn = url.openConnection();
                // Get the response
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String receivedString;
                // Lines are read in order; a non-SUCCESS line sets -1 but reading continues, so a
                // later SUCCESS line still decides the result, and the first SUCCESS line ends the
                // task through one of its returns.
                while ((receivedString = rd.readLine()) != null) {
                    if (bDisplayLog)  Log.i(logtag, "====================== wsConfirmredeemcode.doInBackground: RETURNED VALUE " + receivedString);
                    // Process http response data
                    if(receivedString.startsWith("SUCCESS:")){
                        if (bDisplayLog ) Log.e("JSON", receivedString);
                        receivedString = receivedString.replace("SUCCESS:", "");
                        char c ;
                        // Only the text after the last '|' is decoded; with no '|' lastIndexOf
                        // gives -1 and the whole remainder is used.
                        int n = receivedString.lastIndexOf("|");
                        String newstring = receivedString.substring(n+1);
                        int mul = 0;
                        StringBuilder sb = new StringBuilder();
                        // Each character is lowered by 1 plus mul, and mul alternates 0, 1, 0,
                        // ..., so even positions drop by 1 and odd positions by 2; for example
                        // "35" becomes "23".
                        for(int ic=0; ic<newstring.length(); ic++ ) {
                            c = newstring.charAt(ic);
                            c--;//apply shift backwards
                            c=(char)((int)c-mul);
                            sb.append(Character.toString(c));
                            mul++;
                            if (mul==2) {
                                mul=0;
                            }
                        }
                        if (bDisplayLog ) Log.e("JSON", sb.toString());
                        try {
                            // Locale.US keeps parsing independent of the device locale; parse
                            // reads from the start of the text and need not consume all of it, so
                            // only text that does not begin with a MM/dd/yyyy date lands in the
                            // ParseException branch.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                            sdf.parse(sb.toString());
                            if (bDisplayLog) Log.e("JSON", "IS A DATE!");
                            // Written before the result dialog is shown; registerPurchases in
                            // vc2_About resets a status of 99 to 0 when the billing library
                            // reports no purchases.
                            cSubscribe.setSubscribeStatus(99, mContext.getApplicationContext());
                            VALID_STATUS=1;
                            return null;
                        } catch (ParseException e) {
                            if (bDisplayLog ) Log.e("JSON", "NOT A VALID DATE... DO NOT PROVIDE A REDEMPTION AND WARN THE USER");
                            VALID_STATUS=-1;
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        if (bDisplayLog ) Log.e("JSON", receivedString);
                        VALID_STATUS=-1;
                    }
                }
            } catch (SocketTimeoutException ex) {
                VALID_STATUS=-1;
            }catch (IOException ex) {
                VALID_STATUS=-1;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A status of 0 matches no case, so nothing is shown then.
            switch(VALID_STATUS) {
                case -1:
                    builder.setTitle(mContext.getResources().getString(R.string.app_name));
                    builder.setMessage("An error occurred or the redemption code is no longer valid.\r\n\r\nPlease note, only one valid code per device is allowed.")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                case 1:
                    builder.setTitle(mContext.getResources().getString(R.string.app_name));
                    builder.setMessage("Your valid redemption code was applied.\r\nAdvertisments have been removed\r\nPlease note, it is no longer available.")
                            .setCancelable(false)
                            .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert1 = builder.create();
                    alert1.show();
                    break;
            }
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
