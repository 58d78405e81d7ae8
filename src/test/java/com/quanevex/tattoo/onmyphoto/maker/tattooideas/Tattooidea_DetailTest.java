/*
 * Checks the tattoo idea detail pager under Robolectric's native graphics. It opens at the page
 * named by the pos extra, draws that page's drawable and follows a page change. It then shares the
 * page on screen as an image that is read back through the content resolver. A second test swaps
 * in a media store that accepts an insert but stores nothing, and expects the share button to
 * start nothing and show the error toast. Colours are compared by sampling centre pixels of the
 * decoded drawable and of a rendering of the whole window, within a small tolerance.
 */
package com.quanevex.tattoo.onmyphoto.maker.tattooideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Tattooidea_DetailTest {

    @Test
    public void showsPageAtPosAndSharesTheShownPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tattooidea_Detail.class)
                .putExtra("pos", 5);
        Tattooidea_Detail activity = Robolectric.buildActivity(Tattooidea_Detail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.container);
        assertEquals(5, pager.getCurrentItem());
        // Compares the centre of drawable 5, decoded from resources, with what the window actually
        // draws at the pager's centre, so the check covers rendering and not just the adapter.
        assertSameColour(colourOf(activity, activity.drawableIds[5]), shownColour(activity, pager));

        pager.setCurrentItem(6);
        // Idling a second of looper time lets the page-change scroll settle before the screen is
        // drawn again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSameColour(colourOf(activity, activity.drawableIds[6]), shownColour(activity, pager));
        activity.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared;
        // The stream URI is opened through the resolver, so the shared image must be readable
        // content; its centre pixel is then matched to page 6.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            shared = BitmapFactory.decodeStream(in);
        }
        assertSameColour(colourOf(activity, activity.drawableIds[6]),
                shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
    }

    /** A media store that takes the entry but no image into it, as one without storage rights. */
    public static class RefusingMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * Insert returns a row URI with id 1, so the entry looks created, but openFile isn't
         * overridden, and ContentProvider's default throws FileNotFoundException when image bytes
         * are written.
         */
        public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        /**
         * Reports one row deleted for any request.
         */
        public int delete(Uri uri, String selection, String[] args) { return 1; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void shareWithoutAStoredImageTellsTheUser() {
        // Registered under MediaStore's authority, this provider takes the media store's place for
        // this test, so any insert the activity makes lands here.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingMediaStore());
        Tattooidea_Detail activity = Robolectric.buildActivity(Tattooidea_Detail.class,
                new Intent(RuntimeEnvironment.getApplication(), Tattooidea_Detail.class)).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        // On the error path no activity may start, and the latest toast must carry the error
        // string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    /** The centre colour of a placeholder drawable. */
    private static int colourOf(Tattooidea_Detail activity, int drawableId) {
        // Sampling the centre keeps the check independent of any density scaling that
        // decodeResource applies.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour drawn at the pager's centre on screen. */
    private static int shownColour(Tattooidea_Detail activity, ViewPager pager) {
        View root = activity.getWindow().getDecorView();
        // Draws the whole decor view into an offscreen bitmap, then uses the pager's window
        // location to find its centre in that bitmap.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        return screen.getPixel(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 2);
    }

    private static void assertSameColour(int expected, int actual) {
        // Sums the absolute channel differences and ignores alpha; under 12 allows slight drift
        // from scaling or blending. For example, 0xFFFF0000 against 0xFFFE0302 gives 1 + 3 + 2 =
        // 6, which passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual))
                + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue("expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual), diff < 12);
    }
}
