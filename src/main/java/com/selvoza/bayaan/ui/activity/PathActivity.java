/*
 * Home screen that shows the stage path, the hint and power counters, and a three-star reward
 * animation. On Android 6.0 and later it first asks for external storage write permission. Setup
 * runs in mOnCreateRunnable only once access is available, and the process exits if the request is
 * denied. mOnResumeRunnable refreshes the counters and stages whenever the screen returns to the
 * front. When a newly completed level earns the bonus, a StarsAnimationRunnable calls
 * startThreeStarsAnimation, which credits three hints and three powers and then chains the star,
 * badge and counter animations; the counters are counted up by an ObjectAnimator through
 * setRemainingHints and setRemainingPowers.
 */
package com.selvoza.bayaan.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.ui.dialog.HelpDialog;
import com.selvoza.bayaan.ui.dialog.RemainingHintsDialog;
import com.selvoza.bayaan.ui.dialog.RemainingPowersDialog;
import com.selvoza.bayaan.ui.view.StagesRecyclerView;
import com.selvoza.bayaan.utils.SoundPlayer;
import com.selvoza.bayaan.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PathActivity extends BaseActivity {


    private TextView mRemainingHintsView;
    private TextView mRemainingPowersView;
    private TextView mAddedHintsView;
    private TextView mAddedPowersView;

    /**
     * Counts currently on screen; they are the start values of the count-up animators and let the
     * setters play a sound only when a value really changes.
     */
    private int mRemainingHints;
    private int mRemainingPowers;

    private ImageView mLeftStarView;
    private ImageView mCenterStarView;
    private ImageView mRightStarView;
    private TextView m3xView;
    /**
     * Request code that onRequestPermissionsResult matches to recognise this permission request.
     */
    private static final int WRITE_EXTERNAL_PERMISSION_REQUEST = 0;

    /**
     * onResume also runs right after onCreate, and setup already runs the resume logic itself, so
     * this flag makes the first onResume skip it to avoid running it twice.
     */
    private boolean mFirstExecution = true;
    private StagesRecyclerView mStagesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // The check runs only on API 23 and later; below that the permission is granted at
        // install. The short-circuit keeps checkSelfPermission, an API 23 method, from being
        // called on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION_REQUEST);
        } else
            mOnCreateRunnable.run();
    }

    private boolean hasPermission(String permissionToCheck) {
        return checkSelfPermission(permissionToCheck) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Holds all view setup; it must run before mOnResumeRunnable, which uses the views and the
     * stage list found here.
     */
    private Runnable mOnCreateRunnable = new Runnable() {
        @Override
        public void run() {

            // Context is handed to Utilities before any other Utilities call in this screen.
            Utilities.setContext(PathActivity.this);
            Utilities.trackScreen(PathActivity.this, "HomeScreen");

            setContentView(R.layout.activity_path);


            Utilities.setAreAllLevelsUnlocked(false);


            mStagesLayout = (StagesRecyclerView) findViewById(R.id.path_recycler_view);

            final ImageView help = (ImageView) findViewById(R.id.path_help);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpDialog helpDialog = new HelpDialog(PathActivity.this, false);
                    helpDialog.show();
                }
            });
            final ImageView hint = (ImageView) findViewById(R.id.path_hint);
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemainingHintsDialog remainingHintsDialog = new RemainingHintsDialog(PathActivity.this);
                    remainingHintsDialog.show();
                }
            });

            final ImageView power = (ImageView) findViewById(R.id.path_power);
            power.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemainingPowersDialog remainingPowerDialog = new RemainingPowersDialog(PathActivity.this);
                    remainingPowerDialog.show();
                }
            });

            final ImageView settings = (ImageView) findViewById(R.id.path_settings);
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent settingsActivity = new Intent(PathActivity.this, SettingsActivity.class);
                    PathActivity.this.startActivity(settingsActivity);

                }
            });

            mRemainingHintsView = (TextView) findViewById(R.id.path_remaining_hints);
            mRemainingPowersView = (TextView) findViewById(R.id.path_remaining_powers);
            mAddedHintsView = (TextView) findViewById(R.id.path_added_hints);
            mAddedPowersView = (TextView) findViewById(R.id.path_added_powers);

            mLeftStarView = (ImageView) findViewById(R.id.path_star_left);
            mCenterStarView = (ImageView) findViewById(R.id.path_star_center);
            mRightStarView = (ImageView) findViewById(R.id.path_star_right);
            m3xView = (TextView) findViewById(R.id.path_3x);

            // The badges always read +3, the same amount that startThreeStarsAnimation adds to
            // hints and powers.
            mAddedHintsView.setText("+3"); //$NON-NLS-1$
            mAddedPowersView.setText("+3"); //$NON-NLS-1$

            // Counters are filled first, then the resume logic runs once here, since the first
            // onResume skips it.
            refreshHints();
            mOnResumeRunnable.run();
        }
    };

    /**
     * Refreshes the counters and the stage list each time the screen comes back. It either clears
     * all stages or refreshes the last played level and, after a new completion, animates that
     * level.
     */
    private Runnable mOnResumeRunnable = new Runnable() {
        @Override
        public void run() {
            SoundPlayer.releaseAllPlayers();
            refreshHints();
            // In the clear branch the level refresh and the completion animation are both skipped.
            if (Utilities.mustClearAllStages()) {
                mStagesLayout.clear();
            } else {
                // -1 means there is no last played level to refresh.
                if (Utilities.getLastPlayedLevel() !=- 1) {
                    mStagesLayout.refreshLevel(Utilities.getLastPlayedLevel());
                }

                if (Utilities.isNewLevelCompleted()) {

                    // The completed level is taken as the one before the current active level. The
                    // flag is cleared at once so that a later resume does not replay the
                    // completion.
                    final int levelToAnimate = Utilities.getPreviousLevel(Utilities.getCurrentActiveLevel());
                    Utilities.setNewLevelCompleted(false);


                    if (Utilities.showRateMessage()) {
                        Utilities.showRateDialog(PathActivity.this);
                    }
                    // Runs even when the rate dialog was shown, so the animation plays behind it.
                    // The three-star reward plays at its end when it is due.
                    mStagesLayout.completeLevel(levelToAnimate, Utilities.threeTimesThreeStarsInOneStage(levelToAnimate)
                            ? new StarsAnimationRunnable(PathActivity.this) : null);

                }
            }



        }
    };


    /**
     * Asks before leaving; only the positive button finishes the activity, and the negative button
     * just closes the dialog because its listener is null.
     */
    @Override
    public void onBackPressed() {

        Log.e("TAG", "PathActivity ONBACKPRESSED");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.quit_game_msg))
                .setPositiveButton(getString(R.string.yes_txt), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();

                    }
                })
                .setNegativeButton(getString(R.string.no_txt), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A grant runs the deferred setup. A denial, or an empty result when the request was
     * interrupted, ends the whole process through System.exit.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        switch (requestCode) {
            case WRITE_EXTERNAL_PERMISSION_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    mOnCreateRunnable.run();
                } else {

                    System.exit(0);
                }

                break;
        }

    }


    /**
     * Reads both counts from Utilities into the fields and shows them with the same formatter,
     * without animation or sound.
     */
    private void refreshHints() {
        mRemainingHints = Utilities.getRemainingHints();
        mRemainingPowers = Utilities.getRemainingPowers();
        mRemainingHintsView.setText(Utilities.nbRemainingHintsToString(mRemainingHints));
        mRemainingPowersView.setText(Utilities.nbRemainingHintsToString(mRemainingPowers));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mFirstExecution) {
            mOnResumeRunnable.run();
        } else {
            mFirstExecution = false;
        }

    }

    /**
     * Chains the reward animations. The hints badge fades in while the hints counter grows from 1x
     * to 2x with a bounce. When that ends, the counter counts up and then shrinks back, and only
     * then the powers badge and counter do the same. runAtEnd runs when the powers count-up
     * finishes. With hints at 0 nothing runs at all, and with powers at 0 the chain stops after
     * hints, so in both cases runAtEnd is never called.
     */
    private void startHintsAnimation(final int hints, final int powers, final Runnable runAtEnd) {
        if (hints > 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillEnabled(true);
            // Fill-after keeps the end state (badge visible, counter at 2x) until the next
            // animation on the same view replaces it.
            alphaAnimation.setFillAfter(true);

            mAddedHintsView.setVisibility(View.VISIBLE);
            mAddedHintsView.startAnimation(alphaAnimation);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setInterpolator(new BounceInterpolator());
            scaleAnimation.setDuration(1000);
            scaleAnimation.setFillEnabled(true);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // ObjectAnimator finds setRemainingHints(int) through the property name
                    // "remainingHints", so renaming that public setter breaks the count-up. It
                    // counts from the displayed value to that value plus hints.
                    ObjectAnimator convertAnimator = ObjectAnimator.ofInt(PathActivity.this, "remainingHints", mRemainingHints, mRemainingHints + hints);
                    // 300 ms per added unit; for example, 3 hints count up over 900 ms.
                    convertAnimator.setDuration(300 * hints);
                    convertAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // The hints badge fades out and the counter shrinks back at the same
                            // time as the powers sequence begins below.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(1000);
                            alphaAnimation.setFillEnabled(true);
                            alphaAnimation.setFillAfter(true);
                            mAddedHintsView.startAnimation(alphaAnimation);

                            ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setInterpolator(new BounceInterpolator());
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setFillEnabled(true);
                            scaleAnimation.setFillAfter(true);
                            mRemainingHintsView.startAnimation(scaleAnimation);


                            //ScaleAnimation for powers

                            if (powers > 0) {

                                mAddedPowersView.setVisibility(View.VISIBLE);
                                AlphaAnimation alphaAnimationForPowers = new AlphaAnimation(0.0f, 1.0f);
                                alphaAnimationForPowers.setDuration(1000);
                                alphaAnimationForPowers.setFillEnabled(true);
                                alphaAnimationForPowers.setFillAfter(true);
                                mAddedPowersView.startAnimation(alphaAnimationForPowers);


                                ScaleAnimation scaleAnimationForPowers = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimationForPowers.setInterpolator(new BounceInterpolator());
                                scaleAnimationForPowers.setDuration(1000);
                                scaleAnimationForPowers.setFillEnabled(true);
                                scaleAnimationForPowers.setFillAfter(true);
                                scaleAnimationForPowers.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {


                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Same count-up for powers, using setRemainingPowers
                                        // through the property name "remainingPowers".
                                        ObjectAnimator convertAnimator = ObjectAnimator.ofInt(PathActivity.this, "remainingPowers", mRemainingPowers, mRemainingPowers + powers);
                                        convertAnimator.setDuration(300 * powers);
                                        convertAnimator.addListener(new Animator.AnimatorListener() {

                                            @Override
                                            public void onAnimationStart(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                                                alphaAnimation.setDuration(1000);

                                                alphaAnimation.setFillEnabled(true);
                                                alphaAnimation.setFillAfter(true);
                                                mAddedPowersView.startAnimation(alphaAnimation);

                                                ScaleAnimation scaleAnimation = new ScaleAnimation(2f, 1f, 2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                                scaleAnimation.setInterpolator(new BounceInterpolator());
                                                scaleAnimation.setDuration(1000);

                                                scaleAnimation.setFillEnabled(true);
                                                scaleAnimation.setFillAfter(true);
                                                mRemainingPowersView.startAnimation(scaleAnimation);


                                                // Called as soon as the powers count-up ends, while
                                                // the final fade and shrink just started are still
                                                // playing.
                                                if (runAtEnd != null) {

                                                    runAtEnd.run();

                                                }
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }
                                        });
                                        convertAnimator.start();


                                    }
                                });
                                mRemainingPowersView.startAnimation(scaleAnimationForPowers);

                            }


                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });


                    convertAnimator.start();


                }//onAnimationEnd
            });// scaleAnimation
            mRemainingHintsView.startAnimation(scaleAnimation);
        }
    }// hint start animation.

    /**
     * Called by the animator for each step value. The tick plays only when the value changes, so
     * counting from 5 to 8 plays it up to three times. The field is also updated so it ends equal
     * to the new stored total.
     */
    public void setRemainingHints(int hints) {
        if (hints != mRemainingHints) {
            SoundPlayer.newInstance().play(this, R.raw.tick, true);
            mRemainingHints = hints;
            mRemainingHintsView.setText(Utilities.nbRemainingHintsToString(hints));
        }
    }

    /**
     * Package-private entry used by StarsAnimationRunnable. The 3 hints and 3 powers are saved
     * through Utilities first, so the stored totals are already up to date while the counters are
     * still counting up to them.
     */
    final void startThreeStarsAnimation() {
        Utilities.addHints(3);
        Utilities.addPowers(3);
        // The win sound is delayed 300 ms through a Handler so that it starts with the first star.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoundPlayer.newInstance().play(PathActivity.this, R.raw.gewonnen, true);
            }
        }, 300);

        // Every star uses the same animation resource; the offsets of 0, 300, 600 and 900 ms start
        // the center, left and right stars and then the 3x label one after another.
        final Animation animation1 = AnimationUtils.loadAnimation(getApplication(), R.anim.path_star_start);
        mCenterStarView.startAnimation(animation1);
        Animation animation2 = AnimationUtils.loadAnimation(getApplication(), R.anim.path_star_start);
        animation2.setStartOffset(300);
        mLeftStarView.startAnimation(animation2);
        Animation animation3 = AnimationUtils.loadAnimation(getApplication(), R.anim.path_star_start);
        animation3.setStartOffset(600);
        mRightStarView.startAnimation(animation3);
        Animation animation4 = AnimationUtils.loadAnimation(getApplication(), R.anim.path_star_start);
        animation4.setStartOffset(900);
        // Only the last animation, the one on the 3x label, has a listener, so the counter chain
        // starts after all stars have appeared.
        animation4.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startHintsAnimation(3, 3, new Runnable() {
                    @Override
                    public void run() {
                        // When the counter chain ends, all three stars and the 3x label fade out
                        // together over one second and stay hidden.
                        AlphaAnimation alphaAnimationStar2 = new AlphaAnimation(1.0f, 0.0f);

                        alphaAnimationStar2.setDuration(1000);
                        alphaAnimationStar2.setFillEnabled(true);
                        alphaAnimationStar2.setFillAfter(true);
                        mCenterStarView.startAnimation(alphaAnimationStar2);

                        AlphaAnimation alphaAnimationStar1 = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimationStar1.setDuration(1000);
                        alphaAnimationStar1.setFillEnabled(true);
                        alphaAnimationStar1.setFillAfter(true);
                        mLeftStarView.startAnimation(alphaAnimationStar1);
                        AlphaAnimation alphaAnimationStar3 = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimationStar3.setDuration(1000);
                        alphaAnimationStar3.setFillEnabled(true);
                        alphaAnimationStar3.setFillAfter(true);
                        mRightStarView.startAnimation(alphaAnimationStar3);
                        AlphaAnimation alphaAnimation3x = new AlphaAnimation(1f, 0f);
                        alphaAnimation3x.setDuration(1000);
                        alphaAnimation3x.setFillEnabled(true);
                        alphaAnimation3x.setFillAfter(true);
                        m3xView.startAnimation(alphaAnimation3x);
                    }
                });
            }
        });
        m3xView.startAnimation(animation4);
    }

    /**
     * Mirrors setRemainingHints for powers with its own sound; it is driven by the powers count-up
     * animator.
     */
    public void setRemainingPowers(int powers) {
        if (powers != mRemainingPowers) {
            SoundPlayer.newInstance().play(this, R.raw.power, true);
            mRemainingPowers = powers;
            mRemainingPowersView.setText(Utilities.nbRemainingHintsToString(powers));
        }
    }

}
