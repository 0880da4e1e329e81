/*
 * Lists three purchase offers, each a TableRow mapped to an action that charges a price and grants
 * powers and hints. The constructor fills the map, and onCreate then attaches one listener to
 * every cell of each row, reusing the same DissmissableRunnable pattern as the powers dialog.
 * After a successful purchase the balances are credited, a toast confirms it, and the dialog
 * closes. A failed purchase shows a failure toast and leaves the dialog open.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.runnable.DissmissableRunnable;
import com.selvoza.bayaan.utils.Utilities;

import java.util.HashMap;
import java.util.Map;

public class PurchaseDialog extends MyDialog {

    /**
     * The two %d slots take powers first, then hints, matching the argument order used in run.
     */
    private static final String SUCCESSFUL_PURCHASE_MSG = "Congratulations ! %d powers and %d hints have been purchased successfully";
    private static final String FALIED_PURCHASE_MSG = "Purchase Failed !";

    private Map<Integer, DissmissableRunnable> mClicksMap = new HashMap<>();
    private Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            PurchaseDialog.this.dismiss();
        }
    };

    /**
     * Offers are registered before onCreate runs because onCreate only iterates the map; for
     * example offer2 charges 1.99 for 100 powers and 150 hints.
     */
    public PurchaseDialog(Context context) {
        super(context, true, R.layout.dialog_purchase, R.id.purchase_dialog_close);
        addOfferClick(R.id.purchase_dialog_offer1, 0.99f, 30, 50);
        addOfferClick(R.id.purchase_dialog_offer2, 1.99f, 100, 150);
        addOfferClick(R.id.purchase_dialog_offer3, 2.99f, 300, 500);
    }

    private void addOfferClick(int id, final float price, final int powers, final int hints) {
        mClicksMap.put(id, new DissmissableRunnable() {
            @Override
            public void run(Runnable dismiss) {
                // Hints and powers are added only when Utilities.purchase returns true; offer1
                // then shows "30 powers and 50 hints".
                if (Utilities.purchase(price)) {
                    Utilities.addHints(hints);
                    Utilities.addPowers(powers);
                    Toast.makeText(getContext(), String.format(SUCCESSFUL_PURCHASE_MSG, powers, hints), Toast.LENGTH_LONG).show();
                    dismiss.run();
                } else {
                    Toast.makeText(getContext(), FALIED_PURCHASE_MSG, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // HashMap order does not matter here because each key gets its own listener.
        for (final Map.Entry<Integer, DissmissableRunnable> entry : mClicksMap.entrySet()) {
            View.OnClickListener clickList = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    entry.getValue().run(mDismissRunnable);
                }
            };
            // Each key must be a TableRow in dialog_purchase, or the cast fails.
            final TableRow tableRow = (TableRow) findViewById(entry.getKey());
            for (int i = 0; i < tableRow.getChildCount(); i++) {
                tableRow.getChildAt(i).setOnClickListener(clickList);
            }
        }
    }
}
