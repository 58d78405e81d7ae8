/*
 * Contract for decoders that read an image's dimensions from a Uri and then decode rectangular
 * regions of it at a given sample size, with readiness checks and release through recycle.
 */
package app.image.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface RegionDecoder {

    public Point readDimensions(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    public Bitmap decodeRegion(Rect rect, int sampleSize);

    public boolean isReady();

    public void recycle();

}
