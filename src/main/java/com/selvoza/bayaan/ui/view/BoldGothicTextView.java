/*
 * TextView whose constructors all apply one bold Gothic typeface loaded from the app's assets,
 * cached in a static field so the font file is read once per process.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BoldGothicTextView extends TextView {

    private static Typeface sFont;

    public BoldGothicTextView(Context context) {
        this(context, null);
    }

    public BoldGothicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldGothicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setTypeface(getFont(context));
    }

    /**
     * Creates the typeface on the first call only; later calls return the cached instance and
     * ignore the context passed in.
     */
    public static Typeface getFont(Context context) {
        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
        }
        return sFont;
    }
}
