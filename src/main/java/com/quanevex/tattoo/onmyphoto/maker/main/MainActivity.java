/*
 * Home screen that keeps five tiles inactive until the camera and storage permissions are granted,
 * then routes each tile to a flow. On Android 6 and later, a non-cancelable dialog asks for any
 * missing permission, and both onRequestPermissionsResult and onActivityResult recheck before
 * attaching the tile listeners. The camera and picker tiles feed onActivityResult, which sends the
 * image to CropActivity and the cropped path on to PhotoBirthday_Activity. The other three tiles
 * store their target in pendingIntent and, when the shared ad flag is "true", show an interstitial
 * first; its listener starts pendingIntent once the ad fails or is dismissed.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.constant.SimpleFontTextview;
import com.quanevex.tattoo.onmyphoto.maker.drawtatoo.Drawtattoo_Main;
import com.quanevex.tattoo.onmyphoto.maker.tattooideas.Tatooidea_List;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import app.base.core.image.ImageUtils;

import lib.common.util.font.FontManager;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FilenameFilter;

public class MainActivity extends Activity implements OnClickListener {
    /**
     * Spinner shown while an interstitial loads; the ad listener dismisses it.
     */
    public AlertDialog loadingDialog;
    public AdView bannerAdView;
    /**
     * Where the camera writes its capture; kept across recreation through onSaveInstanceState.
     */
    public File tempFile;
    public SimpleFontTextview managePurchaseText;
    public ImageView backButton;
    public GlobalClass globalClass;
    public InterstitialAd interstitialAd;
    public RelativeLayout bannerContainer;
    /**
     * Destination to open after the interstitial closes or fails; it must be set before
     * loadInterstitialAd is called.
     */
    public Intent pendingIntent;
    /**
     * Set once a permission request comes back short, so later permission dialogs also offer a
     * button to the app's system settings.
     */
    public boolean permissionDenied = false;
    public SharedPreferences prefs;
    public Typeface typeface;

    /**
     * Generic error popup used for each failed image step; the OK button, a back press or an
     * outside tap closes it.
     */
    public final void showErrorDialog() {
        final Dialog d = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setContentView(R.layout.error_dialog);
        ((TextView) d.findViewById(R.id.header)).setText(getResources().getString(R.string.error));
        ((TextView) d.findViewById(R.id.txt_free)).setText(getResources().getString(R.string.error_msg));
        Button btnOk = (Button) d.findViewById(R.id.btn_ok);
        btnOk.setTypeface(this.typeface);
        btnOk.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Makes this activity the click handler of the five tiles; it is reached only after the
     * permission checks pass, so until then the tiles do nothing.
     */
    public final void setupClickListeners() {
        if (!this.prefs.getBoolean("isAdsDisabled", false)) {
            FrameLayout s = new FrameLayout(getApplicationContext());
        }
        ((ImageView) findViewById(R.id.lay_camera)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.lay_gallery)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.lay_savedImage)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.lay_tdraw)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.lay_tidea)).setOnClickListener(this);
    }

    /**
     * Builds the non-cancelable permission prompt, with text assembled from string resources and
     * the app name. OK requests camera and both storage permissions with code 1100. The settings
     * button appears only after a denial and comes back with code 1101.
     */
    public void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setCancelable(false);
        SimpleFontTextview permissionText = (SimpleFontTextview) dialog.findViewById(R.id.permission_des);
        SimpleFontTextview permissionText1 = (SimpleFontTextview) dialog.findViewById(R.id.permission_des1);
        permissionText.setText(getResources().getString(R.string.permission_des) + " " + getResources().getString(R.string.app_name));
        permissionText1.setText(getResources().getString(R.string.permission_des1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.txt_permissions));
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                MainActivity.this.requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1100);
                dialog.dismiss();
            }
        });
        if (this.permissionDenied) {
            Button settings = (Button) dialog.findViewById(R.id.settings);
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    // Opens this app's details page in system settings, where the user can grant
                    // permissions that the app can no longer request itself.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.this.startActivityForResult(intent, 1101);
                    dialog.dismiss();
                }
            });
        }
        dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_AppCompat_Dialog_Alert;
        dialog.show();
    }

    /**
     * Loads the interstitial and shows it as soon as it arrives. Both the error and the dismissed
     * callbacks close the spinner and start pendingIntent, so navigation continues whether or not
     * an ad is shown.
     */
    public final void loadInterstitialAd() {
        this.interstitialAd.loadAd(this.interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            public void onError(Ad ad, AdError adError) {
                MainActivity.this.loadingDialog.dismiss();
                MainActivity.this.startActivity(MainActivity.this.pendingIntent);
            }

            public void onAdLoaded(Ad ad) {
                MainActivity.this.interstitialAd.show();
            }

            public void onAdClicked(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
                MainActivity.this.loadingDialog.dismiss();
                MainActivity.this.startActivity(MainActivity.this.pendingIntent);
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /**
     * Handles three kinds of result: the return from system settings (1101), a captured or picked
     * image (9062, 9072), and the cropped image (1010). Apart from the 1101 permission recheck, a
     * result other than OK does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from system settings with any permission still missing shows the prompt again;
        // with all three granted the tiles start working.
        if (requestCode == 1101 && VERSION.SDK_INT >= VERSION_CODES.M
                && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        } else if (requestCode == 1101) {
            setupClickListeners();
        }
        if (resultCode == RESULT_OK) {
            // The camera returns no data because it writes to the file passed as output, so 9062
            // is let through without it, as are 1010 and 1018. Any other OK result lacking data
            // shows the error dialog.
            if (data != null || requestCode == 9062 || requestCode == 1010 || requestCode == 1018) {
                Uri imageUri;
                String path;
                // Picker result: the content URI is turned into a filesystem path for
                // CropActivity, and a missing URI or unresolved path shows the error dialog.
                if (requestCode == 9072) {
                    imageUri = data.getData();
                    if (imageUri != null) {
                        path = ImageUtils.getPathFromUri(imageUri, this);
                        if (path != null) {
                            Intent intent = new Intent(this, CropActivity.class);
                            intent.putExtra("imagePath", path);
                            startActivityForResult(intent, 1010);
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                }
                if (requestCode == 9062) {
                    // Camera result: the path comes from the file handed to the camera, which is
                    // why tempFile has to survive a recreation.
                    imageUri = Uri.fromFile(this.tempFile);
                    if (imageUri != null) {
                        path = ImageUtils.getPathFromUri(imageUri, this);
                        if (path != null) {
                            Intent intent = new Intent(this, CropActivity.class);
                            intent.putExtra("imagePath", path);
                            startActivityForResult(intent, 1010);
                        } else {
                            showErrorDialog();
                        }
                    } else {
                        showErrorDialog();
                    }
                }
                // The picker and camera branches stop here after launching the crop; only the crop
                // result goes on.
                if (requestCode != 1010) {
                    return;
                }
                // Any exception while reading the crop result, such as missing extras or a missing
                // path, shows the error dialog.
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String bitmapPath = bundle.getString("imagePath");
                        if (bitmapPath.equals("")) {
                            showErrorDialog();
                            return;
                        }
                        // The cropped image goes on to the editor by path.
                        Intent intent2 = new Intent(this, PhotoBirthday_Activity.class);
                        intent2.putExtra("imagePath", bitmapPath);
                        startActivity(intent2);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog();
                    return;
                }
            }
            showErrorDialog();
        }
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Camera and picker set an intent and request code and break out to the shared
     * startActivityForResult at the end; each other case returns on its own.
     */
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        switch (v.getId()) {
            case R.id.lay_camera:
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The capture always goes to a fixed temp.jpg at the storage root, so each new
                // capture overwrites the last one.
                this.tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                if (this.tempFile != null) {
                    // The camera receives a FileProvider content URI under this package's provider
                    // authority. Each app that can handle the capture intent gets read and write
                    // access to it, because another app cannot use a content URI without a grant.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", this.tempFile);
                    for (ResolveInfo resolvedIntentInfo : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        grantUriPermission(resolvedIntentInfo.activityInfo.packageName, imageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // "output" is the MediaStore extra that tells the camera where to write the
                    // full-size image.
                    intent.putExtra("output", imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    requestCode = 9062;
                    break;
                }
                return;
            case R.id.lay_gallery:
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction("android.intent.action.PICK");
                // A chooser lets the user pick which app supplies the image.
                intent = Intent.createChooser(photoPickerIntent, getString(R.string.select_picture));
                requestCode = 9072;
                break;
            case R.id.lay_savedImage:
                this.pendingIntent = new Intent(this, GalleryActivity.class);
                // The saved-images directory is created if missing, and the gallery opens only
                // when it holds at least one .png file; other image types in it do not count here.
                // A null listing, as when the path cannot be read, does nothing at all.
                File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.save_directory) + "/");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String[] filelist = myDir.list(new FilenameFilter() {
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".png")) {
                            return true;
                        }
                        return false;
                    }
                });
                if (filelist != null) {
                    if (filelist.length >= 1) {
                        try {
                            // The ad flag is a string shared through GlobalClass. Setting it to
                            // "false" and saving it before showing the ad means later taps skip
                            // the ad while the flag stays false.
                            if (this.globalClass.getAdFlag().equals("true")) {
                                this.globalClass.setAdFlag("false");
                                this.globalClass.saveAdFlag();
                                this.loadingDialog.show();
                                loadInterstitialAd();
                            } else {
                                startActivity(this.pendingIntent);
                            }
                        } catch (Exception e) {
                            Log.e("Error", String.valueOf(e));
                        }
                    } else {
                        // Reached when the directory can be listed but holds no .png file.
                        Toast.makeText(this, "File not found!", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case R.id.lay_tdraw:
                // Same ad gate as the saved-images tile, without the file check.
                this.pendingIntent = new Intent(this, Drawtattoo_Main.class);
                try {
                    if (this.globalClass.getAdFlag().equals("true")) {
                        this.globalClass.setAdFlag("false");
                        this.globalClass.saveAdFlag();
                        this.loadingDialog.show();
                        loadInterstitialAd();
                        return;
                    }
                    startActivity(this.pendingIntent);
                    return;
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e));
                    return;
                }
            case R.id.lay_tidea:
                // Same ad gate again, for the ideas list.
                this.pendingIntent = new Intent(this, Tatooidea_List.class);
                try {
                    if (this.globalClass.getAdFlag().equals("true")) {
                        this.globalClass.setAdFlag("false");
                        this.globalClass.saveAdFlag();
                        this.loadingDialog.show();
                        loadInterstitialAd();
                        return;
                    }
                    startActivity(this.pendingIntent);
                    return;
                } catch (Exception e) {
                    Log.e("Error", String.valueOf(e));
                    return;
                }
            default:
                return;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Prefs and the font are set up before the permission check, because setupClickListeners may
     * run at once and reads prefs. The banner ad is added to its container and loaded with a
     * listener that ignores each event.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        FontManager.init(this);
        this.typeface = FontManager.getTypeface(this);
        this.globalClass = GlobalClass.getInstance();
        // The camera may outlive this activity; its file comes back with the saved state.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            this.tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Runtime permissions exist only from Android 6 (API 23); below that the tiles are wired
        // at once.
        if (VERSION.SDK_INT >= VERSION_CODES.M
                && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog();
        } else {
            setupClickListeners();
        }
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        // Created here, but loaded only when a gated tile is tapped.
        this.interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        SpotsDialog.Builder alert = new SpotsDialog.Builder();
        alert.setContext(this);
        alert.setTheme(R.style.Custom);
        this.loadingDialog = alert.build();
        this.bannerContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        this.bannerAdView = new AdView(getApplicationContext(), getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);
        this.bannerContainer.addView(this.bannerAdView);
        this.bannerAdView.loadAd(this.bannerAdView.buildLoadAdConfig().withAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        this.backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MainActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Destroys both ad objects when the screen goes away; the banner reference is also cleared.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
            this.bannerAdView = null;
        }
    }

    /**
     * Saves the camera target path for onCreate to restore; nothing is saved before a capture has
     * started.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.tempFile != null) {
            outState.putString("tempFile", this.tempFile.getPath());
        }
    }

    /**
     * Rechecks the live permission state instead of reading grantResults. If any permission is
     * still missing, it records the denial and shows the prompt again, now with the settings
     * button; otherwise it wires the tiles.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1100) {
            return;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.M
                && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            this.permissionDenied = true;
            showPermissionDialog();
            return;
        }
        setupClickListeners();
    }

    /**
     * When ads are turned off in preferences, the frameLayout view is hidden and the purchase
     * label shows the manage-purchase text.
     */
    public void onResume() {
        super.onResume();
        if (this.prefs.getBoolean("isAdsDisabled", false)) {
            findViewById(R.id.frameLayout).setVisibility(View.GONE);
            this.managePurchaseText.setText(getResources().getString(R.string.managePurchase));
        }
    }
}
