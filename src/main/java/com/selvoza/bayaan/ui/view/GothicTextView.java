/*
 * Text view that always uses the GOTHIC.TTF asset typeface, loaded once and shared by all
 * instances.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothicTextView extends TextView {
	private static Typeface sFont;

	public GothicTextView(Context context) {
		this(context, null);
	}

	public GothicTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GothicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setTypeface(getFont(context));
	}

	/**
	 * Public so other code can apply the same cached typeface; the first caller's context supplies
	 * the assets.
	 */
	public static Typeface getFont(Context context) {
		if (sFont == null) {
			sFont = Typeface.createFromAsset(context.getAssets(),
					"fonts/GOTHIC.TTF");
		}
		return sFont;
	}
}
