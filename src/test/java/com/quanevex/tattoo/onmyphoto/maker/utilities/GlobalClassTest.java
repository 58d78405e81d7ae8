/*
 * Covers the app's global ad state: a flag saved with saveAdFlag is read back by a freshly created
 * instance. Stepping the counter up to the limit leaves the flag "false"; setting it to 0
 * afterwards raises the flag to "true" and leaves the count at 0.
 */
package com.quanevex.tattoo.onmyphoto.maker.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GlobalClassTest {

    @Test
    public void savedAdFlagOutlivesTheInstance() {
        GlobalClass app = GlobalClass.getInstance();
        assertEquals("true", app.getAdFlag());
        app.setAdFlag("false");
        app.saveAdFlag();
        GlobalClass again = new GlobalClass();
        // A bare new instance has no base context; attaching the test application before onCreate
        // lets it reach its stored preferences.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, again, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        again.onCreate();
        assertEquals("false", again.getAdFlag());
    }

    @Test
    public void wrappingTheCounterRaisesTheFlag() {
        GlobalClass app = GlobalClass.getInstance();
        app.setAdFlag("false");
        for (int i = 1; i <= app.getAdLimit(); i++) {
            app.setAdCount(i);
        }
        assertEquals("false", app.getAdFlag());
        app.setAdCount(0);
        assertEquals("true", app.getAdFlag());
        assertEquals(0, app.getAdCount());
    }
}
