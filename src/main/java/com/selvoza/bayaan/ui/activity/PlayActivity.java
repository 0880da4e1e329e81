/*
 * Runs one game of a level as an Android screen: it builds a grid from a Quiz, registers the grid,
 * polyline, objectives and equation views and the activity itself as change listeners of that
 * quiz, and reacts to the selection and completion callbacks it receives. Every game of a level,
 * and every replay of a game, is a fresh instance of this same activity. Level-wide state travels
 * between instances through intent extras that getFilledIntent writes and loadIntent reads:
 * selection counts, durations, the per-game gift counts and hints or powers won but not yet
 * stored. Gifts are drawn onto random cells, credited when a successful path covers them, and
 * committed to stored counts only in quizCompleted.
 */
package com.selvoza.bayaan.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.BaseQuiz;
import com.selvoza.bayaan.model.LevelStatistics;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.SolutionPath;
import com.selvoza.bayaan.pathvalidator.NoOverlayPathValidator;
import com.selvoza.bayaan.ui.adapter.ObjectivesGridAdapter;
import com.selvoza.bayaan.ui.adapter.QuizGridAdapter;
import com.selvoza.bayaan.ui.dialog.ImpossibleSolutionDialog;
import com.selvoza.bayaan.ui.dialog.LevelDialog;
import com.selvoza.bayaan.ui.dialog.PowersDialog;
import com.selvoza.bayaan.ui.listener.GridChangesListener;
import com.selvoza.bayaan.ui.runnable.Consumable;
import com.selvoza.bayaan.ui.runnable.DissmissableRunnable;
import com.selvoza.bayaan.ui.runnable.PointingHandRunnable;
import com.selvoza.bayaan.ui.runnable.RunnableEnum;
import com.selvoza.bayaan.ui.view.CellGridView;
import com.selvoza.bayaan.ui.view.EquationTextView;
import com.selvoza.bayaan.ui.view.GothicTextView;
import com.selvoza.bayaan.ui.view.ObjectivesGridView;
import com.selvoza.bayaan.ui.view.PolylineView;
import com.selvoza.bayaan.utils.SoundPlayer;
import com.selvoza.bayaan.utils.Utilities;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives the quiz callbacks once onCreate has registered it as the last grid-changes listener of
 * mQuiz.
 */
public class PlayActivity extends BaseActivity implements GridChangesListener{

	/**
	 * Keys of the extras carried from one instance to the next; getFilledIntent writes every one
	 * of them, loadIntent reads all but the reset runnable key, and getOnResetRunnable reads that
	 * one.
	 */
	protected static final String GAME_INDEX_INTENT = "GAME_INDEX_INTENT";
	protected static final String LEVEL_PROGRESS_INTENT = "LEVEL_PROGRESS_INTENT";
	protected static final String LEVEL_EQUATION_VISIBLE_INTENT = "LVL_EQ_VISIBLE_INTENT";
	protected static final String GAME_EQUATION_VISIBLE_INTENT = "GAME_EQ_VISIBLE_INTENT";
	protected static final String GIFTS_ARRAY_INTENT = "GIFTS_ARRAY_INTENT";
	protected static final String MINIMUM_SPENT_DURATION_INTENT = "MIN_SPENT_INTENT";
	protected static final String SPENT_DURATION_INTENT = "SPENT_DURATION_INTENT";
	protected static final String NB_SUCCESSFUL_SELECTIONS_INTENT = "NB_SUCCESSFUL_INTENT";
	protected static final String NB_SELECTIONS_INTENT = "NB_SELECTIONS_INTENT";
	protected static final String PREVIOUS_SPENT_DURATION_INTENT = "PREV_SPENT_DURATION_INTENT";
	protected static final String PREVIOUS_NB_SELECTIONS_INTENT = "PREV_NB_SELECTIONS_INTENT";
	protected static final String ADDED_HINTS_INTENT = "ADDED_HINTS_INTENT";
	protected static final String ADDED_POWERS_INTENT = "ADDED_POWERS_INTENT";
	protected static final String RESET_RUNNABLE_INTENT = "RESET_RUNNABLE_INTENT";
	/**
	 * Thresholds on a uniform draw that choose a gift type: below .6 gives type 0, below .9 gives
	 * type 1, anything else type 2, so roughly 60, 30 and 10 percent.
	 */
	protected static final double FIRST_GIFT_LIMIT = .6;
	protected static final double SECOND_GIFT_LIMIT = .9;
	/**
	 * Multiplied by the square of the row count in getMinimumSpentDuration, so a 5-row grid gives
	 * 25 * 1000 = 25000.
	 */
	protected static final int ATOMIC_MINIMUM_PLAY_DURATION_SECONDS = 1000;

	protected TextView mStageTextView;
	protected TextView mLevelTextView;
	protected RelativeLayout mPlayLayout;
	protected CellGridView mPlayGridView;
	protected PolylineView mPolylineView;
	protected ObjectivesGridView mObjectivesGridView;
	protected EquationTextView mEquationTextView;
	/**
	 * Game number read from the required GAME_INTENT extra; games 1 and 2 spend the one-solution
	 * power on their own.
	 */
	protected int mCurrentGame;
	protected TextView mEncourageTextView;
	protected CheckBox checkBox1,checkBox2,checkBox3,checkBox4, checkBox5;
	protected ImageView mHomeImageView;
	protected ImageView mReplayImageView;
	protected ImageView mHintImageView;
	protected ImageView mPowerImageView;
	protected Quiz mQuiz;
	/**
	 * Number of gifts for each game of the level, indexed by mIndex; each entry stays between 0
	 * and 2 because firstGameOfLevel stops filling an entry at 2.
	 */
	protected int[] mGifts;
	/**
	 * Cell of the last gift drawn in onCreate, or -1 when no gift was drawn; showSolution uses it
	 * to choose the value to reveal before anything is found.
	 */
	protected int mFirstGiftPos = -1;
	protected boolean mLevelEquationVisible = false;
	protected boolean mGameEquationVisible = false;
	/**
	 * Position of this game inside mGifts; getFilledIntent adds 1 only when advancing.
	 */
	protected int mIndex = 0;
	/**
	 * The mPrevious fields keep the values this instance received, so a replay can send them back
	 * unchanged while an advance sends the current values instead.
	 */
	protected int mPreviousAddedHints = 0;
	protected int mPreviousAddedPowers = 0;
	protected int mAddedHints = 0;
	protected int mAddedPowers = 0;
	/**
	 * Displayed counts: the stored count plus what gifts added during this level and not yet
	 * committed.
	 */
	protected int mRemainingPowers = 0;
	protected int mRemainingHints = 0;
	private Animation mEncourageAnimation;
	/**
	 * Cell position mapped to gift type 0, 1 or 2; a position drawn twice keeps only its last
	 * type, and the map is cleared after the first successful selection.
	 */
	protected Map<Integer, Integer> mGiftsMap;
	protected ImageView mPointingHandImageView;
	protected PointingHandRunnable mPointingHandRunnable;
	/**
	 * Start of the current timing interval; onResume restarts it, while onPause and
	 * setSpentDuration add the time elapsed since it to mSpentDuration.
	 */
	protected long mOldTime;
	protected long mSpentDuration;
	/**
	 * Sum of the minimum durations of the level's games played so far, added to in onCreate and
	 * passed on by the intent.
	 */
	protected long mMinimumSpentDuration;
	protected long mPreviousMinimumSpentDuration;
	protected long mPreviousSpentDuration;
	/**
	 * Level-wide success count: onCreate adds the number of searched values of each game rather
	 * than counting selections one by one.
	 */
	protected int mNbSuccessfulSelections;
	protected int mPreviousNbSuccessfulSelections;
	protected int mNbSelections;
	protected int mPreviousNbSelections;
	protected SoundPlayer mHintsSoundPlayer;

	protected TextView mRemainingHintsView;
	protected TextView mRemainingPowersView;
	/**
	 * Holds whichever counter animator is running, the hints one or the powers one, and is set
	 * back to null when it ends.
	 */
	protected ObjectAnimator mRemainingHintsAnimator;
	/**
	 * Powers dialog row view id mapped to the action it runs; passed whole to each PowersDialog
	 * that opens.
	 */
	protected Map<Integer,DissmissableRunnable> mPowersDialogClicksMap;
	/**
	 * Handlers that posted delayed gift counter animations, kept so recycle can cancel whatever is
	 * still pending.
	 */
	protected Set<Handler> mHandlerSet = new HashSet<Handler>();


	/**
	 * Order matters here: saved state must be loaded before the quiz, gifts and durations are set
	 * up, and both layout listeners need the quiz and gifts map to be ready first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Lets the hardware volume keys adjust the music stream, which the game sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		Utilities.trackScreen(this, "PlayScreen");

		Utilities.incrementNbPlayedGamesSinceLastRateMessage(this);

		mPlayLayout = (RelativeLayout) findViewById(R.id.play_game);
		mEncourageTextView = (TextView) findViewById(R.id.play_encourage);

		mHomeImageView = (ImageView) findViewById(R.id.play_home_button);
		
		mCurrentGame = getIntent().getExtras().getInt(Utilities.GAME_INTENT);

		// Present only when getFilledIntent built a replay, so the same cells and searched values
		// come back; otherwise the quiz is fetched further down.
		BaseQuiz baseQuiz = (BaseQuiz) getIntent().getExtras().getSerializable("base_quiz");

		if (baseQuiz != null) {
			mQuiz = new Quiz(mCurrentGame, baseQuiz.getCells(), baseQuiz.getSearched(), baseQuiz.getSynonym());
		}

		mPlayGridView = (CellGridView) findViewById(R.id.play_grid);
		mPolylineView = (PolylineView) findViewById(R.id.play_polyline);
		mObjectivesGridView = (ObjectivesGridView) findViewById(R.id.play_objectives);

		checkBox1 = (CheckBox) findViewById(R.id.myscore1);
		checkBox2 = (CheckBox) findViewById(R.id.myscore2);
		checkBox3 = (CheckBox) findViewById(R.id.myscore3);
		checkBox4 = (CheckBox) findViewById(R.id.myscore4);
		checkBox5 = (CheckBox) findViewById(R.id.myscore5);

		mReplayImageView = (ImageView) findViewById(R.id.play_replay);
		mHintImageView = (ImageView) findViewById(R.id.play_hint);

		mLevelTextView = (TextView) findViewById(R.id.play_level);
		mLevelTextView.setText(""+Utilities.getLevelFromGame(mCurrentGame));

		mStageTextView = (TextView) findViewById(R.id.play_stage);

		mPowerImageView = (ImageView) findViewById(R.id.play_power);

		int stage = Utilities.getStageFromLevel(Utilities.getLevelFromGame(mCurrentGame));

		mStageTextView.setText(Utilities.getStageLabel(stage));

		mRemainingHintsView = (TextView) findViewById(R.id.play_remaining_hints);

		mRemainingPowersView = (TextView) findViewById(R.id.play_remaining_powers);

		mPowersDialogClicksMap = new HashMap<Integer, DissmissableRunnable>();

		mPointingHandImageView = (ImageView) findViewById(R.id.play_pointing_hand);

		mHomeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Each entry pairs a Consumable that spends one stored power with the action that follows;
		// getPowersDialogOnClick joins them with the refresh, dismiss and tracking steps.
		mPowersDialogClicksMap.put(R.id.dialog_powers_solutions_starts_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeSolutionsStartsPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				showSolutionsStarts();
			}
		}, "Solutions Starts"));

		mPowersDialogClicksMap.put(R.id.dialog_powers_one_solution_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeShowSolutionPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				showSolution();
			}
		}, "One Solution"));

		mPowersDialogClicksMap.put(R.id.dialog_powers_game_equation_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeGameEquationPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				// With a pointing hand running, only its equation animation stops and the flag
				// stays unchanged; otherwise the game equation shows from the next refreshEquation
				// on, and an advance resets it to false.
				if (mPointingHandRunnable != null) {
					mPointingHandRunnable.stopEquationAnimation();
				} else {
					mGameEquationVisible = true;
				}
			}
		}, "Equation for one Game"));

		mPowersDialogClicksMap.put(R.id.dialog_powers_level_equation_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeLevelEquationPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				if (mPointingHandRunnable != null) {
					mPointingHandRunnable.stopEquationAnimation();
				} else {
					mLevelEquationVisible = true;
				}
			}
		}, "Equation for one Level"));

		mPowersDialogClicksMap.put(R.id.dialog_powers_all_solutions_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeShowAllSolutionsPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				showAllSolutions();
			}
		}, "All Solutions"));

		mPowersDialogClicksMap.put(R.id.dialog_powers_unlock_level_tr, getPowersDialogOnClick(new Consumable() {

			@Override
			public boolean consume() {
				return Utilities.consumeUnlockLevelPower();
			}
		}, new Runnable() {

			@Override
			public void run() {
				// Moves the active level past this one only when it has not passed it yet; for
				// example, playing level 3 with active level 3 advances to the level after 3,
				// while an active level of 5 is left alone.
				int activeLevel = Utilities.getCurrentActiveLevel();
				if (activeLevel <= Utilities.getLevelFromGame(mCurrentGame)) {
					int advancedActiveLevel = Utilities.getNextLevel(Utilities.getLevelFromGame(mCurrentGame));
					Utilities.advanceToLevel(advancedActiveLevel);
				}
				Utilities.trackEvent(PlayActivity.this, Utilities.PLAY_CATEGORY, Utilities.UNLOCK_LEVEL_ACTION, Utilities.getLevelActionLabel(Utilities.getCurrentActiveLevel()), 1L);
				Utilities.setNewLevelCompleted(true);
				finish();
			}
		}, "Unlock Level"));

		// The NB_SELECTIONS extra exists only in intents from getFilledIntent, so its absence
		// marks the level's first game, which draws the gifts for the whole level.
		if (getIntent().hasExtra(NB_SELECTIONS_INTENT)) {
			loadIntent(getIntent().getExtras());
		} else {
			firstGameOfLevel();
		}

		// Read now but run only after the cell launch animation, so an action that triggered a
		// reset is replayed on the new grid.
		final Runnable finalOnLaunchRunnable = getOnResetRunnable();

		// Checks one box per game already reached in the level; setLevelProgress never clears a
		// box.
		setLevelProgress(Utilities.getGameOrderInLevel(mCurrentGame));

		// Reached when no replayed base quiz came with the intent.
		if (mQuiz == null) {
			mQuiz = Utilities.getQuiz(mCurrentGame, new NoOverlayPathValidator());
		}

		mPolylineView.setNbColumns(mQuiz.getNbColumns());
		mPlayGridView.setAdapter(new QuizGridAdapter(this, mQuiz));
		mPlayGridView.setNumColumns(mQuiz.getNbColumns());
		mPlayGridView.addCellTouchingListener(mQuiz);
		mObjectivesGridView.setNumColumns(3);
		mObjectivesGridView.setAdapter(new ObjectivesGridAdapter(this,mQuiz));
		// Every view that draws quiz state is registered before the activity, so they have updated
		// by the time the activity's callbacks run.
		mQuiz.addGridChangesListener(mPolylineView);
		mQuiz.addGridChangesListener(mPlayGridView);
		mQuiz.addGridChangesListener(mObjectivesGridView);
		mEquationTextView = (EquationTextView) findViewById(R.id.play_equation);
		mEquationTextView.setQuiz(mQuiz);
		mQuiz.addGridChangesListener(this);			

		mReplayImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reset(null);
			}
		});

		mHintImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hint();
			}
		});

		mPowerImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PowersDialog powersDialog = new PowersDialog(PlayActivity.this, mPowersDialogClicksMap);
				powersDialog.show();
			}
		});					

		// Starts timing this game; the minimum is added because a loaded value already holds the
		// sum for earlier games, and a first game starts from 0.
		mOldTime = Utilities.getCurrentTime();
		mMinimumSpentDuration += getMinimumSpentDuration();

		refreshRemainingHints();

		refreshRemainingPowers();

		mGiftsMap = new HashMap<Integer, Integer>();

		Utilities.setGameAsPlayed(mCurrentGame);

		// Draws mGifts[mIndex] gifts, each with its own random cell and type; for example, a type
		// draw of .75 gives type 1. A repeated cell overwrites the earlier gift there, so fewer
		// gifts can appear than were counted.
		for (int i=0; i<mGifts[mIndex]; ++i) {
			double typeDraw = Math.random();
			double positionDraw = Math.random();
			mFirstGiftPos = (int) (positionDraw * mQuiz.getNbCells());
			if (typeDraw < FIRST_GIFT_LIMIT) {
				mGiftsMap.put(mFirstGiftPos, 0);
			} else if (typeDraw < SECOND_GIFT_LIMIT) {
				mGiftsMap.put(mFirstGiftPos, 1);
			} else {
				mGiftsMap.put(mFirstGiftPos, 2);
			}
		}

		// Gift images are set from a global layout callback that removes itself, so it runs once
		// after the grid has laid out its cells.
		mPlayGridView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {	
				for (Map.Entry<Integer, Integer> entry : mGiftsMap.entrySet()) {
					ImageView giftView = mPlayGridView.getGiftView(entry.getKey());
					giftView.setVisibility(View.VISIBLE);

					switch (entry.getValue()) {
					case 0:
						giftView.setImageResource(R.drawable.gift0);
						break;
					case 1:
						giftView.setImageResource(R.drawable.gift1);
						break;
					case 2:
						giftView.setImageResource(R.drawable.gift2);
						break;
					}
				}

				mPlayGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Starts the cell launch animation once, with the reset runnable, which may be null.
		mPlayGridView.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mPlayGridView.launchCells(finalOnLaunchRunnable);
				mPlayGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);			
			}
		});

		// On a replay loadIntent restored the count from before this game, so adding this quiz's
		// searched values again does not count them twice.
		mNbSuccessfulSelections += mQuiz.getNbSearched();

		// There is no open dialog here, so the dismiss action is empty; if no power is left, the
		// insufficient-powers toast shows instead.
		if (mCurrentGame == 1 || mCurrentGame == 2) {
			// The first two games use the one solution power automatically.
			mPowersDialogClicksMap.get(R.id.dialog_powers_one_solution_tr).run(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Turns the RunnableEnum passed by reset into the action to replay; returns null when the
	 * extra is absent or has another value. The hint action spends a hint again inside hint(),
	 * while the three solution actions spend no power here.
	 */
	protected Runnable getOnResetRunnable() {
		RunnableEnum runnableEnum = (RunnableEnum) getIntent().getExtras().getSerializable(RESET_RUNNABLE_INTENT);

		if (runnableEnum != null) {
			switch (runnableEnum) {
			case HINT:
				return new Runnable() {

					@Override
					public void run() {
						hint();
					}
				};
			case SHOW_SOLUTION:
				return new Runnable() {

					@Override
					public void run() {
						showSolution();
					}
				};
			case SHOW_ALL_SOLUTIONS:
				return new Runnable() {

					@Override
					public void run() {
						showAllSolutions();
					}
				};
			case SHOW_SOLUTIONS_STARTS:
				return new Runnable() {

					@Override
					public void run() {
						showSolutionsStarts();
					}
				};
			default:
				break;
			}
		}

		return null;
	}

	/**
	 * Checks the first levelProgress boxes, capped at five; for example, 3 checks boxes 1 to 3,
	 * and 0 or less changes nothing.
	 */
	private void setLevelProgress(int levelProgress) {
		if (levelProgress <= 0) {
			return;
		}

		if (levelProgress >= 1) {
			checkBox1.setChecked(true);
		}

		if (levelProgress >= 2) {
			checkBox2.setChecked(true);
		}

		if (levelProgress >= 3) {
			checkBox3.setChecked(true);
		}

		if (levelProgress >= 4) {
			checkBox4.setChecked(true);
		}	

		if (levelProgress >= 5) {
			checkBox5.setChecked(true);
		}
	}

	/**
	 * The tracked value is 1 only when the level played is the active level.
	 */
	protected void firstGameOfLevel() {
		int level = Utilities.getLevelFromGame(mCurrentGame);
		Utilities.trackEvent(this, Utilities.PLAY_CATEGORY, Utilities.PLAY_LEVEL_ACTION, Utilities.getLevelActionLabel(level), (level == Utilities.getCurrentActiveLevel()) ? 1L : 0L);

		int nbGifts = 0;

		int nbGamesInLevel;
		nbGamesInLevel = Utilities.getNbGamesInLevel(mCurrentGame);
		mGifts = new int[nbGamesInLevel];
		// Between 1 and 30 gifts are drawn for the whole level.
		nbGifts = (int) (Math.random() * 30) + 1;

		List<Integer> challengedIndexes = new LinkedList<Integer>();

		for (int i=0; i<mGifts.length; ++i) {
			challengedIndexes.add(i);
		}

		// Each gift goes to a random game still below 2 gifts; the loop also ends when every game
		// is full, so 4 games take at most 8 gifts even if 30 were drawn.
		for (int j=0; j<nbGifts && challengedIndexes.size() > 0; ++j) {
			double draw = Math.random();
			int index = (int) (draw * challengedIndexes.size());
			int levelIndex = challengedIndexes.get(index);
			++mGifts[levelIndex];
			if (mGifts[levelIndex] >= 2) {
				// Removes by value, not by list index, so the game index itself leaves the
				// candidates.
				challengedIndexes.remove(Integer.valueOf(levelIndex));
			}
		}
	}

	/**
	 * Restores level state from the extras; each mPrevious field is set to the loaded value so
	 * that a replay of this game sends the same values back.
	 */
	protected void loadIntent(Bundle extras) {
		mPreviousNbSelections = extras.getInt(PREVIOUS_NB_SELECTIONS_INTENT);
		mPreviousSpentDuration = extras.getLong(PREVIOUS_SPENT_DURATION_INTENT);
		mNbSelections = extras.getInt(NB_SELECTIONS_INTENT);
		mNbSuccessfulSelections = extras.getInt(NB_SUCCESSFUL_SELECTIONS_INTENT);
		// The two previous values loaded above are read straight from their own extras; they mark
		// where this game's own selections and time start, which quizCompleted subtracts.
		mPreviousNbSuccessfulSelections = mNbSuccessfulSelections;
		mSpentDuration = extras.getLong(SPENT_DURATION_INTENT);
		mMinimumSpentDuration = extras.getLong(MINIMUM_SPENT_DURATION_INTENT);
		mPreviousMinimumSpentDuration = mMinimumSpentDuration;
		setLevelProgress(extras.getInt(LEVEL_PROGRESS_INTENT));
		mLevelEquationVisible = extras.getBoolean(LEVEL_EQUATION_VISIBLE_INTENT);
		mGameEquationVisible = extras.getBoolean(GAME_EQUATION_VISIBLE_INTENT);
		mGifts = extras.getIntArray(GIFTS_ARRAY_INTENT);
		mIndex = extras.getInt(GAME_INDEX_INTENT);
		mAddedHints = extras.getInt(ADDED_HINTS_INTENT);
		mAddedPowers = extras.getInt(ADDED_POWERS_INTENT);
		mPreviousAddedHints = mAddedHints;
		mPreviousAddedPowers = mAddedPowers;
	}

	/**
	 * Builds the click action for one power: on success the count is refreshed, the dialog is
	 * dismissed, the use is tracked and then the action runs; on failure the dialog stays open and
	 * a toast shows.
	 */
	protected DissmissableRunnable getPowersDialogOnClick(final Consumable consumable, final Runnable runnable, final String powerName) {
		return new DissmissableRunnable() {

			@Override
			public void run(Runnable dismiss) {
				if (consumable.consume()) {
					refreshRemainingPowers();
					dismiss.run();
					Utilities.trackEvent(PlayActivity.this, Utilities.PLAY_CATEGORY, Utilities.USE_POWER_ACTION, powerName, (long) mCurrentGame);
					runnable.run();
				} else {
					Toast.makeText(PlayActivity.this, "Insufficient powers !", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Minimum expected duration grows with the square of the row count: 4 rows give 16 * 1000 =
	 * 16000.
	 */
	private long getMinimumSpentDuration() {
		int nbRows = mQuiz.getNbRows();
		double rows = Math.pow(nbRows, 2.);
		double atomicRows = rows * ATOMIC_MINIMUM_PLAY_DURATION_SECONDS;

		return (long) atomicRows;
	}

	/**
	 * Includes hints won from gifts in this level that are not yet stored.
	 */
	protected void refreshRemainingHints() {
		mRemainingHints = Utilities.getRemainingHints() + mAddedHints;
		mRemainingHintsView.setText(Utilities.nbRemainingHintsToString(mRemainingHints));
	}

	protected void refreshRemainingPowers() {
		mRemainingPowers = Utilities.getRemainingPowers() + mAddedPowers;
		mRemainingPowersView.setText(Utilities.nbRemainingHintsToString(mRemainingPowers));
	}

	/**
	 * Restarts this same game in a new instance, without a transition, using the values from the
	 * start of this game except the level-wide selection count and spent time, which keep their
	 * current values.
	 */
	protected void reset(RunnableEnum runnableEnum) {
		// The time of the abandoned try counts, so it is added before the intent is built.
		setSpentDuration();
		startActivityForResult(getFilledIntent(false, runnableEnum), Utilities.PLAY_ACTIVITY_REQUEST_CODE);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Counts are refreshed first because this also runs as a replayed reset action, where no power
	 * was spent in this instance.
	 */
	protected void showSolution() {
		refreshRemainingPowers();
		Integer unfound = mQuiz.getUnfoundValue();
		// Before any value is found, the value to reveal is taken from the last gift's cell when
		// one was drawn.
		if (mQuiz.getFoundValues().size() == 0) {
			if (mFirstGiftPos != -1) {
				unfound = mQuiz.getUnfoundValue(mFirstGiftPos);
			}
		}
		// Reveals only when the paths found so far fit the computed combination; when every value
		// is found, unfound is null and nothing happens.
		if (isTrueSolution() && unfound != null) {
			List<Integer>[] combination = mQuiz.getCombination();
			if (combination != null) {
				mQuiz.showSolution(combination[unfound.intValue()]);
			}
		} else if (unfound != null) {
			// The dialog's button resets the game and asks the new instance to run showSolution
			// again.
			new ImpossibleSolutionDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reset(RunnableEnum.SHOW_SOLUTION);
				}
			}, mCurrentGame).show();
		}
	}

	/**
	 * The listener override of the same name below opens the impossible-solution dialog when the
	 * combination is null.
	 */
	protected void showAllSolutions() { 
		refreshRemainingPowers();
		List<Integer>[] combination = mQuiz.getCombination();
		mQuiz.showAllSolutions(combination);
	}

	protected void showSolutionsStarts() {
		refreshRemainingPowers();
		List<Integer>[] combination = mQuiz.getCombination();
		mQuiz.showSolutionsStarts(combination);
	}

	/**
	 * Spends a stored hint through Utilities; when every value is already found, the hint is still
	 * spent and nothing is shown.
	 */
	protected void hint() {
		if (Utilities.consumeHint())
		{
			refreshRemainingHints();
			Utilities.trackEvent(this, Utilities.PLAY_CATEGORY, Utilities.USE_POWER_ACTION, "Hint", (long) mCurrentGame);

			Integer unfound = mQuiz.getUnfoundValue();

			if (unfound != null) {
				if (isTrueSolution()) {
					List<Integer>[] combination = mQuiz.getCombination();
					// Marks the first cell of the unfound value's path in the combination.
					mQuiz.hint(combination[unfound].get(0), unfound);
				} else {
					new ImpossibleSolutionDialog(this, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							reset(RunnableEnum.HINT);
						}
					}, mCurrentGame).show();
				}
			}
		}
	}

	/**
	 * Any selection removes the pointing hand: the third child of the play layout is removed and
	 * the runnable is stopped and dropped, so this happens only once.
	 */
	@Override
	public void cellSelected() {
		refreshEquation();

		if (mPointingHandRunnable != null) {
			mPlayLayout.removeViewAt(2);
			mPointingHandRunnable.stop();
			mPointingHandRunnable = null;
		}
	}

	@Override
	public void cellDiscarded(int position) {
		refreshEquation();
	}

	/**
	 * Shows a floating "+N s" label, for example "+25s", that hides itself and clears its
	 * animation when the animation ends.
	 */
	protected void addSeconds(final int seconds) {
		mEncourageAnimation = AnimationUtils.loadAnimation(this, R.anim.encourage);
		mEncourageAnimation.setFillEnabled(false);
		mEncourageTextView.setTypeface(GothicTextView.getFont(this));
		mEncourageTextView.setTextSize(32);
		mEncourageTextView.setTextColor(getResources().getColor(R.color.active_cell_foreground_start));
		mEncourageTextView.setVisibility(View.VISIBLE);
		mEncourageTextView.setText("+" + seconds + "s");

		mEncourageAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Nothing to do
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Nothing to do
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mEncourageTextView.setVisibility(View.GONE);
				mEncourageTextView.clearAnimation();
			}
		});

		mEncourageTextView.startAnimation(mEncourageAnimation);
	}

	/**
	 * Order of work on a successful path: the automatic power for the first two games, the
	 * equation, the selection count, and then gifts, which are settled only on the first success
	 * because the map is cleared afterwards.
	 */
	@Override
	public void successfulCellSelection() {
		if (mCurrentGame == 1 || mCurrentGame == 2) {
			// The first two games use the one solution power automatically.
			mPowersDialogClicksMap.get(R.id.dialog_powers_one_solution_tr).run(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		refreshEquation();

		// Counts every completed selection, successful or failing, for the level totals.
		mNbSelections++;
		
		if (!mGiftsMap.isEmpty()) {

			SolutionPath lastPath = mQuiz.getLastSolutionPath();
			int nbSeconds = 0;
			int nbNewHints = 0;
			int nbNewPowers = 0;

			// Only gifts on the path pay: type 0 gives 1 hint, type 1 gives 3 hints and 1 power,
			// type 2 gives 3 hints and 3 powers; a path over one type 0 and one type 1 gift gives
			// 4 hints and 1 power.
			for (final Map.Entry<Integer, Integer> entry : mGiftsMap.entrySet()) {
				if (lastPath.containsHighlightedCell(entry.getKey())) {
					switch (entry.getValue()) {
					case 0:
						++nbNewHints;
						break;
					case 1:
						nbNewHints += 3;
						++nbNewPowers;
						break;
					case 2:
						nbNewHints += 3;
						nbNewPowers += 3;
						break;
					}
				}
			}

			mAddedHints += nbNewHints;
			mAddedPowers += nbNewPowers;

			// The counter animation waits for the gift zoom duration so it follows the opening
			// gifts; the handler is kept so recycle can cancel it.
			Handler handler = new Handler();
			mHandlerSet.add(handler);

			final int finalNbNewHints = nbNewHints;
			final int finalNbNewPowers = nbNewPowers;
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startHintsAnimation(finalNbNewHints, finalNbNewPowers, null);
				}
			}, getResources().getInteger(R.integer.gift_zoom_duration));

			// Gifts off the path are hidden for good; those on it add 10 seconds for type 0 and 15
			// for type 1, so the example above shows "+25s", and type 2 adds none.
			for (final Map.Entry<Integer, Integer> entry : mGiftsMap.entrySet()) {
				final ImageView giftView = mPlayGridView.getGiftView(entry.getKey());

				if (!lastPath.containsHighlightedCell(entry.getKey())) {
					giftView.setVisibility(View.GONE);
				} else {
					if (entry.getValue() == 0) {
						nbSeconds += 10;
					} else if (entry.getValue() == 1){
						nbSeconds += 15;
					}

					Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.gift_zoom_in);
					zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							// Nothing to do	
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							// Nothing to do
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							switch (entry.getValue()) {
							case 0:
								giftView.setImageResource(R.drawable.gift0_open);
								break;

							case 1:
								giftView.setImageResource(R.drawable.gift1_open);
								break;

							case 2:
								giftView.setImageResource(R.drawable.gift2_open);
								break;
							}								

							SoundPlayer.newInstance().play(PlayActivity.this, R.raw.open, true);
						}
					});
					giftView.startAnimation(zoomInAnimation);
				}
			}
			if (nbSeconds > 0) {
				addSeconds(nbSeconds);
			}
			mGiftsMap.clear();
		}
	}

	/**
	 * A failing selection still counts as a selection, which lowers the success ratio used in the
	 * statistics.
	 */
	@Override
	public void failingCellSelection(SolutionPath solutionPath) {
		refreshEquation();
		mNbSelections++;
	}

	/**
	 * Shows the equation of the path being drawn once the game or the level equation power is
	 * bought.
	 */
	protected void refreshEquation() {
		// The game flag is reset on every advance, while the level flag is carried through the
		// whole level by the intent.
		boolean visible = mGameEquationVisible || mLevelEquationVisible;
		mEquationTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			mEquationTextView.refreshEquation();
		}
	}

	/**
	 * Chains the reward display: hints view zooms in, its counter climbs, it zooms out, then the
	 * powers view does the same, and onEnd runs last. With no new hints the powers steps are
	 * skipped, which gifts never cause because a power always comes with hints.
	 */
	protected void startHintsAnimation(final int nbNewHints, final int nbNewPowers, final Runnable onEnd) {
		// Created lazily because onPause releases it and sets it to null, and the setters driven
		// by the animators play through it.
		if (mHintsSoundPlayer == null) {
			mHintsSoundPlayer = SoundPlayer.newInstance();
		}
		if (nbNewHints > 0) {
			final ScaleAnimation zoomIn1 = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			zoomIn1.setInterpolator(new BounceInterpolator());
			zoomIn1.setDuration(300);
			zoomIn1.setFillEnabled(true);
			zoomIn1.setFillAfter(true);
			zoomIn1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Nothing to do
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					// Nothing to do
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The animator calls setRemainingHints by property name for each step; the
					// count climbs 100 ms per hint, so 4 hints take 400 ms.
					ObjectAnimator remainingHintsAnimator = ObjectAnimator.ofInt(PlayActivity.this, "remainingHints", mRemainingHints, mRemainingHints + nbNewHints);
					mRemainingHintsAnimator = remainingHintsAnimator;
					remainingHintsAnimator.setDuration(nbNewHints * 100);
					remainingHintsAnimator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							// Nothing to do
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
							// Nothing to do
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mRemainingHintsAnimator = null;

							ScaleAnimation zoomOut1 = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
							zoomOut1.setInterpolator(new BounceInterpolator());
							zoomOut1.setDuration(300);
							zoomOut1.setFillEnabled(true);
							zoomOut1.setFillAfter(true);
							mRemainingHintsView.startAnimation(zoomOut1);
							
							// Powers animate only after the hints view has zoomed back.
							if (nbNewPowers > 0) {									
								ScaleAnimation zoomIn2 = new ScaleAnimation(1, 2, 1, 2, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
								zoomIn2.setInterpolator(new BounceInterpolator());
								zoomIn2.setDuration(300);
								zoomIn2.setFillEnabled(true);
								zoomIn2.setFillAfter(true);
								zoomIn2.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
										// Nothing to do
									}

									@Override
									public void onAnimationRepeat(Animation animation) {
										// Nothing to do
									}

									@Override
									public void onAnimationEnd(Animation animation) {
										
										ObjectAnimator remainingPowersAnimator = ObjectAnimator.ofInt(PlayActivity.this, "remainingPowers", mRemainingPowers, mRemainingPowers + nbNewPowers);
										mRemainingHintsAnimator = remainingPowersAnimator;
										remainingPowersAnimator.setDuration(nbNewPowers * 100);
										remainingPowersAnimator.addListener(new Animator.AnimatorListener() {

											@Override
											public void onAnimationStart(Animator animator) {
												// Nothing to do
											}

											@Override
											public void onAnimationRepeat(Animator animator) {
												// Nothing to do
											}

											@Override
											public void onAnimationEnd(Animator animator) {
												mRemainingHintsAnimator = null;

												ScaleAnimation zoomOut2 = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
												zoomOut2.setInterpolator(new BounceInterpolator());
												zoomOut2.setDuration(300);
												zoomOut2.setFillEnabled(true);
												zoomOut2.setFillAfter(true);
												zoomOut2.setAnimationListener(new Animation.AnimationListener() {

													@Override
													public void onAnimationStart(Animation animation) {
														// Nothing to do
													}

													@Override
													public void onAnimationRepeat(Animation animation) {
														// Nothing to do
													}

													@Override
													public void onAnimationEnd(Animation animation) {
														if (onEnd != null) {
															onEnd.run();
														}
													}
												});
												mRemainingPowersView.startAnimation(zoomOut2);
											}

											@Override
											public void onAnimationCancel(Animator animator) {
												// Nothing to do
											}
										});
										remainingPowersAnimator.start();
									}
								});
								mRemainingPowersView.startAnimation(zoomIn2);
							} else if (onEnd != null) {
								onEnd.run();
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							// Nothing to do
						}
					});
					remainingHintsAnimator.start();
				}
			});

			mRemainingHintsView.startAnimation(zoomIn1);
		} else if (onEnd != null) {
			onEnd.run();
		}
	}

	/**
	 * True when a value is still unfound, a combination exists and every path found so far matches
	 * some searched value both in its cell text and in its cells; with no path found yet only the
	 * first two conditions count. When all values are found it returns false.
	 */
	public boolean isTrueSolution(){	

		Integer unfound = mQuiz.getUnfoundValue();
		// Found paths are copied cell by cell so the checks below work on plain index lists.
		List<SolutionPath> allSolutionPaths = mQuiz.getAllSolutionPaths();
		List<List<Integer>> highlightedCellsList = new ArrayList<List<Integer>>();
		String[] cellsTmp = mQuiz.getCells();
		String[] searchedTmp = mQuiz.getSearched();
		if(allSolutionPaths.size()>0){
			for (int i=0; i<allSolutionPaths.size(); i++) {
				highlightedCellsList.add(new ArrayList<Integer>());
				for (int j=0; j<allSolutionPaths.get(i).getHighlightedCellsList().size(); j++) {
					highlightedCellsList.get(i).add(allSolutionPaths.get(i).getHighlightedCellsList().get(j));
				}
			}
		}

		if (unfound != null) {
			List<Integer>[] combination = mQuiz.getCombination() ;
			// Second combination computed from the quiz id, column count and code map; it is the
			// one the found paths are compared with.
			List<Integer>[] combinationTmp = Utilities.getCombination(mQuiz.getId(), mQuiz.getNbColumns(), mQuiz.getCodeMap());
			boolean answerExist = false;

			if(highlightedCellsList.size()>0) answerExist = false;
			else answerExist = true;
			// setting highlighted formatted cells
			String[] highlightedFormattedCells = new String[highlightedCellsList.size()];
			// Joins the cell texts along each path; for cells "A", "B", "C", a path [0, 1] gives
			// "AB".
			String[] searchedFormattedCells = new String[searchedTmp.length];
			for (int i=0; i<searchedTmp.length; i++) {
				searchedFormattedCells[i] = "";
				for(int j=0; j<combinationTmp[i].size(); j++){
					searchedFormattedCells[i] += cellsTmp[combinationTmp[i].get(j)];
				}
			}
			for (int i=0; i<highlightedCellsList.size(); i++) {
				highlightedFormattedCells[i] = "";
				for(int j=0; j<highlightedCellsList.get(i).size(); j++){
					highlightedFormattedCells[i] += cellsTmp[highlightedCellsList.get(i).get(j)];
				}
			}
			// A found path passes when some searched value has the same joined text and contains
			// all its cells; the first found path that passes no searched value ends the check
			// with false.
			exterior:
				for (int i=0; i<highlightedCellsList.size(); i++) {
					for(int j=0; j<searchedTmp.length; j++){
						if(highlightedFormattedCells[i].equals(searchedFormattedCells[j])){
							answerExist = equalLists(highlightedCellsList.get(i), combinationTmp[j]);
							if(answerExist) {

								break;
							}
						}
					}
					if (!answerExist) {
						break exterior;
					}
				}
			// No found paths means nothing can conflict with the combination.
			if(highlightedCellsList.size()==0) answerExist = true;
			return (combination != null && answerExist);
		}

		return false;
	}

	/**
	 * True when every element of one occurs in two; order, repeats and extra elements of two are
	 * ignored, so [1, 2] against [2, 1, 5] gives true and an empty one gives true.
	 */
	public <T> boolean equalLists(List<T> one, List<T> two){     
		Iterator<T> i = one.iterator();
		boolean answerExist = true;
		while(i.hasNext()){
			if(!two.contains(i.next())){
				answerExist = false;
				break;
			}
		}
		return answerExist;
	}
	
	/**
	 * Distinct elements of both lists, in the order a HashSet returns them.
	 */
	public <T> List<T> union(List<T> list1, List<T> list2) {
		Set<T> set = new HashSet<T>();
		set.addAll(list1);
		set.addAll(list2);
		return new ArrayList<T>(set);
	}

	/**
	 * Setter driven by the "remainingHints" animator; the tick plays only when the value actually
	 * changes, and the sound player must already exist.
	 */
	public void setRemainingHints(int value) {
		if (value != mRemainingHints) {
			mHintsSoundPlayer.play(this, R.raw.tick, false);
			mRemainingHints = value;
			mRemainingHintsView.setText(Utilities.nbRemainingHintsToString(mRemainingHints));
		}
	}

	public void setRemainingPowers(int value) {
		if (value != mRemainingPowers) {
			mHintsSoundPlayer.play(this, R.raw.power, false);
			mRemainingPowers = value;
			mRemainingPowersView.setText(Utilities.nbRemainingHintsToString(mRemainingPowers));
		}
	}

	/**
	 * A new timing interval starts each time the screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mOldTime = Utilities.getCurrentTime();
	}

	/**
	 * Time up to the pause is added to the spent duration, and the sound player is released.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mSpentDuration += Utilities.getCurrentTime() - mOldTime;

		if (mHintsSoundPlayer != null) {
			mHintsSoundPlayer.release(true);
			mHintsSoundPlayer = null;
		}
	}

	/**
	 * Called before reset hands state on and before quizCompleted computes statistics.
	 */
	protected void setSpentDuration() {
		mSpentDuration += Utilities.getCurrentTime() - mOldTime;
	}

	protected void completeGame() {
		// Level statistics use the level-wide totals: successful selections over all selections,
		// total time and total minimum time.
		LevelStatistics levelStatistics = new LevelStatistics((float) mNbSuccessfulSelections / mNbSelections, mSpentDuration, mMinimumSpentDuration);
		// Any game but the last starts the next game with advanced state and closes this one.
		if (!Utilities.isLastGameOfLevel(mCurrentGame)) {
			startActivityForResult(getFilledIntent(true, null), 1);
			overridePendingTransition(0, 0);
			finish();
		} else {	
			int level = Utilities.getLevelFromGame(mCurrentGame);
			// A level finished for the first time stores its statistics and moves the active level
			// on; a replayed level keeps the better of the old and new statistics.
			if (Utilities.getCurrentActiveLevel() <= level) {
				Utilities.setNewLevelCompleted(true);
				Utilities.putLevelStatistics(level, levelStatistics);
				Utilities.advanceCurrentActiveLevel();
			} else {
				LevelStatistics previousLevelStatistics = Utilities.getLevelStatistics(level);
				LevelStatistics finalLevelStatistics = LevelStatistics.betterLevelStatistics(previousLevelStatistics, levelStatistics);
				Utilities.putLevelStatistics(level, finalLevelStatistics);
			}

			// The dialog's button finishes the activity, and dismissing the dialog goes back.
			LevelDialog dialog = new LevelDialog(this, R.drawable.next_button, false, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();	
				}
			}, level, true, levelStatistics);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					onBackPressed();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Gift rewards are stored now and the counters zeroed, so the intent for the next game does
	 * not carry them again.
	 */
	@Override
	public void quizCompleted() {
		setSpentDuration();
		Utilities.addHints(mAddedHints);
		Utilities.addPowers(mAddedPowers);
		mAddedHints = 0;
		mAddedPowers = 0;

		// Statistics for this game alone: for example, 3 searched values found in 7 selections
		// made since this game's start give 3/7, timed from this game's start duration.
		LevelStatistics levelStatistics = new LevelStatistics((float) mQuiz.getNbSearched() / (mNbSelections - mPreviousNbSelections), mSpentDuration - mPreviousSpentDuration, getMinimumSpentDuration());

		Animation encourageNiceAnimation = AnimationUtils.loadAnimation(this, R.anim.encourage2);
		// Two stars show one of three weak messages and three stars one of three strong messages
		// with another animation; any other count shows no message, but completeGame still runs
		// when the animation ends.
		if(levelStatistics.getNbStars() == 2) {
				mEncourageTextView.setTypeface(GothicTextView.getFont(this));
				mEncourageTextView.setTextColor(getResources().getColor(R.color.encourage_second_level_color));
				mEncourageTextView.setVisibility(View.VISIBLE);
				int msg = (int) (Math.random() * 3);
				switch (msg) {
				case 0:
					mEncourageTextView.setText(getString(R.string.WEAK_ENCOURAGE_MSG_1));
					break;
				case 1:
					mEncourageTextView.setText(getString(R.string.WEAK_ENCOURAGE_MSG_2));
					break;
				case 2:
					mEncourageTextView.setText(getString(R.string.WEAK_ENCOURAGE_MSG_3));
					break;
				}
				SoundPlayer.newInstance().play(this, R.raw.nice, true);
			} else if (levelStatistics.getNbStars() == 3) {
				mEncourageTextView.setVisibility(View.VISIBLE);
				int msg = (int) (Math.random() * 3);
				switch (msg) {
				case 0:
					mEncourageTextView.setText(getString(R.string.STRONG_ENCOURAGE_MSG_1));
					break;
				case 1:
					mEncourageTextView.setText(getString(R.string.STRONG_ENCOURAGE_MSG_2));
					break;
				case 2:
					mEncourageTextView.setText(getString(R.string.STRONG_ENCOURAGE_MSG_3));
					break;
				}
				SoundPlayer.newInstance().play(this, R.raw.wonderful, true);
				encourageNiceAnimation = AnimationUtils.loadAnimation(this, R.anim.encourage);
			}

		encourageNiceAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Nothing to do.
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Nothing to do.
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				completeGame();
			}
		});

		mEncourageTextView.startAnimation(encourageNiceAnimation);
	}

	/**
	 * An advance sends the next game number, moves every previous value to the current one, adds 1
	 * to the index and clears the game equation. A replay keeps the same game, previous values and
	 * base quiz. For example, starting at 10 selections, making 4 and replaying sends 14 now and
	 * 10 as previous.
	 */
	protected Intent getFilledIntent(boolean advance, RunnableEnum runnableEnum) {
		Intent newActivityIntent = new Intent(this, getClass());
		// Level progress is the order of the game this intent leaves, not the one it opens.
		newActivityIntent.putExtra(Utilities.GAME_INTENT, advance ? Utilities.getNextGame(mCurrentGame) : mCurrentGame);
		newActivityIntent.putExtra(PREVIOUS_NB_SELECTIONS_INTENT, advance ? mNbSelections : mPreviousNbSelections);
		newActivityIntent.putExtra(PREVIOUS_SPENT_DURATION_INTENT, advance ? mSpentDuration : mPreviousSpentDuration);
		newActivityIntent.putExtra(NB_SELECTIONS_INTENT, mNbSelections);
		newActivityIntent.putExtra(NB_SUCCESSFUL_SELECTIONS_INTENT, advance ? mNbSuccessfulSelections : mPreviousNbSuccessfulSelections);
		newActivityIntent.putExtra(SPENT_DURATION_INTENT, mSpentDuration);
		newActivityIntent.putExtra(MINIMUM_SPENT_DURATION_INTENT, advance ? mMinimumSpentDuration : mPreviousMinimumSpentDuration);
		newActivityIntent.putExtra(LEVEL_PROGRESS_INTENT, Utilities.getGameOrderInLevel(mCurrentGame));
		newActivityIntent.putExtra(LEVEL_EQUATION_VISIBLE_INTENT, mLevelEquationVisible);
		newActivityIntent.putExtra(GIFTS_ARRAY_INTENT, mGifts);
		newActivityIntent.putExtra(GAME_INDEX_INTENT, mIndex + (advance ? 1 : 0));
		newActivityIntent.putExtra(ADDED_HINTS_INTENT, advance ? mAddedHints : mPreviousAddedHints);
		newActivityIntent.putExtra(ADDED_POWERS_INTENT, advance ? mAddedPowers : mPreviousAddedPowers);
		newActivityIntent.putExtra(RESET_RUNNABLE_INTENT, runnableEnum);
		newActivityIntent.putExtra(GAME_EQUATION_VISIBLE_INTENT, advance ? false : mGameEquationVisible);
		// Only a replay passes the quiz back, so the same cells reappear instead of a fresh fetch.
		if (!advance) {
			newActivityIntent.putExtra("base_quiz", new BaseQuiz(mQuiz.getId(), mQuiz.getCells(), mQuiz.getSearched(), mQuiz.getSynonym()));
		}
		newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		return newActivityIntent;
	}

	/**
	 * A null combination means the paths found cannot be completed; the dialog offers a reset that
	 * replays this power in the new instance.
	 */
	@Override
	public void showAllSolutions(List<Integer>[] combination) {
		if (combination == null) {
			new ImpossibleSolutionDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reset(RunnableEnum.SHOW_ALL_SOLUTIONS);
				}
			}, mCurrentGame).show();
		}
	}

	@Override
	public void showSolutionsStarts(List<Integer>[] combination) {
		if (combination == null) {
			new ImpossibleSolutionDialog(PlayActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reset(RunnableEnum.SHOW_SOLUTIONS_STARTS);
				}
			}, mCurrentGame).show();
		}
	}

	/**
	 * Callbacks this activity does not act on; the views registered with the quiz handle them.
	 */
	@Override
	public void startShowSolution(List<Integer> combination) { }

	@Override
	public void stopShowSolution() { }

	@Override
	public void setQuiz(Quiz quiz) { }
	
	@Override
	public void hint(int pos, int objectiveIndex) { }
	
	/**
	 * Cancels pending gift counter animations and stops the pointing hand, if any.
	 */
	@Override
	public void recycle() {
		for (Handler handler : mHandlerSet) {
			handler.removeCallbacksAndMessages(null);
		}

		if (mPointingHandRunnable != null) {
			mPointingHandRunnable.stop();
		}
	}
	
	/**
	 * The quiz is recycled every time the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mQuiz.recycle();
	}
}
