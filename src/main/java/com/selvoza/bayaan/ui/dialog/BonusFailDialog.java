package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Tells that the bonus round is lost; closing it runs the listener.
 */
public class BonusFailDialog extends SimpleDialog {

    public BonusFailDialog(Context context, final View.OnClickListener onCloseListener, String message) {
        super(context, 0, message, false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCloseListener.onClick(null);
            }
        });
    }
}
