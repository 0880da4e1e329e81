/*
 * Asks the player to rate the app, with rate, later and never buttons on top of the base close
 * button. Rating calls Utilities.rateApp, and only a true result triggers Utilities.rate, a
 * thank-you toast and dismissal. Never records the choice through Utilities.neverRate. Every
 * button sends an event to Utilities.trackEvent with its own label.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

public class RateDialog extends MyDialog {


    public RateDialog(Context context) {
        super(context, true, R.layout.dialog_rate, R.id.rate_dialog_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView rateButton = (ImageView) findViewById(R.id.rate_dialog_rate_button);
        ImageView laterButton = (ImageView) findViewById(R.id.rate_dialog_later_button);
        ImageView neverButton = (ImageView) findViewById(R.id.rate_dialog_never_button);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When rateApp returns false the dialog stays open behind a toast, so the player
                // can try again.
                if (Utilities.rateApp()) {
                    Utilities.rate(getContext());
                    Toast.makeText(getContext(), "Thank you for rating Sumoo !", Toast.LENGTH_LONG).show();
                    RateDialog.this.dismiss();
                } else {
                    Toast.makeText(getContext(), "It seems you have not rated Sumoo !", Toast.LENGTH_LONG).show();
                }
                // This runs after either branch, so every rate tap is logged with value 0L
                // whatever the outcome.
                Utilities.trackEvent(getContext(), Utilities.SETTINGS_CATEGORY, Utilities.RATE_APP_ACTION, Utilities.RATE_APP_RATE_LABEL, 0L);

            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later only closes the dialog, and its event carries a null value instead of 0L.
                RateDialog.this.dismiss();
                Utilities.trackEvent(getContext(), Utilities.SETTINGS_CATEGORY, Utilities.RATE_APP_ACTION, Utilities.RATE_APP_LATER_LABEL, null);

            }
        });

        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The never choice is stored before the event is logged and the dialog closed.
                Utilities.neverRate();
                Utilities.trackEvent(getContext(), Utilities.SETTINGS_CATEGORY, Utilities.RATE_APP_ACTION, Utilities.RATE_APP_NEVER_LABEL, null);
                RateDialog.this.dismiss();
            }
        });
    }
}
