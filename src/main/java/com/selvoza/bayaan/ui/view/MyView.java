package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the drawn views; subclasses keep their measured size in mFullWidth and mFullHeight.
 */
public class MyView extends View {

    protected int mFullWidth;
    protected int mFullHeight;

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
