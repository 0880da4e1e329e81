/*
 * Text view set in the MyriadPro-Regular.otf asset typeface, loaded on first construction and
 * shared through a static field by every instance.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyriadTextView extends TextView {
	private static Typeface sFont;

	public MyriadTextView(Context context) {
		this(context, null);
	}

	public MyriadTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyriadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Only the first instance's context is used to load the font.
		if (sFont == null) {
			sFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/MyriadPro-Regular.otf");
		}
		setTypeface(sFont);
	}
}
