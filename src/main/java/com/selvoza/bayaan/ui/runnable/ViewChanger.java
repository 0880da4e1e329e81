/*
 * Callback that changes a given TextView, told its integer index.
 */
package com.selvoza.bayaan.ui.runnable;

import android.widget.TextView;

public interface ViewChanger {
    void changeView(TextView textView, int index);
}
