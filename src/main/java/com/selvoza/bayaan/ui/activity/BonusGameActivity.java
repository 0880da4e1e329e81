/*
 * Runs a timed bonus round on the normal play screen: hints, powers, replay and gifts are removed,
 * and a countdown of the game's length starts once the grid is laid out. An ObjectAnimator drives
 * the countdown property from a progress fraction to 1, and setCountdown turns that fraction into
 * whole seconds, updating the text and playing a sound once per changed second. mIsGameDone and
 * mIsGamePaused decide what the animator's end callback does: a time-out opens a fail dialog,
 * while a pause or a finished quiz suppresses it. Solving shows a win dialog; a null combination
 * shows a fail dialog.
 */
package com.selvoza.bayaan.ui.activity;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.dialog.BonusFailDialog;
import com.selvoza.bayaan.ui.dialog.BonusWinDialog;
import com.selvoza.bayaan.ui.view.TimerView;
import com.selvoza.bayaan.utils.SoundPlayer;
import com.selvoza.bayaan.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class BonusGameActivity extends PlayActivity {

    private boolean mIsGameDone = false;

    private TextView mCountdownTextView;

    private TimerView mTimerView;

    private int mFullCount;
    private int mCurrentCount;
    private static final int ALARM_DANGER_START = 5;
    private boolean mIsGameStarted = false;
    private boolean mIsGamePaused = false;

    private SoundPlayer mClockSoundPlayer;

    private ObjectAnimator mCountdownAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Lets the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        super.onCreate(savedInstanceState);
        mClockSoundPlayer = SoundPlayer.newInstance();

        mGiftsMap.clear();

        mReplayImageView.setVisibility(View.GONE);
        mHintImageView.setVisibility(View.GONE);
        mPowerImageView.setVisibility(View.GONE);

        mCountdownTextView = (TextView) findViewById(R.id.play_countdown_text);
        mTimerView = (TimerView) findViewById(R.id.play_timer);

        mRemainingHintsView.setVisibility(View.GONE);
        mRemainingPowersView.setVisibility(View.GONE);

        mCurrentCount = Utilities.getGameCountdown(mCurrentGame);
        // mFullCount keeps the full length for the duration, remaining-time and elapsed-time maths
        // while mCurrentCount changes.
        mFullCount = mCurrentCount;
        setCountdownText(mCurrentCount);

        mLevelTextView.setText("BONUS");
        mLevelTextView.setTextColor(getResources().getColor(R.color.active_cell_foreground_start));

        findViewById(R.id.play_countdown_layout).setVisibility(View.VISIBLE);

        mPlayGridView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the grid's first layout, then removes itself so the countdown starts
                // from zero exactly once.
                startCountDown(0.0F);
                mPlayGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes from the timer view's stored fraction, and needs a fresh sound player because
        // onPause released the old one.
        if (mIsGameStarted && !mIsGameDone) {
            mClockSoundPlayer = SoundPlayer.newInstance();
            startCountDown(mTimerView.getProgress());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before cancel, since cancelling the animator also calls onAnimationEnd, which must
        // not treat a pause as a time-out.
        mIsGamePaused = true;
        mClockSoundPlayer.release(true);
        // Paused before the first layout, the countdown has not started yet.
        if (mCountdownAnimator != null) {
            mCountdownAnimator.cancel();
        }
    }

    private void startCountDown(float progress) {
        mIsGameStarted = true;
        mIsGamePaused = false;
        mCountdownAnimator = ObjectAnimator.ofFloat(this, "countdown", progress, 1.0F);
        mCountdownAnimator.setInterpolator(new LinearInterpolator());

        // Only the unspent part is timed: 60 seconds at progress 0.25 gives 60 * 1000 * 0.75 =
        // 45000 ms.
        int duration = (int) (mFullCount * 1000 * (1 - progress));
        mCountdownAnimator.setDuration(duration);

        mCountdownAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached on a real time-out and also after cancel; the flags tell them apart, and
                // the pause flag is cleared afterwards so the next end is judged fresh.
                if (!mIsGameDone && !mIsGamePaused) {
                    mIsGameDone = true;
                    setSeconds(0);
                    BonusFailDialog bonusFailDialog = new BonusFailDialog(BonusGameActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, getString(R.string.ran_out_time_msg));

                    bonusFailDialog.show();
                }
                mIsGamePaused = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCountdownAnimator.start();
    }

    private void setCountdownText(int seconds) {
        mCountdownTextView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    // Setter for the "countdown" property driven by mCountdownAnimator
    private void setCountdown(float seconds) {
        mTimerView.setProgress(seconds);
        // Remaining seconds, rounded down plus one: with 60 seconds, progress 0.5 gives 31 and
        // progress 1 gives 1, so zero is only set by the end callback.
        int newSeconds = (int) (mFullCount * (1 - seconds)) + 1;
        setSeconds(newSeconds);
    }

    private void setSeconds(int newSeconds) {
        // Acts only when the whole second changes, so each sound and animation fires once per
        // second rather than on every animation frame.
        if(newSeconds != mCurrentCount) {
            mCurrentCount = newSeconds;
            setCountdownText(mCurrentCount);
            if (mCurrentCount > ALARM_DANGER_START) {
                mClockSoundPlayer.play(this, R.raw.clock_tick, false);
            } else {
                // Within the last five seconds the clock tick turns into an alarm tick and the
                // text turns red and animates; at zero the timeout sound plays.
                if (mCurrentCount > 0) {
                    mClockSoundPlayer.play(this, R.raw.alarm_tick, false);
                } else {
                    mClockSoundPlayer.play(this, R.raw.timeout, true);
                }
                mCountdownTextView.setTextColor(Color.RED);
                mCountdownTextView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.countdown));
            }
        }
    }

    @Override
    public void quizCompleted() {
        // Marked done before cancelling, so the resulting onAnimationEnd does not show the fail
        // dialog.
        mIsGameDone = true;
        stopCountdown();
        mClockSoundPlayer.play(this, R.raw.win2, true);
        // The win dialog receives the seconds used, full minus remaining: 60 and 42 give 18.
        new BonusWinDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, mFullCount - mCurrentCount).show();
    }

    @Override
    public void successfulCellSelection() {
        super.successfulCellSelection();
        new AsyncTask<Void, Void, List<Integer>[]>() {
            @Override
            protected List<Integer>[] doInBackground(Void... params) {
                // The combination search runs off the UI thread; a null result ends the round as a
                // loss.
                return mQuiz.getCombination();
            }

            @Override
            protected void onPostExecute(List<Integer>[] combinations) {
                if (combinations == null) {
                    mIsGameDone = true;

                    stopCountdown();
                    mClockSoundPlayer.play(BonusGameActivity.this, R.raw.timeout, true);
                    new BonusFailDialog(BonusGameActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, "You have ended up with an unsolved combination! Better luck next time!").show();
                }
            }
        }.execute();
    }

    private void stopCountdown() {
        mCountdownAnimator.cancel();
    }
}
