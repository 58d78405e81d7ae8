/*
 * Covers three cases of ReflectiveFactory. A class with no config is made through a no-argument
 * constructor. A given Bitmap.Config goes to a constructor taking one. A class lacking such a
 * constructor makes the call fail.
 */
package app.image.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveFactoryTest {

    /**
     * Has only a Config constructor, so the second test passes only if the factory picks it.
     */
    public static class WithConfig {
        public final Bitmap.Config config;

        public WithConfig(Bitmap.Config config) {
            this.config = config;
        }
    }

    @Test
    public void withoutConfigEachCallMakesANewInstance() throws Exception {
        ReflectiveFactory<StringBuilder> factory = new ReflectiveFactory<>(StringBuilder.class);
        // Distinct instances show that create builds a new object on each call rather than
        // returning a kept one.
        assertNotSame(factory.create(), factory.create());
    }

    @Test
    public void aConfigGoesToTheConstructorTakingOne() throws Exception {
        WithConfig made = new ReflectiveFactory<>(WithConfig.class, Bitmap.Config.RGB_565).create();
        assertEquals(Bitmap.Config.RGB_565, made.config);
    }

    @Test(expected = NoSuchMethodException.class)
    public void aConfigWithoutSuchConstructorThrows() throws Exception {
        // StringBuilder has no Bitmap.Config constructor. The expected exception satisfies the
        // test whether the factory's constructor or create throws it.
        new ReflectiveFactory<>(StringBuilder.class, Bitmap.Config.ARGB_8888).create();
    }
}
