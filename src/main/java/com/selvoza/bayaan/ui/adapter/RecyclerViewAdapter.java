/*
 * Binds an array of stages to stage cards in a RecyclerView, reading five levels from each stage.
 * For each card it sets the stage texts and colours the header by whether the stage has been
 * reached. For each level it draws the number, the grid size, and either the star count or the
 * locked look, using Utilities. The current active level gets a pulsing button, started by a
 * delayed Handler kept as the button's tag so a later rebind can cancel it.
 */
package com.selvoza.bayaan.ui.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.model.Level;
import com.selvoza.bayaan.model.Stage;
import com.selvoza.bayaan.ui.activity.ContinousBonusGameActivity;
import com.selvoza.bayaan.ui.activity.PlayActivity;
import com.selvoza.bayaan.utils.Utilities;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.StageViewHolder> {

    /**
     * Holds the views of one stage card, looked up once when the holder is created. The level
     * arrays are indexed 0 to 4 for the five level slots, with three star views per slot.
     */
    public static class StageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Id of the stage bound to this holder. onBindViewHolder sets it before refreshStage reads
         * it.
         */
        private int mStage;

        private View mComingSoon;
        private View mBottomPadding;

        private TextView mStageLabel;
        private TextView mStageNumber;
        private TextView mStageTitle;
        private TextView mStageDescription;

        private TextView[] mLevelsNumbers;
        private TextView[] mLevelsSizes;
        private ImageView[][] mLevelsStars;


        StageViewHolder(View v) {
            super(v);

            mComingSoon = v.findViewById(R.id.stage_coming_soon);
            mBottomPadding = v.findViewById(R.id.stage_bottom_padding);

            mStageLabel = (TextView) v.findViewById(R.id.stage_stage_label);
            mStageNumber = (TextView) v.findViewById(R.id.stage_stage_number);
            mStageTitle = (TextView) v.findViewById(R.id.stage_stage_title);
            mStageDescription = (TextView) v.findViewById(R.id.stage_stage_description);

            mLevelsNumbers = new TextView[5];
            mLevelsSizes = new TextView[5];
            mLevelsStars = new ImageView[5][3];

            // The five included level layouts share child ids, so each child is looked up inside
            // its own level view and not from the card root.
            View[] levels = {v.findViewById(R.id.stage_level_1), v.findViewById(R.id.stage_level_2), v.findViewById(R.id.stage_level_3), v.findViewById(R.id.stage_level_4), v.findViewById(R.id.stage_level_5)};

            for (int i = 0; i < 5; i++) {
                mLevelsNumbers[i] = (TextView) levels[i].findViewById(R.id.stage_level_button);
                mLevelsSizes[i] = (TextView) levels[i].findViewById(R.id.stage_level_size);

                mLevelsStars[i][0] = (ImageView) levels[i].findViewById(R.id.stage_level_star_first);
                mLevelsStars[i][1] = (ImageView) levels[i].findViewById(R.id.stage_level_star_second);
                mLevelsStars[i][2] = (ImageView) levels[i].findViewById(R.id.stage_level_star_third);
            }
        }

        public TextView getStageLabel() {
            return mStageLabel;
        }

        public TextView getStageNumber() {
            return mStageNumber;
        }

        public TextView getStageTitle() {
            return mStageTitle;
        }

        public TextView getStageDescription() {
            return mStageDescription;
        }

        public TextView[] getLevelsNumbers() {
            return mLevelsNumbers;
        }

        public TextView[] getLevelsSizes() {
            return mLevelsSizes;
        }

        public ImageView[][] getLevelsStars() {
            return mLevelsStars;
        }

        public View getBottomPadding() {
            return mBottomPadding;
        }

        public int getStage() {
            return mStage;
        }

        public void setStage(int stage) {
            mStage = stage;
        }

        public View getComingSoon() {
            return mComingSoon;
        }
    }

    /**
     * May be null, in which case getItemCount reports no items.
     */
    private Stage[] mStages;

    public RecyclerViewAdapter(Stage[] stages) {
        mStages = stages;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public StageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.stage_layout, parent, false);
        return (new StageViewHolder(v));
    }

    @Override
    public void onBindViewHolder(final StageViewHolder holder, int stage) {

        // The adapter position indexes mStages directly, so position n shows the stage at array
        // index n, whose id need not be n.
        final Stage s = mStages[stage];

        holder.setStage(s.getId());
        holder.getStageNumber().setText(s.getId() + "");
        holder.getStageTitle().setText(s.getTitle());
        holder.getStageDescription().setText(s.getDescription());

        // Read once per bind and passed to every level refresh. The click handlers read the active
        // level again at tap time, so a level unlocked after binding still opens.
        int activeLevel = Utilities.getCurrentActiveLevel();

        // Must come after setStage, because refreshStage compares the holder's stage id with the
        // stage of the active level.
        refreshStage(holder);

        for (int i = 0; i < 5; i++) {
            Level level = s.getLevels()[i];
            final int levelId = level.getId();

            TextView levelButton = holder.getLevelsNumbers()[i];
            levelButton.setText(level.getId() + "");
            levelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a level above the active level does nothing unless all levels are
                    // unlocked.
                    if (levelId <= Utilities.getCurrentActiveLevel() || Utilities.areAllLevelsUnlocked()) {
                        // Only the first level uses the regular play screen
                        if (levelId != 1) {
                            Utilities.startLevel(view.getContext(), levelId, ContinousBonusGameActivity.class);
                        } else {
                            Utilities.startLevel(view.getContext(), levelId, PlayActivity.class);
                        }
                    }
                }
            });
            // The size is shown as a square; for example, size 6 gives "6x6".
            holder.getLevelsSizes()[i].setText(level.getSize() + "x" + level.getSize());

            refreshLevel(levelButton, holder.getLevelsStars()[i], level.getId(), activeLevel);
        }

        if (s.getId() == 1) {
            holder.getBottomPadding().setVisibility(View.VISIBLE);
        } else {
            holder.getBottomPadding().setVisibility(View.GONE);
        }

        // Only the stage whose id equals the stage count shows the coming-soon view. This relies
        // on stage ids running up to getNbStages.
        if (s.getId() == Utilities.getNbStages()) {
            holder.getComingSoon().setVisibility(View.VISIBLE);
        } else {
            holder.getComingSoon().setVisibility(View.GONE);
        }
    }

    /**
     * Draws one level button and its three stars in one of three states. A level below the active
     * one is done and lights stars by its saved count; the active level shows no stars and a
     * pulsing background; a level above it is locked with all stars off. With activeLevel 7, for
     * example: level 5 with 2 stars lights the first two, level 7 pulses, and level 9 is locked.
     */
    public void refreshLevel(final TextView levelButton, ImageView[] stars, final int level, int activeLevel) {

        int nbStars = Utilities.getLevelStatistics(level).getNbStars();

        // A reused button may still carry the pulse, or its pending start, from when it showed the
        // active level. The pulse's listener would restart it on clearing, so it goes first.
        if (levelButton.getAnimation() != null) {
            levelButton.getAnimation().setAnimationListener(null);
        }
        levelButton.clearAnimation();
        if (levelButton.getTag() instanceof Handler) {
            ((Handler) levelButton.getTag()).removeCallbacksAndMessages(null);
        }
        if (level <= activeLevel) {
            levelButton.setTextColor(levelButton.getContext().getResources().getColor(R.color.stage_level_button_on_text_color));

            if (level < activeLevel) {
                levelButton.setBackgroundResource(R.drawable.path_level_button_done_clock);

                // Star k is lit when nbStars is at least k. So 0 stars leaves all three off, and 3
                // or more lights all three.
                stars[0].setImageResource((nbStars >= 1) ? R.drawable.level_small_star_on : R.drawable.level_small_star_off);
                stars[1].setImageResource((nbStars >= 2) ? R.drawable.level_small_star_on : R.drawable.level_small_star_off);
                stars[2].setImageResource((nbStars >= 3) ? R.drawable.level_small_star_on : R.drawable.level_small_star_off);
            } else {
                clearStars(stars);
                levelButton.setBackgroundResource(R.drawable.path_level_button_on_clock);

                // A new animation object is loaded on each refresh, so the listener below is tied
                // to this button and this bind only.
                final Animation activeLevelButtonAnimation = AnimationUtils.loadAnimation(levelButton.getContext(), R.anim.active_level_button);

                // Restart the animation each time it ends so the active level keeps pulsing
                activeLevelButtonAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        levelButton.startAnimation(activeLevelButtonAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The Handler is created on the calling thread's looper and stored as the tag.
                // That lets the cancel step above drop a start still pending if the button is
                // rebound before the delay ends.
                final Handler handler = new Handler();
                levelButton.setTag(handler);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        levelButton.startAnimation(activeLevelButtonAnimation);
                        // Once the pulse has started, the pending queue is emptied. From then on
                        // the end listener keeps the pulse running.
                        handler.removeCallbacksAndMessages(null);
                    }
                };

                // The pulse starts one second after the refresh.
                handler.postDelayed(runnable, 1000);
            }
        } else {
            clearStars(stars);
            // Locked levels get opaque white text and the off background.
            levelButton.setTextColor(0xFFFFFFFF);
            levelButton.setBackgroundResource(R.drawable.path_level_button_off);
        }
    }

    private void clearStars(ImageView[] stars) {
        for (ImageView starView : stars) {
            starView.setImageResource(R.drawable.level_small_star_off);
        }
    }

    public void refreshLevel(StageViewHolder viewHolder, int level) {
        // Maps a level id to its slot on a stage, assuming five levels per stage numbered from 1.
        // For example, level 12 gives (12 - 1) % 5 = 1, which is the second slot. The holder
        // passed in must be the one showing that level's stage.
        int levelOnStage = (level - 1) % 5;
        refreshLevel(viewHolder.getLevelsNumbers()[levelOnStage], viewHolder.getLevelsStars()[levelOnStage], level, Utilities.getCurrentActiveLevel());
    }

    public void refreshStage(StageViewHolder holder) {

        // A stage counts as reached when its id is no greater than the stage of the current active
        // level. A reached stage gets colour 0xFF0AB6D9 on its header and white on its
        // description. Any other stage gets a white header and the stage_inactif_color resource on
        // its description.
        if (holder.getStage() <= Utilities.getStageFromLevel(Utilities.getCurrentActiveLevel())) {
            holder.getStageTitle().setTextColor(0xFF0AB6D9);
            holder.getStageLabel().setTextColor(0xFF0AB6D9);
            holder.getStageNumber().setTextColor(0xFF0AB6D9);
            holder.getStageDescription().setTextColor(0xFFFFFFFF);
        } else {
            int stageInactifColor = holder.getStageTitle().getContext().getResources().getColor(R.color.stage_inactif_color);
            holder.getStageTitle().setTextColor(0xFFFFFFFF);
            holder.getStageLabel().setTextColor(0xFFFFFFFF);
            holder.getStageNumber().setTextColor(0xFFFFFFFF);
            holder.getStageDescription().setTextColor(stageInactifColor);
        }

    }


    @Override
    public int getItemCount() {
        return mStages != null ? mStages.length : 0;
    }
}
