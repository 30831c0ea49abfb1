/*
 * Shows a welcome screen whose labels depend on the stored app status, then takes the user through
 * a permission step before they can continue to the main activity. The first click on the start
 * button runs verifyStoragePermissions. Either an existing grant or the onRequestPermissionsResult
 * callback ends in permissionsDone, which sets PERMISSIONCHECK_COMPLETE and relabels the button. A
 * later click moves status 0 to 20, may save the hide_welcome preference that Startup reads, opens
 * the main activity and finishes.
 */
package com.zenvavan.gratuityx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zenvavan.gratuityx.data.secure.cDataKeyChain;

public class vc0_Welcome extends AppCompatActivity {

    //Permission checking and setting up
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All of these are requested together under REQUEST_EXTERNAL_STORAGE, but only
     * WRITE_EXTERNAL_STORAGE is checked before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    private static final int REQUEST_FINE_LOCATION = 0;

    /**
     * App status from cDataKeyChain, read once in onCreate; it sets the label text and triggers
     * the move from 0 to 20 on start.
     */
    int SCANTOSPREADSHEET_STATUS;
    /**
     * Gates the start button: while false, a click goes into the permission flow; once true, the
     * next click goes on to the main screen.
     */
    boolean PERMISSIONCHECK_COMPLETE;
    cDataKeyChain cSubscribe;

    Button btnStart;
    ToggleButton switchHideWelcome;

    private final int REQUESTED_AUDIOSTATE = 19;

    GeolocationPermissions.Callback mGeolocationCallback;
    String mGeolocationOrigin;

    //region Wire up Buttons
    private View.OnClickListener btnStart_OnClick = new View.OnClickListener()
    {
        //This should be happening after the AppPermissions called back
        public void onClick(View v) {

            // Two-click flow: the first click, with the flag still false, checks permissions, and
            // permissionsDone then sets the flag; a later click moves on.
            if (PERMISSIONCHECK_COMPLETE) {
                //A user entering with status 0 is moved to status 20
                if (SCANTOSPREADSHEET_STATUS == 0) {
                    // Uses the status captured in onCreate, so a status changed elsewhere in the
                    // meantime is not seen here.
                    cSubscribe.setAppStatus(20,vc0_Welcome.this);
                }

                // Only ever writes true; an unchecked toggle leaves any earlier hide_welcome value
                // as it was, and Startup reads that value to skip this screen.
                if (switchHideWelcome.isChecked()) {
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(vc0_Welcome.this);
                    SharedPreferences.Editor ed = sharedPrefs.edit();

                    ed.putBoolean("hide_welcome", true);
                    ed.apply();
                }

                Intent mainIntent = new Intent(vc0_Welcome.this, vc1_Main.class);
                vc0_Welcome.this.startActivity(mainIntent);
                // Finishing drops this screen from the back stack.
                vc0_Welcome.this.finish();

            } else {
                conductAppPermissionChecks();
            }

        }
    };
    //endregion

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_vc0_welcome);

        ImageView appicon = findViewById(R.id.imageView2);
        appicon.setImageResource(R.mipmap.ic_launcher_round);

        //region SetUp The On-Click Buttons
        View btnGotoV6 = findViewById(R.id.btnLearnV6);
        btnGotoV6.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-help.example/v6-help/"));
                startActivity(browserIntent);
            }
        });
        //endregion

        //region Variables Setup
        cSubscribe = new cDataKeyChain();
        SCANTOSPREADSHEET_STATUS = cSubscribe.getAppStatus(vc0_Welcome.this);

        PERMISSIONCHECK_COMPLETE = false;

        switchHideWelcome = findViewById(R.id.swHideWelcome);

        TextView lblThankyou = findViewById(R.id.lblThankyou);
        TextView lblNotes = findViewById(R.id.lblNotes);
        TextView lblImportStatus = findViewById(R.id.lblDBImportStatus);

        //buttons
        btnStart= findViewById(R.id.btnStart);
        btnStart.setOnClickListener(btnStart_OnClick);

        // Starts with the check-permissions caption; permissionsDone swaps it for the start
        // caption.
        btnStart.setText(this.getResources().getString(R.string.vc0_startCheck));

        lblImportStatus.setText(R.string.dbstatus1);
        //endregion

        switch (SCANTOSPREADSHEET_STATUS) {
            // Statuses 0 and 10 get the new-user text, and 20, 30 and 40 get the purchase text;
            // any other value leaves the layout's default text in place.
            case 0:
            case 10:
                lblThankyou.setText(this.getResources().getString(R.string.vc0_thankyou));
                lblNotes.setText(this.getResources().getString(R.string.vc0_notesnew));
                break;
            case 30:
            case 20:
            case 40:
                lblThankyou.setText(this.getResources().getString(R.string.vc0_typurchase));
                lblNotes.setText(this.getResources().getString(R.string.vc0_notesfeature));
                break;
            default:
        }


    }

    //region Resume of App
    @Override
    public void onResume() {

        super.onResume();
    }
    //endregion

    //region AppPermissions - checks and initialisation
    private void conductAppPermissionChecks() {
        verifyStoragePermissions(this);
    }

    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // If write access is already granted, no dialog appears and the button is enabled at once.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );

        } else {
            permissionsDone();

        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE:
            // Both request codes share one branch, and only the first grant result decides allow;
            // for example, grantResults {GRANTED, DENIED} gives true.
            case REQUEST_FINE_LOCATION:

                // An interrupted request delivers no results
                boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // The stored callback is invoked only when one is set; the false argument tells
                // the WebView not to retain the decision.
                if (mGeolocationCallback != null) {
                    // Call the wrapped code for allowing or not
                    mGeolocationCallback.invoke(mGeolocationOrigin, allow, false);
                }
                break;

            case REQUESTED_AUDIOSTATE: if(grantResults.length > 0) {
                int res = grantResults[0];
            }
            break;

            default:

        }

        // Runs for every request code, whether or not anything was granted, so the button becomes
        // usable even after a denial.
        permissionsDone();
    }

    /**
     * Marks the permission step finished and restyles the start button; setBackground at the end
     * replaces the green background colour set just before it.
     */
    public void permissionsDone() {

        PERMISSIONCHECK_COMPLETE = true;

        btnStart.setText(this.getResources().getString(R.string.vc0_start));
        btnStart.setTextColor(this.getResources().getColor(android.R.color.black));
        btnStart.setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
        btnStart.setBackground(this.getResources().getDrawable(R.drawable.buttonshape_go));
    }
    //endregion

}
