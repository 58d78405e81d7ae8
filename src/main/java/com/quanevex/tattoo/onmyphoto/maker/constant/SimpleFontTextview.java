/*
 * Each constructor lets TextView set itself up first and then applies the typeface FontManager
 * returns for the context, so the view gets the same font whether it is built in code or from a
 * layout.
 */
package com.quanevex.tattoo.onmyphoto.maker.constant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import lib.common.util.font.FontManager;

/**
 * A TextView in the app typeface.
 */
public class SimpleFontTextview extends TextView {

    public SimpleFontTextview(Context context) {
        super(context);
        setTypeface(FontManager.getTypeface(context));
    }

    public SimpleFontTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getTypeface(context));
    }

    /**
     * The typeface is set after the superclass call, so it overrides any typeface that
     * defStyleAttr or the XML attributes gave.
     */
    public SimpleFontTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontManager.getTypeface(context));
    }
}
