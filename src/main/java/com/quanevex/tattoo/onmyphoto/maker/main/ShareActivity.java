/*
 * The screen opens full screen without a title and decodes the file named by the "path" extra into
 * the preview. Its back button finishes the activity, and its share button sends the file through
 * a chooser. The file field is set once in onCreate and read later by the share click, so the file
 * that is shown is the one that is shared. A failed decode only shows an error toast, and both
 * buttons still work.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.base.core.image.ImageUtils;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows one saved image, given as the file path in extra "path", and shares it through a chooser
 * with the file's content Uri from the app's FileProvider.
 */
public class ShareActivity extends Activity {
    /**
     * This authority is passed to FileProvider.getUriForFile, so it has to name a provider
     * declared for this app whose paths cover the shared file.
     */
    public static final String AUTHORITY = "com.quanevex.tattoo.onmyphoto.maker.provider";
    /**
     * Longer side the shown image is decoded to, at most twice this.
     */
    public static final int MAX_SIZE = 1024;
    public File file;
    public ImageView imageView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if it is
        // called after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        this.file = new File(getIntent().getStringExtra("path"));
        this.imageView = (ImageView) findViewById(R.id.share_image);
        try {
            this.imageView.setImageBitmap(ImageUtils.decodeBitmap(Uri.fromFile(this.file), this, MAX_SIZE));
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        ((ImageButton) findViewById(R.id.btn_back)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ShareActivity.this.finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, AUTHORITY, ShareActivity.this.file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // This lets the app the user picks read the content Uri without holding storage
                // permission itself.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ShareActivity.this.startActivity(Intent.createChooser(share, getString(R.string.share_using)));
            }
        });
    }
}
