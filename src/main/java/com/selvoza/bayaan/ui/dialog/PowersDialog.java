/*
 * Shows how many powers remain and links table rows to power actions supplied by the caller. Each
 * map key is a TableRow id. Every child of that row gets a listener that runs the entry's
 * DissmissableRunnable with a runnable that dismisses this dialog, so each action chooses whether
 * to close it. The screen name is passed to Utilities.trackScreen at construction.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.runnable.DissmissableRunnable;
import com.selvoza.bayaan.utils.Utilities;

import java.util.Locale;
import java.util.Map;

public class PowersDialog extends MyDialog {

    private Map<Integer, DissmissableRunnable> mClicksMap;
    private Runnable mDismissRunnable;

    public PowersDialog(Context context, Map<Integer, DissmissableRunnable> clicksMap) {
        super(context, true, R.layout.dialog_powers, R.id.powers_dialog_close);
        Utilities.trackScreen(context, "PowersScreen");
        this.mClicksMap = clicksMap;

        // This runnable is handed to every action, so the action and not this dialog decides when
        // the dialog closes.
        mDismissRunnable = new Runnable() {
            @Override
            public void run() {
                PowersDialog.this.dismiss();
            }
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView remainingPowersTextView = (TextView) findViewById(R.id.dialog_powers_remaining_powers);
        // A count of 0 picks NO_REMAINING_POWERS, 1 picks ONE_REMAINING_POWER, and anything else
        // is formatted into MANY_REMAINING_POWERS, so 5 passes 5 into the format; Locale.US keeps
        // the digits Western.
        remainingPowersTextView.setText(
                Utilities.getRemainingPowers() == 0 ?
                        getContext().getString(R.string.NO_REMAINING_POWERS) :
                        Utilities.getRemainingPowers() == 1 ?
                                getContext().getString(R.string.ONE_REMAINING_POWER) :
                                String.format(Locale.US, getContext().getString(R.string.MANY_REMAINING_POWERS), Utilities.getRemainingPowers())
        );

        // The entry is final so each anonymous listener captures its own key and action.
        for (final Map.Entry<Integer, DissmissableRunnable> entry : mClicksMap.entrySet()) {
            View.OnClickListener clickList = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    entry.getValue().run(mDismissRunnable);
                }
            };
            // Each key must name a TableRow in dialog_powers; the listener goes on every child
            // cell rather than on the row, so a tap on any cell runs the row's action.
            final TableRow tableRow = (TableRow) findViewById(entry.getKey());
            for (int i = 0; i < tableRow.getChildCount(); i++) {
                tableRow.getChildAt(i).setOnClickListener(clickList);
            }
        }
    }
}
