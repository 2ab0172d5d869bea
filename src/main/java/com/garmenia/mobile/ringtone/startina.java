/*
 * Entry screen that loads a banner and an interstitial ad, asks for storage and settings
 * permissions and opens the ringtone list. It sends the user to the system screen for writing
 * settings when that is not allowed, because setAsRingtone in afghanringtones needs it. The
 * CreateRingtone folder is made on create when storage access is already granted, otherwise after
 * the grant arrives in onRequestPermissionsResult. Tapping ringc opens afghanringtones after the
 * interstitial closes if one is loaded, or at once if not. Either way a fresh interstitial is
 * requested for the next tap.
 */
package com.garmenia.mobile.ringtone;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class startina extends AppCompatActivity implements View.OnClickListener {
    Button ringButton;
    private AdView adView;
    /**
     * Replaced with a new instance after each use.
     */
    private InterstitialAd interstitialAd;

    /**
     * The request code that onRequestPermissionsResult answers to.
     */
    int permissionRequestCode = 1;

    //This function is called at the launch of activity
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0 permissions are granted at install, so the loop is skipped and true is
        // returned. A null context or array also yields true. Otherwise the first denied
        // permission returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }

    private void initAds() {

        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        // A separate interstitial is loaded now, so it may be ready by the first button tap.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
        AdRequest adRequester = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequester);


    }

    /**
     * mkdir creates only the last path segment, directly under the external storage root. Toasts
     * appear only when the folder was missing, and say whether mkdir succeeded.
     */
    public void createFolder(String folderName) {
        String folderPath = Environment.getExternalStorageDirectory() + "/" + folderName;
        File folder = new File(folderPath);
        if (!folder.exists()) {
            if (!folder.mkdir()) {
                Toast.makeText(this, folderPath + " can't be created.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, folderPath + " can be created.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the ringc button is handled; other views are ignored.
        if (v.getId() == R.id.ringc) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                // The listener is set after show. When the ad closes, it loads a replacement
                // interstitial and then opens the list.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        super.onAdClosed();

                        //Creating a new interstitial Ad request for next launch..
                        interstitialAd = new InterstitialAd(startina.this);
                        interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequest);
                        Intent intent = new Intent(startina.this, afghanringtones.class);
                        startActivity(intent);
                    }
                });
            } else {
                //Ad is not loaded still, create a new Ad request and start the intent
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_key));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                Intent intent = new Intent(startina.this, afghanringtones.class);
                startActivity(intent);


            }


        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startina);
        MobileAds.initialize(this, getString(R.string.app_id));
        initAds();

        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY
        };

        // Asks for all five permissions at once when any one is missing.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, permissionRequestCode);
        }


        //From Android 6.0 on, writing system settings has to be allowed on the system settings screen
        Context context = getApplicationContext();
        // The version check comes first, so Settings.System.canWrite is only called on Android 6.0
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
            Toast.makeText(getApplicationContext(), "This PERSMISSION is necessary to set Ringtone otherwise will not work ", Toast.LENGTH_LONG).show();

        }

        // The name must match the "/CreateRingtone/" paths used in afghanringtones. Without the
        // storage grant the folder is made once the user allows it, in onRequestPermissionsResult.
        if (hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createFolder("CreateRingtone");
        }

        ringButton = findViewById(R.id.ringc);
        ringButton.setOnClickListener(this);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other request code is ignored.
        if (requestCode == permissionRequestCode) {
            // Only grantResults[0], the WRITE_EXTERNAL_STORAGE result, is checked. An empty array,
            // from a cancelled request, also closes the activity; a grant makes the folder.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "You cannot proceed ...Please Allow Permissions", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                createFolder("CreateRingtone");
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.resume();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner pauses before the activity does and resumes in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
