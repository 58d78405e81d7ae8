package app.base.core.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers shared by the crop and editor screens.
 */
public class ImageUtils {

    /**
     * Decodes the image at uri, subsampled by a power of two so that its longer side stays below
     * twice maxSize. Takes content:// and file:// Uris, and a bare file path parsed as a Uri.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the size and uses up the stream, so the real decode opens a
        // second one.
        InputStream in = openStream(uri, context);
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // maxSize must be positive. For a 5000 px side and maxSize 1024, 5000/2 and 5000/4 are at
        // least 1024 but 5000/8 is not, so sampleSize is 4 and the side decodes to about 1250.
        while (longer / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = openStream(uri, context);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    public static InputStream openStream(Uri uri, Context context) throws IOException {
        // Any other scheme, including file and none, is read as a plain file path.
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new FileInputStream(uri.getPath());
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes both sides fit: 1000x500 into 400x400 scales by 0.4 to 400x200.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static int dpToPx(Context context, int dp) {
        // At density 2.0, 5 dp is 10 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The file path behind a picked image: a file Uri's own path, or the media store's path for a
     * content Uri; null when there is none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column of the first row is read. A null cursor or an empty result gives
        // null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A copy of base with overlay drawn over it, stretched to base's size.
     */
    public static Bitmap combineBitmaps(Context context, Bitmap base, Bitmap overlay) {
        // The copy leaves base untouched and is mutable so the canvas can draw into it.
        Bitmap combined = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(combined).drawBitmap(overlay, null, new Rect(0, 0, combined.getWidth(), combined.getHeight()), null);
        return combined;
    }
}
