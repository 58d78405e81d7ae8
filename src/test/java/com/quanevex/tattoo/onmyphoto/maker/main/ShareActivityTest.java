/*
 * Checks, under Robolectric with native graphics, that the share screen shows a PNG saved in the
 * app's save folder and that its share button starts a chooser. The chooser wraps an ACTION_SEND
 * intent whose stream is a FileProvider content URI, and that URI reads back to the same pixels.
 * The test resets FileProvider's root cache, registers a provider under the activity's authority,
 * writes a 40 by 30 red bitmap and launches the activity with path and from extras, then follows
 * the shared URI through the content resolver.
 */
package com.quanevex.tattoo.onmyphoto.maker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void showsImageAndSharesItsContentUri() throws Exception {
        // FileProvider keeps its roots in a static cache that outlives each test's storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The provider is registered under the same authority the activity builds its URI with, or
        // the shared stream would resolve to no provider; FileProvider refuses to attach unless
        // grantUriPermissions is set.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = ShareActivity.AUTHORITY;
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);

        // The image goes where the app's saves go: external storage plus the folder named by the
        // save_directory string.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.save_directory));
        dir.mkdirs();
        File file = new File(dir, "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("path", file.getPath());
        intent.putExtra("from", "Gallery");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        // Width 40 and red at the centre pixel (20, 15) show the saved file itself was decoded and
        // displayed.
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(20, 15));

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(ShareActivity.AUTHORITY, stream.getAuthority());
        // Opening the URI through the resolver proves FileProvider maps it back to the saved file;
        // pixel (0, 0) is red because the whole source was erased to red.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            Bitmap shared = BitmapFactory.decodeStream(in);
            assertEquals(Color.RED, shared.getPixel(0, 0));
        }
    }
}
