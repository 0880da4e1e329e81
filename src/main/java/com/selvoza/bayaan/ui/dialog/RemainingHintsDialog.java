/*
 * Shows the hint image with a message chosen from the remaining hint count: 0, 1, or a count
 * formatted with Locale.US. It has no replay button, and the screen is reported through
 * Utilities.trackScreen.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

import java.util.Locale;

public class RemainingHintsDialog extends SimpleDialog {

    public RemainingHintsDialog(Context context) {
        // The count is read once, here, so the message does not change while the dialog is open.
        super(
                context,R.drawable.hint,
                Utilities.getRemainingHints() == 0 ?
                        context.getString(R.string.NO_HINTS_LEFT) :
                        Utilities.getRemainingHints() == 1 ?
                                context.getString(R.string.ONE_HINT_LEFT) :
                                String.format(Locale.US, context.getString(R.string.MANY_HINTS_LEFT), Utilities.getRemainingHints()
                                ), false
        );
        Utilities.trackScreen(context, "RemainingHintsScreen");
    }
}
