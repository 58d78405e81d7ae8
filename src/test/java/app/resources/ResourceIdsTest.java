/*
 * Checks that each public field of DrawableIds, LayoutIds and StringIds holds the same int as the
 * like-named field of the matching R class. It also checks that 176 fields were compared in total.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import com.quanevex.tattoo.onmyphoto.maker.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyIdEqualsThePackagedOne() throws Exception {
        Class<?>[][] pairs = {{DrawableIds.class, R.drawable.class}, {LayoutIds.class, R.layout.class},
                {StringIds.class, R.string.class}};
        int checked = 0;
        for (Class<?>[] pair : pairs) {
            for (Field field : pair[0].getFields()) {
                // getField throws when R has no field of that name, which fails the test;
                // getInt(null) works only on static fields.
                assertEquals(field.getName(), pair[1].getField(field.getName()).getInt(null), field.getInt(null));
                checked++;
            }
        }
        // Only the fields of the three Ids classes are counted, so this total must change whenever
        // a field is added to or dropped from them.
        assertEquals(176, checked);
    }
}
