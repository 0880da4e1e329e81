package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.selvoza.bayaan.R;

import java.util.Locale;

/**
 * Tells that the bonus round is won and how many seconds it took; closing it runs the listener.
 */
public class BonusWinDialog extends SimpleDialog {

    public BonusWinDialog(Context context, final View.OnClickListener onCloseListener, int seconds) {
        super(context, R.drawable.star, String.format(Locale.US, context.getString(R.string.BONUS_WIN_MSG), seconds), false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCloseListener.onClick(null);
            }
        });
    }
}
