package lib.common.util.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app typeface, loaded once from the font bundled in assets and shared by the screens.
 */
public class FontManager {

    public static final String FONT_ASSET = "app_font.ttf";

    public static Typeface typeface;

    public static void init(Context context) {
        // The font is read from assets only while none is held, so repeated calls share one
        // Typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT_ASSET);
        }
    }

    /**
     * Loads the typeface again when a screen released it.
     */
    public static Typeface getTypeface(Context context) {
        init(context);
        return typeface;
    }

    public static void release() {
        // The next getTypeface loads a fresh one. Screens still holding the old Typeface keep it.
        typeface = null;
    }
}
