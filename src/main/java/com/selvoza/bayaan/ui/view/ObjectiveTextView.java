/*
 * Objective label that extends BoldGothicTextView but ends up with the Amiri-Regular.ttf typeface,
 * because its own setTypeface runs after the superclass constructor returns.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class ObjectiveTextView extends BoldGothicTextView
{
    /**
     * This field is private to this class, so it stays separate from any font the superclass
     * caches; it is loaded once and shared by every ObjectiveTextView.
     */
    private static Typeface sFont;

    public ObjectiveTextView(Context context)
    {
        this(context, null);
    }

    public ObjectiveTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ObjectiveTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Amiri-Regular.ttf");
        }
        setTypeface(sFont);
    }
}
