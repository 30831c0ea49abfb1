/*
 * Reads a bill total off a receipt with the camera, then works out a tip and a total that the user
 * can adjust digit by digit. onCreate wires the buttons, loads ads only below a subscription score
 * of 66, and binds the camera preview and analysis use cases once both the camera provider and the
 * permissions are in place. Analysis frames go to TextRecognitionProcessor along with the
 * on-screen scan rectangle, and the amount it finds is read back from the Session key
 * "ACTIVE_AMOUNT". Tapping the scan area copies that amount into five digit labels, computes tip
 * and total, and unbinds the camera. The flag bStopped gates every rebind until a restart handler
 * clears it.
 */
package com.zenvavan.gratuityx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.zenvavan.gratuityx.data.Session;
import com.zenvavan.gratuityx.data.secure.cSubscribe;
import com.zenvavan.gratuityx.mlkit.CameraXViewModel;
import com.zenvavan.gratuityx.mlkit.GraphicOverlay;
import com.zenvavan.gratuityx.mlkit.VisionImageProcessor;
import com.zenvavan.gratuityx.mlkit.preference.PreferenceUtils;
import com.zenvavan.gratuityx.mlkit.textdetector.TextRecognitionProcessor;
import com.zenvavan.gratuityx.purchase.AppRater;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera state, the five digit labels (hundreds, tens, ones, tenths, hundredths) and the
 * tip-percent label. These labels are the only store of the current amount and tip rate.
 */
public class vc1_Main extends AppCompatActivity {

    /**
     * Starts true, then onCreate overwrites it from the boolean resource. It only gates the Log
     * calls written inside this class.
     */
    boolean bDisplayLog = true;

    private static final String TAG = vc1_Main.class.getSimpleName().trim();

    private PreviewView previewView;
    private GraphicOverlay graphicOverlay;

    private ProcessCameraProvider cameraProvider;
    private Preview previewUseCase;
    /**
     * True while the camera is frozen on a captured amount. bindAllCameraUseCases returns at once
     * while it is set, so only the tap and restart handlers, which clear it first, can rebind the
     * camera.
     */
    boolean bStopped;
    private ImageAnalysis analysisUseCase;
    private VisionImageProcessor imageProcessor;

    /**
     * Set when the analysis use case is rebound, so that the first frame after each bind tells the
     * overlay its image size and flip, and later frames skip that step.
     */
    private boolean needUpdateGraphicOverlayImageSourceInfo;

    private int lensFacing = CameraSelector.LENS_FACING_BACK;
    private CameraSelector cameraSelector;

    /**
     * Includes CAMERA as well as the two storage permissions, so one request from
     * verifyStoragePermissions also asks for camera access.
     */
    private static String[] PERMISSIONS_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. When that one is missing it asks for all three
     * permissions in PERMISSIONS_STORAGE with request code 1. Any result comes back through
     * onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Runs the storage check on every start, before the superclass call, so the system dialog can
     * appear each time the activity becomes visible while the write permission is still missing.
     */
    @Override
    protected void onStart() {
        vc1_Main.verifyStoragePermissions(this);
        super.onStart();
    }

    private ImageButton btnStopStart;
    private ImageButton btnRestart;

    private LinearLayout loAdView;
    private AdView mAdView;

    private Session session;

    /**
     * Order matters here. The layout and label lookups must exist before the listeners and the
     * layout observer use them. The camera binds only when the provider LiveData delivers and all
     * permissions are granted, and again on each layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vc1_main);

        bDisplayLog = getResources().getBoolean(R.bool.displaylog);

        // A score below 66 initializes Mobile Ads and loads a banner. At 66 or above the banner is
        // never loaded, and onResume hides its container.
        Double dblScore = cSubscribe.subscribeStatus( this );
        mAdView = findViewById(R.id.adView);
        loAdView = findViewById(R.id.advertContainer);
        if ( dblScore.intValue() < 66 ) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        // The stored tip rate is a string such as "10%", and it defaults to "10%" when nothing has
        // been saved yet.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );

        session = new Session(this);
        // Clears the shared scan state on each creation, so a tap before any text is recognized
        // reads an empty amount, which setReceiptTotal ignores.
        session.setValue( "ACTIVE_AMOUNT", "" );
        session.setValue( "TAPPED_AMOUNT", "" );
        session.setValue( "SHOW_AUGMENTED", 0 );

        TextView lbl = findViewById(R.id.lblTipPercent);
        lbl.setText( prefs.getString("tipamount", "10%"));

        // Each arrow button maps to one digit place through the listeners declared below.
        findViewById(R.id.btn100up).setOnClickListener(mclUp100);
        findViewById(R.id.btn10up).setOnClickListener(mclUp10);
        findViewById(R.id.btn1up).setOnClickListener(mclUp1);
        findViewById(R.id.btnd1up).setOnClickListener(mclUpd1);
        findViewById(R.id.btnd10up).setOnClickListener(mclUpd01);

        findViewById(R.id.btn100dn).setOnClickListener(mclDwn100);
        findViewById(R.id.btn10dn).setOnClickListener(mclDwn10);
        findViewById(R.id.btn1dn).setOnClickListener(mclDwn1);
        findViewById(R.id.btnd1dn).setOnClickListener(mclDwnd1);
        findViewById(R.id.btnd10dn).setOnClickListener(mclDwnd01);

        findViewById(R.id.btnZero).setOnClickListener(mclZero);

        findViewById(R.id.btnPercentUp).setOnClickListener(mclPercentUp);
        findViewById(R.id.btnPercentDown).setOnClickListener(mclPercentDown);

        scanningTargetView = findViewById(R.id.SCAN_TARGET_AREA);
        // The scan area and the stop button share one listener, so either view toggles between
        // freezing on the current amount and restarting the camera.
        View.OnClickListener oc = scanTargetArea_OnClick;
        scanningTargetView.setOnClickListener( oc );

        btnStopStart = findViewById(R.id.btnStop);
        btnStopStart.setOnClickListener(oc);

        // This listener is never removed, so it runs on every global layout pass. Each pass
        // recomputes the target rectangle and rebinds, unless the camera is stopped.
        final ViewTreeObserver observer= findViewById(R.id.vc1MainLayout).getViewTreeObserver();
        observer.addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Shifts the scan view's top and bottom up by the ad container's height.
                        // For example, top 400 with a 150 px ad container gives 250. When the
                        // container is GONE its height is 0 and nothing shifts.
                        int iTop = scanningTargetView.getTop() - loAdView.getHeight();
                        int iBottom = scanningTargetView.getBottom() - loAdView.getHeight();
                        scanningTarget = new Rect(scanningTargetView.getLeft(), iTop, scanningTargetView.getRight(), iBottom );

                        // Rebinding here rebuilds the text processor with the fresh rectangle,
                        // because bindAnalysisUseCase passes scanningTarget into each new
                        // TextRecognitionProcessor.
                        bindAllCameraUseCases();

                    }
                });

        btnRestart = findViewById(R.id.btnRestart);

        // Restarts only from the stopped state. Unlike the scan-area handler, it leaves the stop
        // button's icon unchanged.
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRater.app_launched(vc1_Main.this);
                if ( bStopped ) {
                    bStopped = false;
                    bindAllCameraUseCases();
                }
            }
        });
        findViewById(R.id.btnAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(vc1_Main.this, vc2_About.class);
                startActivity(in);
            }
        });

        // Built once from lensFacing (back camera), so changing lensFacing later has no effect on
        // binding.
        cameraSelector =  new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        previewView = findViewById(R.id.scannercameraPreview);
        if (previewView == null) {
            Log.d(TAG, "Preview is null");
        }

        graphicOverlay = findViewById(R.id.scannercameraGraphic_overlay);
        if (graphicOverlay == null) {
            Log.d(TAG, "graphicOverlay is null");
        }

        ViewModelProvider viewModelProvider = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));

        CameraXViewModel viewModel = viewModelProvider.get(CameraXViewModel.class);

        // The provider arrives asynchronously. Until it does, cameraProvider stays null and every
        // bind method returns without doing anything.
        viewModel.getProcessCameraProvider().observe(
                this,
                provider -> {
                    cameraProvider = provider;
                    if (allPermissionsGranted()) {
                        bindAllCameraUseCases();
                    }
                });

        // Only the missing permissions are requested. A grant then triggers binding through
        // onRequestPermissionsResult.
        if (!allPermissionsGranted()) {
            getRuntimePermissions();
        }

    }

    /**
     * Unbinds the camera and marks it stopped before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        freezeCamera();
        super.onBackPressed();
    }

    /**
     * Re-reads the subscription score on each resume, so a score that reaches 66 while the
     * activity is paused hides the ad views without a restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        Double dblScore = cSubscribe.subscribeStatus( this );
        if ( dblScore.intValue() >= 66 ) {
            loAdView.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }

    }

    /**
     * Stops only the text processor. The bound use cases follow the activity lifecycle through
     * bindToLifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (imageProcessor != null) {
            imageProcessor.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageProcessor != null) {
            imageProcessor.stop();
        }
    }

    /**
     * Besides unbinding, it sets bStopped, which makes later layout passes and provider updates
     * skip binding until a tap or restart clears it.
     */
    private void freezeCamera() {
        // The provider arrives asynchronously; before it has, nothing is bound yet.
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
        bStopped = true;
    }

    /**
     * Turns recognized text into the five digit labels, computes the tip, and freezes the camera.
     * Example: "$45.6" becomes "45.6", then "45.60" with iPoint 2, which gives hundreds 0, tens 4,
     * ones 5, tenths 6, hundredths 0, and then DoTheMath(45.6). Any exception is logged and
     * swallowed, and the camera is left running.
     */
    public void setReceiptTotal(String displayText) {
        try {
            String szSplitMe = displayText;
            // Keeps only digits and dots, so currency signs, commas and spaces drop out.
            // "1,234.50" becomes "1234.50".
            szSplitMe = szSplitMe.replaceAll("[^0-9.]", "");
            if ( szSplitMe.length() <= 0 ) {
                return;
            }

            // A whole number such as "45" becomes "45.00", so the fractional digits below always
            // exist.
            if ( !szSplitMe.contains( "." )) {
                szSplitMe = szSplitMe + ".00";
            }

            if ( bDisplayLog ) Log.i("TipFrom", " SPLIT ME -- > " + szSplitMe );

            int iPoint = szSplitMe.indexOf(".");
            // "12.5" or "12." gets its missing decimal places as zeros.
            while (szSplitMe.length() < iPoint + 3) {
                szSplitMe = szSplitMe + "0";
            }

            if ( bDisplayLog ) Log.i("TipFrom", " iPoint =" + iPoint + "  LEN = " + szSplitMe.length());
            String t100 = "0";
            // Digits more than three places left of the point never reach a label. For "1234.50"
            // the labels show 2, 3 and 4, while DoTheMath still receives 1234.5.
            if ( iPoint >= 3 ) {
                t100 = String.valueOf(szSplitMe.charAt(iPoint - 3));
            }
            TextView lbl = findViewById(R.id.lbl100);
            lbl.setText(t100);

            String t10 = "0";
            if ( iPoint >= 2 ) {
                t10 = String.valueOf(szSplitMe.charAt(iPoint - 2));
            }
            lbl = findViewById(R.id.lbl10);
            lbl.setText( t10 );

            String t01 = "0";
            if ( iPoint >= 1 ) {
                t01 = String.valueOf(szSplitMe.charAt(iPoint - 1));
            }
            lbl = findViewById(R.id.lbl1);
            lbl.setText( t01 );

            // After the padding above, iPoint + 1 and iPoint + 2 are always valid indexes.
            String td01 = String.valueOf(szSplitMe.charAt(iPoint + 1));
            lbl = findViewById(R.id.lbld1);
            lbl.setText( td01 );

            String td01x = String.valueOf(szSplitMe.charAt(iPoint + 2));
            lbl = findViewById(R.id.lbld10);
            lbl.setText( td01x );

            // Text with more than one dot, such as "1.2.3", fills the labels but throws here. The
            // catch below then means freezeCamera is never reached.
            DoTheMath(Double.valueOf(szSplitMe));

            // We have the amount, STOP CAMERA
            freezeCamera();

        } catch (Exception e) {
            if ( bDisplayLog ) Log.e(TAG, e.toString());
        }
    }

    /**
     * Lowers the saved tip percent by one with a floor of 1, so "10%" becomes "9%" and "1%" stays
     * "1%". DoMath(1000, 0) matches no digit case, so it only recalculates tip and total from the
     * current labels.
     */
    private View.OnClickListener mclPercentDown = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView lbl = findViewById(R.id.lblTipPercent);
            String szPercent = lbl.getText().toString().replaceAll("[^\\d.]", "");
            Integer iPerc = Integer.valueOf(szPercent);
            iPerc--;
            if ( iPerc == 0 ) {
                iPerc = 1;
            }
            szPercent = String.valueOf(iPerc) + "%";
            lbl.setText(szPercent);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vc1_Main.this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("tipamount", szPercent );
            editor.apply();
            DoMath(1000,0);

            if ( bStopped ) {
            }
        }
    };

    /**
     * Raises the tip percent by one with a ceiling of 300, so "300%" stays "300%". It saves the
     * new value and then recalculates through the no-op DoMath place 1000.
     */
    private View.OnClickListener mclPercentUp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView lbl = findViewById(R.id.lblTipPercent);
            String szPercent = lbl.getText().toString().replaceAll("[^\\d.]", "");
            Integer iPerc = Integer.valueOf(szPercent);
            iPerc++;
            if ( iPerc == 301 ) {
                iPerc = 300;
            }
            szPercent = String.valueOf(iPerc) + "%";
            lbl.setText(szPercent);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vc1_Main.this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString( "tipamount", szPercent );
            editor.apply();

            DoMath(1000,0);

            if ( bStopped ) {
            }
        }
    };

    /**
     * When stopped, it clears the flag, shows the red stop icon and rebinds. Otherwise it records
     * the latest recognized amount as the tapped one, sets SHOW_AUGMENTED to 1 and fills the
     * labels. It sets bStopped even when the amount was empty and the camera stayed bound, so the
     * next tap rebinds.
     */
    private View.OnClickListener scanTargetArea_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (bStopped == true) {
                bStopped = false;
                btnStopStart.setImageResource( R.drawable.btn_delete_red );
                bindAllCameraUseCases();
                return;
            }

            btnStopStart.setImageResource( R.drawable.btnplay_button_depressed );
            String szBill = session.getValue("ACTIVE_AMOUNT");
            session.setValue( "TAPPED_AMOUNT", szBill );
            session.setValue( "SHOW_AUGMENTED", 1 );
            setReceiptTotal( szBill );
            bStopped = true;
            AppRater.app_launched(vc1_Main.this);
        }
    };

    /**
     * Place codes passed to DoMath are 100, 10 and 1 for the whole digits, 0 for tenths and -1 for
     * hundredths, and the second argument is +1 or -1.
     */
    private View.OnClickListener mclUp100 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(100, 1 );
        }
    };
    private View.OnClickListener mclUp10= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(10, 1 );
        }
    };
    private View.OnClickListener mclUp1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(1, 1 );
        }
    };
    private View.OnClickListener mclUpd1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(0, 1 );
        }
    };
    private View.OnClickListener mclUpd01 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(-1,1 );
        }
    };

    /**
     * The same place codes as the up buttons, with a step of -1.
     */
    private View.OnClickListener mclDwn100 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(100, -1 );
        }
    };
    private View.OnClickListener mclDwn10= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(10, -1 );
        }
    };
    private View.OnClickListener mclDwn1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(1, -1 );
        }
    };
    private View.OnClickListener mclDwnd1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(0, -1 );
        }
    };
    private View.OnClickListener mclDwnd01 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DoMath(-1,-1 );
        }
    };

    /**
     * Resets the digit labels and both result labels to zero in the default locale's currency
     * format. It does not touch the camera or the session.
     */
    private View.OnClickListener mclZero = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView lbl = findViewById(R.id.lbl100);
            lbl.setText("0");
            lbl = findViewById(R.id.lbl10);
            lbl.setText("0");
            lbl = findViewById(R.id.lbl1);
            lbl.setText("0");
            lbl = findViewById(R.id.lbld1);
            lbl.setText("0");
            lbl = findViewById(R.id.lbld10);
            lbl.setText("0");

            lbl = findViewById(R.id.lblTip);
            lbl.setText(NumberFormat.getCurrencyInstance().format(0));

            lbl = findViewById(R.id.lblTotal);
            lbl.setText(NumberFormat.getCurrencyInstance().format(0));

        }
    };

    /**
     * Steps one digit label by iAction and wraps within 0 to 9 with no carry, so tens 9 plus 1
     * gives 0 and the hundreds stay as they are. It then rebuilds "ddd.dd" from all five labels,
     * for example "045.60", and recalculates. Any place code outside the five cases only
     * recalculates.
     */
    private void DoMath( int iPlace, int iAction) {
        TextView lbl;
        int iNumber;

        switch (iPlace) {
            case 100:
                lbl = findViewById(R.id.lbl100);
                // parseInt requires the label to hold a plain integer, as setReceiptTotal and
                // mclZero always write one.
                iNumber = Integer.parseInt( lbl.getText().toString());
                iNumber = iNumber + iAction;
                if ( iNumber == 10) {
                    iNumber = 0;
                }
                if ( iNumber == -1 ) {
                    iNumber = 9;
                }
                lbl.setText(String.valueOf(iNumber));
                break;
            case 10:
                lbl = findViewById(R.id.lbl10);
                iNumber = Integer.parseInt( lbl.getText().toString());
                iNumber = iNumber + iAction;
                if ( iNumber == 10 ) {
                    iNumber = 0;
                }
                if ( iNumber == -1 ) {
                    iNumber = 9;
                }
                lbl.setText( String.valueOf(iNumber));
                break;
            case 1:
                lbl = findViewById(R.id.lbl1);
                iNumber = Integer.parseInt( lbl.getText().toString());
                iNumber = iNumber + iAction;
                if ( iNumber == 10) {
                    iNumber = 0;
                }
                if ( iNumber == -1 ) {
                    iNumber = 9;
                }
                lbl.setText( String.valueOf(iNumber));
                break;
            case 0:
                lbl = findViewById(R.id.lbld1);
                iNumber = Integer.parseInt( lbl.getText().toString());
                iNumber = iNumber + iAction;
                if ( iNumber == 10) {
                    iNumber = 0;
                }
                if ( iNumber == -1 ) {
                    iNumber = 9;
                }
                lbl.setText( String.valueOf(iNumber));
                break;
            case -1:
                lbl = findViewById(R.id.lbld10);
                iNumber = Integer.parseInt( lbl.getText().toString());
                iNumber = iNumber + iAction;
                if ( iNumber == 10) {
                    iNumber = 0;
                }
                if ( iNumber == -1 ) {
                    iNumber = 9;
                }
                lbl.setText( String.valueOf(iNumber));
                break;
        }
        // The amount is rebuilt from the labels each time, so the labels are the single source of
        // the current bill.
        lbl = findViewById(R.id.lbl100);
        String szAmount = lbl.getText().toString();
        lbl = findViewById(R.id.lbl10);
        szAmount = szAmount + lbl.getText().toString();
        lbl = findViewById(R.id.lbl1);
        szAmount = szAmount + lbl.getText().toString();

        szAmount = szAmount + ".";

        lbl = findViewById(R.id.lbld1);
        szAmount = szAmount + lbl.getText().toString();
        lbl = findViewById(R.id.lbld10);
        szAmount = szAmount + lbl.getText().toString();

        DoTheMath(Double.valueOf(szAmount));

    }

    /**
     * The rate comes from the percent label with everything but digits and dots stripped. Example:
     * 45.60 at "15%" gives a rate of 0.15, a tip of 6.84 and a total of 52.44, each formatted in
     * the default locale's currency.
     */
    private void DoTheMath(Double dbl) {

        Double dblTipRate = Double.valueOf( ((TextView)findViewById(R.id.lblTipPercent)).getText().toString().replaceAll( "[^\\d.]", "") ) * 0.01;
        Double dblTip = dbl * dblTipRate;
        Double dblTotal = dbl + dblTip;
        TextView lblTipAmount = findViewById(R.id.lblTip);

        String szTip = NumberFormat.getCurrencyInstance().format(dblTip);
        String szTotal = NumberFormat.getCurrencyInstance().format(dblTotal);

        lblTipAmount.setText(szTip);

        lblTipAmount = findViewById(R.id.lblTotal);
        lblTipAmount.setText(szTotal);

        if ( bDisplayLog ) Log.i( TAG, "--- DoTheMath " + dblTipRate + " = " + szTotal );
    }

    /**
     * It has the same value as REQUEST_EXTERNAL_STORAGE, and onRequestPermissionsResult does not
     * look at the code, so results from either request are handled the same way.
     */
    private static final int PERMISSION_REQUESTS = 1;

    /**
     * Returns every permission this package declares, including the storage ones. On a lookup
     * failure it returns an empty array, which makes allPermissionsGranted return true.
     */
    private String[] getRequiredPermissions() {
        try {
            PackageInfo info =
                    this.getPackageManager()
                            .getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] ps = info.requestedPermissions;
            if (ps != null && ps.length > 0) {
                return ps;
            } else {
                return new String[0];
            }
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * True only when every declared permission is granted. An empty list counts as granted.
     */
    private boolean allPermissionsGranted() {
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects only the permissions that are not yet granted and skips the request entirely when
     * none are missing.
     */
    private void getRuntimePermissions() {
        List<String> allNeededPermissions = new ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!isPermissionGranted(this, permission)) {
                allNeededPermissions.add(permission);
            }
        }

        if (!allNeededPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this, allNeededPermissions.toArray(new String[0]), PERMISSION_REQUESTS);
        }
    }

    /**
     * Logs the same message whatever the outcome. The camera binds only if every declared
     * permission is now granted.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Permission granted!");
        if (allPermissionsGranted()) {
            bindAllCameraUseCases();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs the outcome for each permission it checks.
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Permission granted: " + permission);
            return true;
        }
        Log.i(TAG, "Permission NOT granted: " + permission);
        return false;
    }

    /**
     * Safe to call repeatedly, because unbindAll runs first. Returns early while stopped or before
     * the provider arrives. Resets SHOW_AUGMENTED to 0 on each successful rebind.
     */
    private void bindAllCameraUseCases() {

        Log.v(TAG, "STARTING CAMERAS .... ###" );

        if ( bStopped ) {
            return;
        }
        if (cameraProvider != null) {
            // Unbind all use cases before re-binding them.
            cameraProvider.unbindAll();
            session.setValue( "SHOW_AUGMENTED", 0 );
            bindPreviewUseCase();
            bindAnalysisUseCase();
        }
    }

    /**
     * The scan view and its rectangle, shifted by the ad container's height. The rectangle stays
     * null until the first layout pass, so a processor built before then receives null, and the
     * next layout rebind replaces it.
     */
    View scanningTargetView;
    private Rect scanningTarget;

    /**
     * Skipped entirely when the live viewport preference is off, and in that case only analysis
     * runs. The target resolution is applied only when the preference supplies one.
     */
    private void bindPreviewUseCase() {
        if (!PreferenceUtils.isCameraLiveViewportEnabled(this)) {
            return;
        }
        if (cameraProvider == null) {
            return;
        }
        if (previewUseCase != null) {
            cameraProvider.unbind(previewUseCase);
        }

        Preview.Builder builder = new Preview.Builder();
        Size targetResolution = PreferenceUtils.getCameraXTargetResolution(this, lensFacing);
        if (targetResolution != null) {
            builder.setTargetResolution(targetResolution);
        }
        previewUseCase = builder.build();
        previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
        cameraProvider.bindToLifecycle(this, cameraSelector, previewUseCase);
    }

    /**
     * Stops the old processor before building a new one. If construction fails, a toast shows and
     * analysis stays unbound, while any preview already bound keeps running.
     */
    private void bindAnalysisUseCase() {
        if (cameraProvider == null) {
            return;
        }
        if (analysisUseCase != null) {
            cameraProvider.unbind(analysisUseCase);
        }
        if (imageProcessor != null) {
            imageProcessor.stop();
        }
        try {
            TextRecognizerOptions textRecognizerOptions;

            textRecognizerOptions = new TextRecognizerOptions.Builder().build();
            imageProcessor = new TextRecognitionProcessor(this, textRecognizerOptions, scanningTarget);

        } catch (Exception e) {
            Toast.makeText(
                    getApplicationContext(),
                    "Can not create image processor: " + e.getLocalizedMessage(),
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }

        ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
        Size targetResolution = PreferenceUtils.getCameraXTargetResolution(this, lensFacing);
        if (targetResolution != null) {
            builder.setTargetResolution(targetResolution);
        }
        analysisUseCase = builder.build();

        // Forces the first frame from this binding to update the overlay's source size.
        needUpdateGraphicOverlayImageSourceInfo = true;

        // The analyzer runs on the main thread, so frame processing shares that thread with the UI
        // and the click handlers above.
        analysisUseCase.setAnalyzer(ContextCompat.getMainExecutor(this), imageProxy -> {
            if (needUpdateGraphicOverlayImageSourceInfo) {
                boolean isImageFlipped = lensFacing == CameraSelector.LENS_FACING_FRONT;

                int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();

                // At 90 or 270 degrees the frame is sideways, so width and height are swapped. A
                // 640x480 frame at 90 degrees is reported as 480x640.
                if (rotationDegrees == 0 || rotationDegrees == 180) {
                    graphicOverlay.setImageSourceInfo( imageProxy.getWidth(), imageProxy.getHeight(), isImageFlipped);

                } else {
                    graphicOverlay.setImageSourceInfo( imageProxy.getHeight(), imageProxy.getWidth(), isImageFlipped);
                }

                needUpdateGraphicOverlayImageSourceInfo = false;
            }
            try {
                // Recognition failures show a short toast for that frame and do not unbind the
                // analyzer.
                imageProcessor.processImageProxy(imageProxy, graphicOverlay);
            } catch (MlKitException e) {
                if ( bDisplayLog ) Log.e(TAG, "Failed to process image. Error: " + e.getLocalizedMessage());
                Toast.makeText(
                            getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // Bound separately from the preview, and both are tied to this activity's lifecycle.
        cameraProvider.bindToLifecycle(this, cameraSelector, analysisUseCase);
    }

}
