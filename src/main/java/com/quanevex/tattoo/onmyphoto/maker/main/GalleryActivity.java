/*
 * Shows the images saved under the app's save directory on external storage as a grid of
 * thumbnails, and lets the user open or delete them. A LoadImagesTask scans the directory off the
 * main thread into imageUris, then on the main thread installs a GalleryAdapter that reads that
 * same shared list for its count and for each cell. A tap opens ShareActivity with the file path.
 * A long press opens a dialog whose delete action removes the file and reruns the scan. onCreate
 * computes itemWidth before the first scan, and the adapter sizes each thumbnail from it.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.quanevex.tattoo.onmyphoto.maker.R;
import com.quanevex.tattoo.onmyphoto.maker.constant.SimpleFontTextview;

import lib.common.util.font.FontManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends Activity {
    /**
     * Matched as plain, case-sensitive suffixes of the absolute path with no dot, so lower- and
     * upper-case spellings are both listed, while a mixed-case name such as a.Jpg is not.
     */
    public String[] extensions = new String[]{"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
    public GridView gridView;
    /**
     * Shared between the background scan, which replaces the reference, and the adapter and click
     * handlers, which index into it by grid position; it stays null until a scan assigns it.
     */
    public ArrayList<Uri> imageUris;
    public SharedPreferences prefs;
    public Typeface typeface;
    public ProgressBar progressBar = null;
    public SimpleFontTextview noItemText;
    /**
     * Thumbnail width in pixels, set once in onCreate; each cell's height is derived from it.
     */
    public float itemWidth;
    public LoadImagesTask loadTask;

    /**
     * Tries up to three ways to remove the file and returns the result of the last attempt made.
     * First a plain delete, then a delete through the canonical path if the file is still there,
     * then Context.deleteFile by bare name, which only looks in the app's private files directory.
     * An exception while building the File, such as from a URI with no path, shows an error toast
     * and returns false.
     */
    public boolean deleteImage(Uri uri) {
        boolean deleted;
        try {
            File file = new File(uri.getPath());
            deleted = file.delete();
            try {
                if (file.exists()) {
                    try {
                        deleted = file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        deleted = getApplicationContext().deleteFile(file.getName());
                    }
                }
                // Asks the media scanner to rescan the path so the media index drops the removed
                // image; this runs even when every delete attempt failed.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            } catch (Exception e) {
                // A failure in the fallback steps or the broadcast only shows a toast; the result
                // computed so far is still returned.
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
            return deleted;
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Lists the files directly inside the save directory, keyed by last-modified time so they can
     * be ordered by age. Subdirectories are skipped, and a missing directory or a failed listing
     * yields an empty list. Because the key is the timestamp, two files with the same modification
     * time keep only the one put last.
     */
    public ArrayList<Uri> loadImageUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        HashMap<Long, Uri> map = new HashMap<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String directory_name = getString(R.string.save_directory);
        File f = new File(root + "/" + directory_name + "/");
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        for (String ext : this.extensions) {
                            if (file.getAbsolutePath().endsWith(ext)) {
                                map.put(file.lastModified(), Uri.fromFile(file));
                            }
                        }
                    }
                }
            }
        }
        List<Long> list = new ArrayList<>(map.keySet());
        // Sorts the timestamps in ascending order, and the loop below walks them backwards; keys
        // 100, 300, 200 sort to 100, 200, 300 and are added as 300, 200, 100.
        Collections.sort(list);
        // newest first
        for (int i = list.size() - 1; i >= 0; i--) {
            uris.add(map.get(list.get(i)));
        }
        return uris;
    }

    /**
     * Long-press menu for one grid cell. position indexes imageUris as it was when the dialog
     * opened, and each button dismisses the dialog after acting.
     */
    public void showOptionsDialog(final int position, View view) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.options_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.open);
        textView.setTypeface(this.typeface);
        textView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                // ShareActivity receives a plain filesystem path rather than the URI, plus a tag
                // naming this screen as the source.
                intent.putExtra("path", GalleryActivity.this.imageUris.get(position).getPath());
                intent.putExtra("from", "Gallery");
                GalleryActivity.this.startActivity(intent);
                if (!GalleryActivity.this.prefs.getBoolean("isAdsDisabled", false)) {
                }
                dialog.dismiss();
            }
        });
        TextView deleteBtn = (TextView) dialog.findViewById(R.id.delete);
        deleteBtn.setTypeface(this.typeface);
        deleteBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Only a reported success clears and reloads; on failure the grid is left as it
                // was.
                if (GalleryActivity.this.deleteImage(GalleryActivity.this.imageUris.get(position))) {
                    // Clearing first, and telling the grid, makes its count drop to zero at once, so
                    // no stale row points at the deleted file while the reload runs.
                    GalleryActivity.this.imageUris.clear();
                    ((BaseAdapter) GalleryActivity.this.gridView.getAdapter()).notifyDataSetChanged();
                    // An AsyncTask instance can run only once, so each reload needs a fresh task.
                    GalleryActivity.this.loadTask = new LoadImagesTask();
                    GalleryActivity.this.loadTask.execute("");
                }
                dialog.dismiss();
            }
        });
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancel);
        cancelBtn.setTypeface(this.typeface);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_AppCompat_Dialog_Alert;
        dialog.show();
    }

    /**
     * Sets up the full-screen layout, measures the display, and starts the first scan before
     * attaching the grid handlers; those handlers can only fire once the scan has installed an
     * adapter.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        this.typeface = FontManager.getTypeface(this);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // itemWidth is half of the screen width minus the grid padding dimension: a 1080 px wide
        // screen with 40 px of padding gives (1080 - 40) / 2 = 520 px.
        this.itemWidth = metrics.widthPixels - getResources().getDimension(R.dimen.grid_padding);
        this.itemWidth /= 2.0f;
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        this.noItemText = (SimpleFontTextview) findViewById(R.id.no_item);
        // Stays hidden until the task's onPreExecute shows it.
        this.progressBar.setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                GalleryActivity.this.onBackPressed();
            }
        });
        this.loadTask = new LoadImagesTask();
        this.loadTask.execute("");
        // A tap opens the image directly, the same as the dialog's open action.
        this.gridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent showImageIntent = new Intent(GalleryActivity.this, ShareActivity.class);
                showImageIntent.putExtra("path", GalleryActivity.this.imageUris.get(position).getPath());
                showImageIntent.putExtra("from", "Gallery");
                GalleryActivity.this.startActivity(showImageIntent);
                if (!GalleryActivity.this.prefs.getBoolean("isAdsDisabled", false)) {
                }
            }
        });
        this.gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                GalleryActivity.this.showOptionsDialog(position, view);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * Clears Glide's caches when the screen goes away and then releases the font manager.
     */
    public void onDestroy() {
        super.onDestroy();
        try {
            // Glide only allows clearing the disk cache off the main thread, while clearMemory
            // must run on it, hence the split.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Glide.get(GalleryActivity.this).clearDiskCache();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            Glide.get(this).clearMemory();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FontManager.release();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Rescans the save directory in the background; the String parameter and result carry no data.
     */
    public class LoadImagesTask extends AsyncTask<String, Void, String> {
        public String doInBackground(String... strings) {
            try {
                // Replaces the shared reference from the background thread; if the scan throws,
                // the previous list stays in place.
                GalleryActivity.this.imageUris = GalleryActivity.this.loadImageUris();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "yes";
        }

        public void onPreExecute() {
            if (GalleryActivity.this.progressBar != null) {
                GalleryActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on the main thread after the scan. It hides the spinner and either installs a fresh
         * adapter over the new list or shows the empty-state text. Errors here are printed and
         * swallowed.
         */
        public void onPostExecute(String result) {
            try {
                if (GalleryActivity.this.progressBar != null) {
                    GalleryActivity.this.progressBar.setVisibility(View.GONE);
                }
                if (GalleryActivity.this.imageUris.size() > 0) {
                    // A new adapter makes the grid rebuild all of its cells from the new list.
                    GalleryActivity.this.gridView.setAdapter(new GalleryAdapter(GalleryActivity.this));
                } else {
                    // With no images, no adapter is set, so after a delete that removes the last
                    // image the grid keeps the adapter that the clear emptied.
                    GalleryActivity.this.noItemText.setVisibility(View.VISIBLE);
                }
            } catch (Error e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter whose count and cells come straight from the activity's imageUris field, read on
     * each call, so it follows the current list reference.
     */
    public class GalleryAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;

        public GalleryAdapter(Context context) {
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.context = context;
        }

        public int getCount() {
            return GalleryActivity.this.imageUris.size();
        }

        public Object getItem(int position) {
            // Items are identified only by position; callers look up the URI in imageUris
            // themselves.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles cells through a ViewHolder kept in the view tag, then sizes the ImageView to
         * keep the image's aspect ratio before Glide loads into it.
         */
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = this.inflater.inflate(R.layout.picker_default_thumbnail, null);
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Options options = new Options();
            // Reads only the image's dimensions without allocating pixels, so the cell height is
            // known before Glide decodes anything.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(GalleryActivity.this.imageUris.get(position).getPath()).getAbsolutePath(), options);
            float imageHeight = options.outHeight;
            // Height over width: a 1000 x 1500 image with itemWidth 520 gives a ratio of 1.5 and a
            // 520 x 780 px cell.
            float ratio = imageHeight / options.outWidth;
            holder.thumbnail.getLayoutParams().width = (int) GalleryActivity.this.itemWidth;
            holder.thumbnail.getLayoutParams().height = (int) (GalleryActivity.this.itemWidth * ratio);
            holder.thumbnail.setId(position);
            // The placeholder shows until the load finishes, and Glide cancels any earlier load
            // into a recycled ImageView.
            Glide.with(this.context).load(GalleryActivity.this.imageUris.get(position).toString()).placeholder(R.drawable.no_image).into(holder.thumbnail);
            return view;
        }

        public class ViewHolder {
            public ImageView thumbnail;

            public ViewHolder() {
            }
        }
    }
}
