/*
 * Square text view for grid cells that loads the Amiri font from assets once, keeps it in a static
 * field shared by every instance and applies it in each constructor.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CellTextView extends SquareTextView {

	private static Typeface sFont;

	public CellTextView(Context context) {
		this(context, null);
	}

	public CellTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CellTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (sFont == null) {
			sFont = Typeface.createFromAsset(context.getAssets(), "fonts/Amiri-Regular.ttf");
		}
		setTypeface(sFont);
	}

}
