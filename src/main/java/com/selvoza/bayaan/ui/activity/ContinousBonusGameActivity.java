/*
 * Runs a bonus round whose clock carries over from game to game: remaining seconds arrive in the
 * PROGRESS_INTENT extra and are written back into the intent that opens the next game. A
 * CountDownTimer ticks once a second, storing the remaining whole seconds in mCurrentCount, which
 * feeds the text, the progress bar and the tick sounds. Added seconds restart the timer with the
 * larger count. A time-out shows a fail dialog and logs an event, while a completed quiz stops the
 * clock and calls completeGame after a one-second delay.
 */
package com.selvoza.bayaan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.dialog.BonusFailDialog;
import com.selvoza.bayaan.ui.runnable.RunnableEnum;
import com.selvoza.bayaan.utils.SoundPlayer;
import com.selvoza.bayaan.utils.Utilities;

import java.util.Locale;

public class ContinousBonusGameActivity extends PlayActivity {

    protected static final String PROGRESS_INTENT = "PROGRESS_INTENT";

    private boolean mIsGameDone = false;

    private TextView mCountdownTextView;

    private ProgressBar mProgressBar;

    private int mCurrentCount = 0;
    private static final int ALARM_DANGER_START = 10;
    private boolean mIsGameStarted = false;
    private boolean mIsGamePaused = false;

    private SoundPlayer mClockSoundPlayer;

    private CountDownTimer mCountDownTimer;

    private BonusFailDialog mBonusFailDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        super.onCreate(savedInstanceState);
        mClockSoundPlayer = SoundPlayer.newInstance();

        mHintImageView.setVisibility(View.GONE);
        mPowerImageView.setVisibility(View.GONE);

        mCountdownTextView = (TextView) findViewById(R.id.play_countdown_text);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing or non-positive carried count falls back to one second under the game's
            // full countdown; with no extras at all the count stays 0.
            mCurrentCount = getIntent().getExtras().getInt(PROGRESS_INTENT);
            if (mCurrentCount <= 0) {
                mCurrentCount = Utilities.getGameCountdown(mCurrentGame) - 1;
            }
        }

        mProgressBar = (ProgressBar) findViewById(R.id.determinateBar);
        // The bar's maximum is the full countdown, so a carried count shows how much of it
        // remains.
        mProgressBar.setMax(Utilities.getGameCountdown(mCurrentGame));
        mProgressBar.setProgress(mCurrentCount);
        // Starts red when ten or fewer seconds carry over.
        if(mCurrentCount <= 10) {
            setDangerColor();
        }

        mRemainingHintsView.setVisibility(View.GONE);
        mRemainingPowersView.setVisibility(View.GONE);

                setCountdownText(mCurrentCount);

        findViewById(R.id.play_countdown_layout).setVisibility(View.VISIBLE);
    }

    @Override
    protected Runnable getOnResetRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                    // The countdown starts here, through the reset runnable, rather than in
                    // onCreate.
                    startCountDown();
            }
        };
    }

    @Override
    protected void firstGameOfLevel() {
        super.firstGameOfLevel();
    }

    @Override
    protected void loadIntent(Bundle extras) {
        super.loadIntent(extras);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts from the last ticked count with a new sound player, since onPause released the
        // old one.
        if (mIsGameStarted && !mIsGameDone) {
            mClockSoundPlayer = SoundPlayer.newInstance();
            startCountDown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onFinish ignores the end while this flag is set; restarting clears it.
        mIsGamePaused = true;
        mClockSoundPlayer.release(true);
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void addSeconds(int hintCountdown) {
        super.addSeconds(hintCountdown);
        Log.e("ContinousBonusGameActivity", "addSeconds: " + hintCountdown);
        mCurrentCount += hintCountdown;
        // The new maximum is the base countdown plus this bonus: 60 and 15 give 75.
        mProgressBar.setMax(Utilities.getGameCountdown(mCurrentGame) + hintCountdown);
        startCountDown();
    }

    private void startCountDown() {
        mIsGameStarted = true;
        mIsGamePaused = false;
        // Cancels any running timer first so only one ticks; the new one lasts the current count
        // in whole seconds.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(1000 * mCurrentCount, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded down: 29400 ms left gives 29.
                mCurrentCount = (int) (millisUntilFinished / 1000);
                setCountdown();
            }
            @Override
            public void onFinish() {
                // Ignored once the game is done or paused; otherwise redraws with the last ticked
                // count, logs the time-out and keeps the dialog so onDestroy can dismiss it.
                if (!mIsGameDone && !mIsGamePaused) {
                    mIsGameDone = true;
                    setSeconds();
                    Utilities.trackEvent(ContinousBonusGameActivity.this, Utilities.PLAY_CATEGORY, Utilities.LEVEL_TIMEOUT_ACTION, Utilities.getLevelActionLabel(Utilities.getLevelFromGame(mCurrentGame)), (long) mCurrentGame);
                    mBonusFailDialog = new BonusFailDialog(ContinousBonusGameActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, getString(R.string.ran_out_time_msg));

                    mBonusFailDialog.show();
                }
                mIsGamePaused = false;
            }
        };
        mCountDownTimer.start();
    }

    private void setCountdownText(int seconds) {
        mCountdownTextView.setText(String.format(Locale.US,"%02d:%02d", seconds / 60, seconds % 60));
    }

    private void setCountdown() {
        mProgressBar.setProgress(mCurrentCount);
        setSeconds();
    }

    private void setSeconds() {
        setCountdownText(mCurrentCount);
        // Runs on every tick, so a sound plays each second: above ten seconds a clock tick, from
        // ten to one an alarm tick with red styling, and at zero the timeout sound.
        if (mCurrentCount > ALARM_DANGER_START) {
            mClockSoundPlayer.play(this, R.raw.clock_tick, false);
        } else {
            if (
                    mCurrentCount > 0) {
                mClockSoundPlayer.play(this, R.raw.alarm_tick, false);
            } else {
                mClockSoundPlayer.play(this, R.raw.timeout, true);
            }
            setDangerColor();
            mCountdownTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.countdown));
        }
    }

    private void setDangerColor() {
        mCountdownTextView.setTextColor(Color.RED);
        LayerDrawable progressDrawable = (LayerDrawable) mProgressBar.getProgressDrawable();
        // Tints layer 2 of the bar's layered drawable, so the progress drawable must be a
        // LayerDrawable with at least three layers.
        Drawable dangerDrawable = progressDrawable.getDrawable(2);
        dangerDrawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void quizCompleted() {
        // The guard keeps repeated calls from cancelling and scheduling completeGame twice.
        if (!mIsGameDone) {
            mIsGameDone = true;
            stopCountdown();
            Handler handler = new Handler();
            mHandlerSet.add(handler);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                            completeGame();
                }
            }, 1000);
        }
    }

    private void stopCountdown() {
        mCountDownTimer.cancel();
    }

    @Override
    protected Intent getFilledIntent(boolean goToNext, RunnableEnum onResetRunnable) {
        Intent intent = super.getFilledIntent(goToNext, onResetRunnable);
        // Carries the remaining seconds to the next game, where onCreate reads them back.
        intent.putExtra(PROGRESS_INTENT, mCurrentCount);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks and dismisses the fail dialog so neither outlives the activity.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if(mBonusFailDialog != null) {
            mBonusFailDialog.dismiss();
        }
    }
}
