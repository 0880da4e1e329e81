/*
 * Base dialog that inflates a given layout under a fixed theme with no title bar. It wires a close
 * image and, when present, a replay button, and reports the player's choice through an
 * OnReplayGameListenner. Subclasses pass the layout and view ids to a constructor and must call
 * super.onCreate before looking up their own views, because setContentView happens there. Close
 * and back report false to the listener only when the replay flag is set, while replay reports
 * true and leaves the dialog open. Handlers that subclasses add to mHandlerSet have their pending
 * work cancelled when the dialog stops.
 */
package com.selvoza.bayaan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.selvoza.bayaan.R;

import java.util.HashSet;
import java.util.Set;

public abstract class MyDialog extends Dialog {

    private int mDialogLayoutResourceId;
    private int mCloseButtonResourceId;
    private boolean mCloseButtonIsVisible;

    private int mReplayButtonResourceId;
    private boolean mReplayButtonIsVisible;

    /**
     * Subclasses register handlers here so onStop can cancel their queued work; being a set,
     * adding the same handler twice keeps one entry.
     */
    protected final Set<Handler> mHandlerSet = new HashSet<>();


    public interface OnReplayGameListenner {
        void isReplayGame(boolean isReplay);
    }

    private MyDialog.OnReplayGameListenner mOnReplayGameListenner;


    /**
     * In this form the replay flag stays false, so the close button and back key never call the
     * replay listener and no listener has to be set.
     */
    public MyDialog(Context context, boolean closeButtonIsVisible,
                    int dialogLayoutResourceId,
                    int closeButtonResourceId) {

        super(context, R.style.level_dialog_theme);

        this.mDialogLayoutResourceId = dialogLayoutResourceId;
        this.mCloseButtonResourceId = closeButtonResourceId;
        this.mCloseButtonIsVisible = closeButtonIsVisible;
    }

    public MyDialog(Context context, boolean closeButtonIsVisible, boolean replayButtonIsVisible,
                    int dialogLayoutResourceId,
                    int closeButtonResourceId,
                    int replayButtonResourceId) {

        super(context, R.style.level_dialog_theme);

        this.mDialogLayoutResourceId = dialogLayoutResourceId;
        this.mCloseButtonResourceId = closeButtonResourceId;
        this.mReplayButtonResourceId = replayButtonResourceId;
        this.mCloseButtonIsVisible = closeButtonIsVisible;
        this.mReplayButtonIsVisible = replayButtonIsVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A window feature must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mDialogLayoutResourceId);


        // The layout must contain this id as an ImageView; it is wired even when it is later
        // hidden.
        ImageView closeButton = (ImageView) findViewById(mCloseButtonResourceId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mReplayButtonIsVisible) {
                    mOnReplayGameListenner.isReplayGame(false);
                }
                MyDialog.this.dismiss();
            }
        });

        // The null check lets layouts without a replay button share this code.
        Button replayButton = (Button) findViewById(mReplayButtonResourceId);
        if (replayButton != null) {
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replay only reports true; it does not dismiss, so the listener decides what
                    // happens next.
                    mOnReplayGameListenner.isReplayGame(true);
                }
            });
        }

        // Hiding comes after the listeners are set, so a hidden button keeps its listener.
        if (!mCloseButtonIsVisible) {
            closeButton.setVisibility(View.GONE);
        }

        if (!mReplayButtonIsVisible && replayButton != null) {
            replayButton.setVisibility(View.GONE);
        }

    }

    public void setOnReplayGameListenner(MyDialog.OnReplayGameListenner mOnReplayGameListenner) {
        this.mOnReplayGameListenner = mOnReplayGameListenner;
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // A null token removes every pending Runnable and message on each registered handler, so
        // delayed work does not run after the dialog stops; because onStop is final, subclasses
        // cannot skip this.
        for (Handler h : mHandlerSet) {
            h.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // super dismisses the dialog first, then back mirrors the close button's false report.
        super.onBackPressed();
        if (mReplayButtonIsVisible) {
            mOnReplayGameListenner.isReplayGame(false);
        }
    }
}
