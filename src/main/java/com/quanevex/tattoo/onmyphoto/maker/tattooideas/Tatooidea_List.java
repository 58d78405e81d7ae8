/*
 * Shows the tattoo idea images as a two-column grid and opens the detail screen for a tapped
 * image, sometimes putting a full-screen ad in front of it. onCreate builds the loading dialog,
 * places and requests a banner ad, fills the grid from drawableIds through buildIdeaList, and
 * registers the tap and back handlers. A tap stores the detail Intent in detailIntent, with the
 * tapped index as "pos". When the shared ad flag reads "true", the tap flips the flag to "false"
 * and runs loadInterstitialAd, whose listener later starts that stored Intent once the ad is
 * dismissed or fails. onDestroy releases both ad objects.
 */
package com.quanevex.tattoo.onmyphoto.maker.tattooideas;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import gallery.tattoo.ideas.items.IdeaItem;
import gallery.tattoo.ideas.items.IdeaGridAdapter;
import gallery.tattoo.ideas.items.RecyclerItemClickListener;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class Tatooidea_List extends AppCompatActivity {

    /**
     * Resource ids in grid order. The index of an id here is the position handed to the detail
     * screen, which builds its own list from an identical array, so both arrays must keep the same
     * entries in the same order.
     */
    public final Integer[] drawableIds = {
            R.drawable.ideas_15, R.drawable.ideas_16, R.drawable.ideas_17, R.drawable.ideas_18,
            R.drawable.ideas_19, R.drawable.ideas_20, R.drawable.ideas_21, R.drawable.ideas_22,
            R.drawable.ideas_23, R.drawable.ideas_24, R.drawable.ideas_26, R.drawable.ideas_27,
            R.drawable.ideas_28, R.drawable.ideas_29, R.drawable.ideas_30, R.drawable.ideas_31,
            R.drawable.ideas_32, R.drawable.ideas_33, R.drawable.ideas_34, R.drawable.ideas_35,
            R.drawable.ideas_36, R.drawable.ideas_37, R.drawable.ideas_38, R.drawable.ideas_39,
            R.drawable.ideas_40, R.drawable.ideas_41, R.drawable.ideas_42, R.drawable.ideas_43,
            R.drawable.ideas_44, R.drawable.ideas_45, R.drawable.ideas_46, R.drawable.ideas_47,
            R.drawable.ideas_48, R.drawable.ideas_49, R.drawable.ideas_50, R.drawable.ideas_51,
            R.drawable.ideas_52
    };
    public ArrayList<IdeaItem> ideaItems;
    public RelativeLayout bannerContainer;
    public AdView bannerAd;
    public GlobalClass globalState;
    public AlertDialog loadingDialog;
    public ImageView backButton;
    public InterstitialAd interstitialAd;
    /**
     * Rebuilt on each grid tap and read later by the interstitial listener, so it must be set
     * before loadInterstitialAd is called.
     */
    public Intent detailIntent;

    /**
     * Wraps each id in a new IdeaItem, one per entry and in the same order, so list index i shows
     * drawableIds[i]; the 37 ids give 37 items.
     */
    public final ArrayList<IdeaItem> buildIdeaList() {
        ArrayList<IdeaItem> itemList = new ArrayList<>();
        for (int i = 0; i < drawableIds.length; i++) {
            IdeaItem item = new IdeaItem();
            item.setDrawableId(drawableIds[i]);
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Requests an interstitial and drives navigation from its callbacks. The ad is shown as soon
     * as it loads, and the detail screen starts from onInterstitialDismissed or onError, each of
     * which first closes the loading dialog that the tap handler opened.
     */
    public final void loadInterstitialAd() {
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                interstitialAd
                        .buildLoadAdConfig()
                        .withAdListener(
                                new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {
                                        loadingDialog.dismiss();
                                        startActivity(detailIntent);
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError) {
                                        // A failed ad request still opens the detail screen, so
                                        // the tapped image is shown even when no ad arrives.
                                        loadingDialog.dismiss();
                                        startActivity(detailIntent);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad) {
                                        // Showing happens here, but navigation waits for the
                                        // dismiss callback.
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {
                                    }

                                    @Override
                                    public void onLoggingImpression(Ad ad) {
                                    }
                                })
                        .build();
        interstitialAd.loadAd(loadAdConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tattooidea_list);

        backButton = findViewById(R.id.btn_back);
        globalState = GlobalClass.getInstance();
        // Only created here; the request itself waits until a grid tap finds the ad flag set.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));

        //Loading Dialog
        final SpotsDialog.Builder builder =
                new SpotsDialog.Builder();
        builder.setContext(this);
        builder.setTheme(R.style.Custom);
        // Spinner shown by the tap handler while the interstitial loads, and closed by the
        // interstitial listener.
        loadingDialog = builder.build();

        bannerContainer = findViewById(R.id.bannerAdContainer);
        bannerAd = new AdView(this.getApplicationContext(), getString(R.string.banner_id),
                AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        bannerContainer.addView(bannerAd);
        // All banner callbacks are empty, so a loaded or failed banner changes nothing else on
        // this screen.
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Request an ad
        AdView.AdViewLoadConfig loadAdConfig = bannerAd
                .buildLoadAdConfig()
                .withAdListener(listener)
                .build();
        bannerAd.loadAd(loadAdConfig);

        RecyclerView recyclerView = findViewById(R.id.imagegallery);
        recyclerView.setHasFixedSize(true);
        // Two columns: positions 0 and 1 fill the first row, 2 and 3 the second, and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        ideaItems = buildIdeaList();

        IdeaGridAdapter adapter = new IdeaGridAdapter(getApplicationContext(), ideaItems);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(Tatooidea_List.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position is the adapter index, which equals an index into drawableIds
                        // and is read back by the detail screen as "pos".
                        detailIntent = new Intent(Tatooidea_List.this, Tattooidea_Detail.class);
                        detailIntent.putExtra("pos", position);
                        try {
                            // The flag is cleared and saved before the ad loads, so the next tap
                            // goes straight to the detail screen until something sets the flag
                            // back to "true". A null flag throws here and is caught below.
                            if (globalState.getAdFlag().equals("true")) {
                                globalState.setAdFlag("false");
                                globalState.saveAdFlag();
                                loadingDialog.show();
                                loadInterstitialAd();
                            } else {
                                startActivity(detailIntent);
                            }
                        } catch (Exception e) {
                            // Any exception in this handler, including a failure to start the
                            // activity, is only logged, and the tap then has no visible effect.
                            Log.e("Error", String.valueOf(e));
                        }

                    }
                })
        );

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks cover a screen torn down before onCreate created the ads.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

    }
}
