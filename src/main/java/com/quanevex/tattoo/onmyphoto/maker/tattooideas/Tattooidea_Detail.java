/*
 * Shows one tattoo idea image per page in a swipeable pager, starting at the index received as the
 * "pos" extra, and lets the user share the visible image. onCreate reads that index, builds the
 * item list from drawableIds, places and requests a banner ad, and then calls setupViewPager,
 * which keeps the static currentPosition in step with the selected page. The share handler
 * rebuilds the list through getIdeaItems and picks the entry at currentPosition. It decodes that
 * entry to a bitmap, inserts it into the media store, and sends the resulting URI with a text link
 * through a chooser.
 */
package com.quanevex.tattoo.onmyphoto.maker.tattooideas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quanevex.tattoo.onmyphoto.maker.R;

import gallery.tattoo.ideas.items.IdeaItem;
import gallery.tattoo.ideas.items.IdeaPagerAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Tattooidea_Detail extends AppCompatActivity {

    /**
     * Must match the list screen's array entry for entry, since the incoming "pos" indexes into
     * it.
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
    public int startPosition;
    public ImageView backButton;
    public ViewPager viewPager;
    /**
     * Static, so it is shared by every instance of this screen and outlives each one. The share
     * handler reads it instead of asking the pager.
     */
    public static int currentPosition;
    public RelativeLayout bannerContainer;
    public AdView bannerAd;
    public ImageView shareButton;
    public static int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the value just stored; the page listener ignores that return value.
     */
    public static int setCurrentPosition(int position) {
        currentPosition = position;
        return currentPosition;
    }

    public final void setupViewPager() {
        viewPager = findViewById(R.id.container);
        IdeaPagerAdapter ideaPagerAdapter = new IdeaPagerAdapter(Tattooidea_Detail.this, ideaItems);
        viewPager.setAdapter(ideaPagerAdapter);

        // The listener is added after setCurrentItem, so it never hears about the first page; this
        // assignment covers that page. For example, pos 5 makes share use item 5 until the user
        // swipes.
        currentPosition = startPosition;
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page updates the shared index, so after a swipe from 5 to 6
                // the share button uses item 6.
                setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds a fresh list with one IdeaItem per id, in array order, so page i shows
     * drawableIds[i].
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tattooidea_detail);

        // Falls back to 0, the first image, when the extra is missing.
        startPosition = getIntent().getIntExtra("pos", 0);

        ideaItems = buildIdeaList();

        backButton = findViewById(R.id.btn_back);
        shareButton = findViewById(R.id.btn_share);

        bannerContainer = findViewById(R.id.bannerAdContainer);
        bannerAd = new AdView(this.getApplicationContext(), getString(R.string.banner_id),
                AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        bannerContainer.addView(bannerAd);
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

        // Runs after ideaItems and startPosition are set, because setupViewPager reads both.
        setupViewPager();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Decodes the full-size resource for the current page from a freshly built
                    // list, using the static currentPosition as the index.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getIdeaItems(Tattooidea_Detail.this).get(getCurrentPosition()).getDrawableId());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The MIME type lets the chooser offer only apps that accept JPEG images.
                    share.setType("image/jpeg");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // Inserts a new image into the shared media store on every tap, so the
                    // receiving app can read it through a content URI. A refused insert gives null.
                    String stored = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                    if (stored == null) {
                        Toast.makeText(Tattooidea_Detail.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The insert returns the new image's content URI as a string, which is parsed
                    // back into a Uri for EXTRA_STREAM.
                    Uri bmpUri = Uri.parse(stored);
                    // Adds a store link built from this app's package name next to the image.
                    share.putExtra(Intent.EXTRA_TEXT, "Draw Tattoo : https://play.google.com/store/apps/details?id="+getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    startActivity(Intent.createChooser(share,
                            "Share Image using"));

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before the banner was created.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    /**
     * Returns a list that is newly built on each call.
     */
    public static ArrayList<IdeaItem> getIdeaItems(Tattooidea_Detail activity) {
        return activity.buildIdeaList();
    }
}
