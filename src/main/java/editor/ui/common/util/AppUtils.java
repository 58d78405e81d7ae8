/*
 * Static helpers with no shared state. Two 300 ms vertical slides come from one private builder, a
 * typeface is read from assets, and a string resource is wrapped in a span that applies a typeface
 * to all of it.
 */
package editor.ui.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The editor's panel animations, font loading and styled dialog text.
 */
public class AppUtils {

    /**
     * A panel rising from below its place.
     */
    public static Animation getSlideInAnimation(Context context) {
        return slide(1, 0);
    }

    public static Animation getSlideOutAnimation(Context context) {
        return slide(0, 1);
    }

    private static Animation slide(float from, float to) {
        // Offsets are fractions of the view's own height, so going from 1 to 0 starts one full
        // height below and ends in place, whatever the panel's size. Fill-after is not set, so
        // when a slide ends the view is drawn at its laid-out position again unless it is hidden
        // separately.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(300);
        return animation;
    }

    /**
     * A font file at the root of assets.
     */
    public static Typeface loadTypeface(Context context, String fileName) {
        // Creates a new Typeface on each call, and createFromAsset throws when the asset is
        // missing.
        return Typeface.createFromAsset(context.getAssets(), fileName);
    }

    /**
     * The string in the given typeface.
     */
    public static CharSequence getStyledString(Context context, final Typeface typeface, int stringId) {
        SpannableString styled = new SpannableString(context.getString(stringId));
        // Setting the typeface in both the measure and the draw state means widths are measured
        // with the same font that is drawn. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the span.
        styled.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, styled.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }
}
