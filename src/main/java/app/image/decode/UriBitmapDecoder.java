/*
 * Contract for decoding a whole Bitmap from a Uri, with a Context for resolving it.
 */
package app.image.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface UriBitmapDecoder {

    public Bitmap decodeBitmap(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

}
