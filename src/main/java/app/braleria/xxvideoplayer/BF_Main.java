/*
 * Launcher screen that starts the StartApp SDK, loads one native ad into adImage and adTitle, asks
 * for storage and camera permissions, and wires rate, update and start buttons. When
 * AppConfig.consentEnabled is set, the ConsentManager gets a message and a LaunchOnReadyCallback
 * before a consent request is sent, and onReady later opens XX_MainActivity and sends the request
 * again. The start button shows the consent form while the manager's status says consent is
 * required, and otherwise opens XX_MainActivity itself. Back asks for confirmation before
 * finishing.
 */
package app.braleria.xxvideoplayer;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ConsentCallback;
import unnamed.ConsentManager;
import unnamed.ConsentRequest;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class BF_Main extends AppCompatActivity {

    private ImageView startButton, updateButton, rateButton;
    /**
     * Both context and activity are set to this in onCreate and are used by the permission code,
     * the toasts and the button lambdas.
     */
    Context context;
    private Activity activity;

    /**
     * Filled by NativeAdListener; nativeAd stays null until a first ad arrives, and the listener
     * null-checks the views before touching them.
     */
    private ImageView adImage = null;
    private NativeAdDetails nativeAd = null;
    private TextView adTitle = null;
    /**
     * Both are created when the activity object is built, before onCreate runs; loadAd in onCreate
     * is the loader's first use here.
     */
    private AdEventListener adListener = new NativeAdListener();
    private StartAppNativeAd nativeAdLoader = new StartAppNativeAd(this);

    private ConsentManager consentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bf_main);

        // The SDK is initialised before the native ad loader below asks for an ad.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        consentManager = new ConsentManager(this);

        // The ad views are looked up before loadAd is called, so the listener can fill them when
        // the ad arrives.
        adImage = findViewById(R.id.adImage);
        adTitle = findViewById(R.id.adTitle);

        // Asks for a single ad with its bitmap fetched automatically, so onReceiveAd can set the
        // image straight from getImageBitmap.
        nativeAdLoader.loadAd(new NativeAdPreferences().setAdsNumber(1)
                .setAutoBitmapDownload(true).setPrimaryImageSize(2), adListener);

        context = this;
        activity = this;
        // Strictly greater than LOLLIPOP, so this runs from API 22, while the start button's check
        // below starts at API 23 (M).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            int writeResult = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
            int cameraResult = ContextCompat.checkSelfPermission(context, CAMERA);
            // permissions are only requested when neither of them is granted
            boolean anyGranted = (writeResult == PackageManager.PERMISSION_GRANTED || cameraResult == PackageManager.PERMISSION_GRANTED);
            // Example: storage granted but camera denied gives anyGranted true, so camera is not
            // requested here.
            if (!anyGranted) {
                // Request code 1 sends the answer to the case 1 branch of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, 1);
            }
        }

        // Any exception while setting up or sending the consent request is swallowed, so the
        // buttons below are still wired.
        if (AppConfig.consentEnabled) {
            try {
                consentManager.setMessage(getResources().getString(R.string.consent_message));
                // The callback is set before requestConsent so that onReady can reach this
                // activity.
                consentManager.setCallback(new LaunchOnReadyCallback());
                requestConsent();
            } catch (Exception ignore) { }
        }

        rateButton = findViewById(R.id.rateus);
        rateButton.setOnClickListener((View view) -> {
            // The market: link is tried first; if no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page opens instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Without history and as a new document task, so the store page is not kept on this
            // app's back stack.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });

        updateButton = findViewById(R.id.updatebtn);
        // Same fallback as the rate button, but with no extra flags and an https web link.
        updateButton.setOnClickListener((View view) -> {
            String pkgname = BF_Main.this.getPackageName();
            try {
                BF_Main.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgname)));
            } catch (ActivityNotFoundException e) {
                BF_Main.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgname)));
            }
        });

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener((View view) -> {

            String permissionWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Runtime permissions only exist from API 23; the navigation below does not wait for
            // this request's answer.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (checkSelfPermission(permissionWrite) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BF_Main.this, new String[]{permissionWrite}, 1);
                }
            }
            // While consent is required, only the form is shown and no activity is started on this
            // click.
            if(consentManager.status.isRequired()) {
                consentManager.showForm();
            } else {
                Intent intent = new Intent(BF_Main.this, XX_MainActivity.class);
                // If XX_MainActivity is already in the task, the activities above it are finished
                // and it is brought to the top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        });

    }

    /**
     * Called from onCreate and again from LaunchOnReadyCallback.onReady.
     */
    private void requestConsent(){
        consentManager.request(new ConsentRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(context, "Permission Granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The default back handling is never called, so back only closes anything through the Yes
        // button.
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(BF_Main.this, R.style.DialogTheme);
        alertdialog.setMessage("Are you sure You Want to Exit?");

        alertdialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Finishes this activity and those below it in the task that share its affinity.
                finishAffinity();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only dismisses the dialog; the activity stays open.
                dialogInterface.cancel();
            }
        });

        AlertDialog alertDialog = alertdialog.create();
        alertDialog.show();
    }

    /**
     * Consent
     **/
    final class LaunchOnReadyCallback extends ConsentCallback {

        private BF_Main mainActivity;

        LaunchOnReadyCallback() {
            mainActivity = BF_Main.this;
        }

        /**
         * Opens XX_MainActivity with CLEAR_TOP like the start button, then sends a new consent
         * request through the outer activity.
         */
        @Override
        public void onReady () {
            Intent intent = new Intent(mainActivity, XX_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.startActivity(intent);

            mainActivity.requestConsent();
        }

    }

    /**
     * Native Ads
     **/
    final class NativeAdListener implements AdEventListener {

        private BF_Main mainActivity;

        NativeAdListener() {
            mainActivity = BF_Main.this;
        }

        @Override
        public void onReceiveAd(Ad ad) {
            // Only the first ad is used, as loadAd asked for one; with an empty list nativeAd
            // keeps its earlier value.
            ArrayList<NativeAdDetails> ads = mainActivity.nativeAdLoader.getNativeAds(); // get NativeAds list

            if(ads.size() > 0) {
                mainActivity.nativeAd = ads.get(0);
            }

            // The impression is reported before the views are filled, and even when the views are
            // null.
            if (mainActivity.nativeAd != null) {
                // send request for impression
                mainActivity.nativeAd.sendImpression(mainActivity);

                // set the image and title
                if (adImage != null && adTitle != null) {
                    adImage.setEnabled(true);
                    adTitle.setEnabled(true);

                    adImage.setImageBitmap(mainActivity.nativeAd.getImageBitmap());
                    adTitle.setText(mainActivity.nativeAd.getTitle());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // Only the title shows the error; the image is left unchanged.
            if (adTitle != null) {
                adTitle.setText("Error while loading Native Ad");
            }
        }

    }

}
