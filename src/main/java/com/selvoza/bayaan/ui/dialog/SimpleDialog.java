/*
 * General dialog that shows an optional image and an HTML message, with the close button always
 * shown and the replay button optional. onCreate applies the image, the replay visibility and the
 * message after the base class has set the layout. setMessage later rebuilds the text from the
 * original message plus a red suffix.
 */
package com.selvoza.bayaan.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.utils.Utilities;

public class SimpleDialog extends MyDialog {


    private String mMsg;
    private int mImageDrawable;

    /**
     * This copies the replay flag because the base class keeps its copy private.
     */
    private boolean mShowReplayButton = false;

    public SimpleDialog(Context context, int imageDrawable, String msg, boolean replayButtonIsVisible) {
        super(context, true, replayButtonIsVisible, R.layout.dialog_simple, R.id.simple_dialog_close, R.id.simple_dialog_replay_btn);
        this.mMsg = msg;
        this.mImageDrawable = imageDrawable;
        this.mShowReplayButton = replayButtonIsVisible;

    }

    public void setOnReplayListenner(MyDialog.OnReplayGameListenner onReplayListenner) {
        this.setOnReplayGameListenner(onReplayListenner);
    }

    /**
     * The text is rebuilt from mMsg each time, so repeated calls replace the red suffix instead of
     * adding to it.
     */
    public void setMessage(String appendedMsg) {
        ((TextView) findViewById(R.id.simple_dialog_msg)).setText(Html.fromHtml(mMsg + "<br><font color=red>" + appendedMsg + "</font><br>"));
    }

    public void hideReplayButton() {
        findViewById(R.id.simple_dialog_replay_btn).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A drawable id of 0 means no image, and the view is removed from the layout.
        if (mImageDrawable != 0) {
            ((ImageView) findViewById(R.id.simple_dialog_img)).setImageResource(mImageDrawable);
        } else {
            findViewById(R.id.simple_dialog_img).setVisibility(View.GONE);
        }

        // Visibility is set explicitly in both branches, whatever the layout declares, and a shown
        // replay button gets text size 28.
        if (mShowReplayButton) {
            findViewById(R.id.simple_dialog_replay_btn).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.simple_dialog_replay_btn)).setTextSize(28);
        } else {
            findViewById(R.id.simple_dialog_replay_btn).setVisibility(View.GONE);
        }

        // On an Arabic display the message gets size 26 before its HTML text is set.
        if (Utilities.isArabicDisplay()) {
            ((TextView) findViewById(R.id.simple_dialog_msg)).setTextSize(26);
        }
        ((TextView) findViewById(R.id.simple_dialog_msg)).setText(Html.fromHtml(mMsg));

    }
}
