package app.base.core.common;

import android.app.Activity;
import android.widget.TextView;

import com.quanevex.tattoo.onmyphoto.maker.R;

import lib.common.util.font.FontManager;

/**
 * Common screen set-up shared by the app's activities.
 */
public class CommonUtils {

    /**
     * Gives the screen's header title (R.id.headertext) the app typeface.
     */
    public static void setUp(Activity activity) {
        // The layout set before this call must contain R.id.headertext, or title is null and
        // setTypeface throws.
        TextView title = (TextView) activity.findViewById(R.id.headertext);
        title.setTypeface(FontManager.getTypeface(activity));
    }
}
