/*
 * Shows a grid of tattoo designs parsed from the data.json asset and opens DrawingActivity for the
 * tapped one, sometimes after an interstitial ad. onCreateView resets the shared designs list and
 * starts LoadTask, which reads and parses the asset off the main thread and then installs
 * GridAdapter and the click handler. Building GridAdapter also creates the ad object and the
 * waiting dialog that requestInterstitial and the click handler use. A click stores its target in
 * pendingIntent, which the ad callbacks start once the ad closes or fails.
 */
package app.tattoo.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.drawtatoo.DrawingActivity;
import com.quanevex.tattoo.onmyphoto.maker.utilities.GlobalClass;

import dmax.dialog.SpotsDialog;

import app.tattoo.design.TattooDesign;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    /**
     * Static and replaced with a new list in each onCreateView, so a list an adapter already holds
     * stops receiving added items. Empty until a view loads it, as in a process that restored
     * DrawingActivity first.
     */
    public static ArrayList<TattooDesign> designs = new ArrayList<>();

    /**
     * Raw asset text, written by the background task; null when reading the asset failed.
     */
    public String json;
    /**
     * adLimit is read once per view from GlobalClass; adCount holds the counter value read on the
     * latest click.
     */
    public int adCount, adLimit;
    public AlertDialog adDialog;
    public InterstitialAd interstitialAd;
    /**
     * Built on each grid click; the ad callbacks start it, so it must be set before
     * requestInterstitial runs.
     */
    public Intent pendingIntent;
    public GlobalClass appState;

    public GridView grid;

    /**
     * Loads an interstitial and shows it as soon as it arrives. Either outcome, a dismissed ad or
     * a load error, closes adDialog and starts pendingIntent, so the user reaches the drawing
     * screen in both cases. Needs interstitialAd and adDialog, which GridAdapter's constructor
     * creates.
     */
    public final void requestInterstitial() {
        // Create interstitial ad config
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig =
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onAdLoaded(Ad ad) {
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) { }

                            @Override
                            public void onLoggingImpression(Ad ad) { }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                adDialog.dismiss();
                                startActivity(pendingIntent);
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) { }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                adDialog.dismiss();
                                startActivity(pendingIntent);
                            }
                        })
                        .build();

        // Load the interstitial ad
        interstitialAd.loadAd(interstitialLoadAdConfig);
    }

    /**
     * Reads the whole asset into one buffer and decodes it as UTF-8; returns null on an I/O error,
     * and LoadTask passes that result straight to the JSON parser.
     */
    public String readDataJson(){
        String json;
        try {
            InputStream is = getResources().getAssets().open("data.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Runs once per onCreateView: a progress dialog on the main thread, parsing in the background,
     * then grid setup back on the main thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        // The list of the view that started this task; a later view gets a list of its own.
        public ArrayList<TattooDesign> loaded = designs;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Expects a top-level array whose objects each carry title, main_image and a
            // step_images array of strings.
            json = readDataJson();
            try {
                JSONArray jArray = new JSONArray(json);

                for (int i = 0; i <= jArray.length()-1; i++) {
                    TattooDesign design = new TattooDesign();
                    JSONObject jo = jArray.getJSONObject(i);
                    design.setTitle(jo.getString("title"));
                    design.setMainImage(jo.getString("main_image"));

                    JSONArray jStepsArray = jo.getJSONArray("step_images");
                    // An empty step_images array gives a zero-length array here and a step count
                    // of 0 in the grid.
                    String[] images = new String[jStepsArray.length()];
                    for(int c = 0; c < jStepsArray.length(); c++){
                        images[c] = jStepsArray.getString(c);
                    }
                    design.setStepImages(images);
                    // Appends to this task's list from the background thread. onPostExecute
                    // reads it only after this loop has finished.
                    loaded.add(design);
                }

            } catch (JSONException e) {
                // A malformed entry ends the loop; designs added before it stay in the list and
                // later ones are skipped.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment left its activity while loading; the dialog went with that window.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            // The adapter is built before the click listener is set, so interstitialAd and
            // adDialog exist by the time any tap arrives.
            grid.setAdapter(new GridAdapter(getActivity(), designs));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped grid position is the only data sent to DrawingActivity.
                    pendingIntent = new Intent(getActivity(), DrawingActivity.class);
                    pendingIntent.putExtra("EXTRA_position", position);
                    try {
                        // The ad flag works as a one-shot switch: a "true" value is flipped to
                        // "false" and saved before the ad is shown, so the next tap goes straight
                        // to the drawing screen unless the flag is set to "true" again.
                        if (appState.getAdFlag().equals("true")) {
                            appState.setAdFlag("false");
                            appState.saveAdFlag();
                            adDialog.show();
                            requestInterstitial();
                        } else {
                            startActivity(pendingIntent);
                        }
                    } catch (Exception e) {
                        // A null flag throws above and is only logged here, so that tap opens
                        // nothing.
                        Log.e("Error", String.valueOf(e));
                    }
                    // Cycles the counter from 0 to adLimit and back to 0. With a limit of 3 it
                    // goes 0, 1, 2, 3, 0.
                    if (getResources().getString(R.string.show_interstitial_ad).equals("1")) {
                        adCount = appState.getAdCount();
                        if (adCount >= adLimit) {
                            appState.setAdCount(0);
                        } else {
                            appState.setAdCount(adCount + 1);
                        }
                    }
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tatdraw_home, null);
        // adLimit is read before LoadTask starts, so the click handler compares the counter
        // against the value from view creation.
        appState = GlobalClass.getInstance();
        adLimit = appState.getAdLimit();

        grid = root.findViewById(R.id.gridMain);

        designs = new ArrayList<>();

        new LoadTask().execute();
        return root;
    }

    /**
     * Shows each design as its main image plus a step count; getCount and getView read the list
     * passed in at each call.
     */
    public class GridAdapter extends BaseAdapter {
        public Activity activity;
        public ArrayList<TattooDesign> items;
        public LayoutInflater inflater = null;

        public GridAdapter(Activity context, ArrayList<TattooDesign> items) {
            activity = context;
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each new adapter replaces the fragment's interstitialAd and adDialog, so a recreated
            // view gets its own ad object and dialog.
            interstitialAd = new InterstitialAd(activity, getString(R.string.interstitial));
            SpotsDialog.Builder dialogBuilder = new SpotsDialog.Builder();
            dialogBuilder.setContext(activity);
            dialogBuilder.setTheme(R.style.Custom);
            adDialog = dialogBuilder.build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "SetTextI18n"})
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; a recycled view is reused as it is, and only its
                // image and text are reset below.
                convertView = inflater.inflate(R.layout.custom_main, null);
            }
            ImageView mainImageView = convertView.findViewById(R.id.img_cell);
            String mainImage = items.get(position).getMainImage();

            // Drawable resource named after the image file without its 4-character extension
            RequestCreator request = Picasso.get()
                    .load(getResources().getIdentifier(mainImage.substring(0, mainImage.length()-4),
                            "drawable", getActivity().getPackageName()));
            // fit() waits until the view is measured and scales the image to the view's size.
            request.fit();
            request.into(mainImageView);

            TextView txtSteps = convertView.findViewById(R.id.txt_steps);

            // A design with 5 step images shows "5 Steps".
            int stepCount = items.get(position).getStepImages().length;

            txtSteps.setText(stepCount + " Steps");
            Log.d("Step Count: ", stepCount + "");

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // interstitialAd stays null when no adapter was ever built, for example when the fragment
        // left its activity before loading finished.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
