/*
 * Callbacks for a touched cell (mark point, image resource) and touch end.
 */
package com.selvoza.bayaan.ui.listener;

import android.graphics.Point;

public interface CellTouchingListener {
    void cellTouchingEnded();

    void cellTouched(Point markPoint, int imageResourceId);
}
