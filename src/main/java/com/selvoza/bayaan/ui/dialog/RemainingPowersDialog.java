/*
 * Shows the power image with a message chosen from the remaining power count: 0, 1, or a count
 * formatted with Locale.US. It has no replay button, and the screen is reported through
 * Utilities.trackScreen.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

import java.util.Locale;

public class RemainingPowersDialog extends SimpleDialog {

    public RemainingPowersDialog(Context context) {
        // The count is read at construction, so a count of 3 stays 3 even if powers are spent
        // while the dialog is shown.
        super(
                context,R.drawable.power,
                Utilities.getRemainingPowers() == 0 ?
                        context.getString(R.string.NO_POWERS_LEFT) :
                        Utilities.getRemainingPowers() == 1 ?
                                context.getString(R.string.ONE_POWER_LEFT) :
                                String.format(Locale.US, context.getString(R.string.MANY_POWERS_LEFT), Utilities.getRemainingPowers()
                                ), false
        );
        Utilities.trackScreen(context, "RemainingPowersScreen");
    }
}
