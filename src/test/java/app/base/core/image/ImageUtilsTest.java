/*
 * Writes a 2400 by 1200 image with CropActivityTest's helper, then decodes it through ImageUtils
 * with a limit of 500, passing a bare file path parsed as a Uri. The assertions accept any width
 * from 500 to 999 as long as the 2:1 shape is kept, so 600 by 300 would pass.
 */
package app.base.core.image;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.quanevex.tattoo.onmyphoto.maker.main.CropActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Test
    public void aLargeImageFromAPathOnlyUriComesOutNearMaxSize() throws IOException {
        String path = CropActivityTest.writeImage(2400, 1200);
        Bitmap bitmap = ImageUtils.decodeBitmap(Uri.parse(path), RuntimeEnvironment.getApplication(), 500);
        assertTrue("longer side " + bitmap.getWidth(), bitmap.getWidth() >= 500 && bitmap.getWidth() < 1000);
        assertTrue(bitmap.getHeight() * 2 == bitmap.getWidth());
    }
}
