/*
 * Turns accuracy and speed into their average and a zero-to-three star count, fixed once in the
 * constructor. Speed is either passed in directly or derived from a duration and a minimum
 * duration.
 */
package com.selvoza.bayaan.model;

public class LevelStatistics {

    public final static LevelStatistics EMPTY_LEVEL_STATISTICS;
    private static final float ONE_STAR_LIMIT = 0.5f;
    private static final float TWO_STAR_LIMIT = 0.8f;

    static {
        EMPTY_LEVEL_STATISTICS = new LevelStatistics(0.0f, 0.0f);
    }

    private int mNbStars;
    private float mAccuracy;
    private float mSpeed;

    public LevelStatistics(float accuracy, float speed) {
        mAccuracy = accuracy;
        mSpeed = speed;
        setNbStars();
    }

    public LevelStatistics(float accuracy, long duration, long minimumDuration) {
        mAccuracy = accuracy;
        // Finishing at or under the minimum gives full speed; otherwise speed shrinks
        // proportionally, e.g. minimum 30000 over duration 60000 gives 0.5.
        mSpeed = (duration <= minimumDuration) ?
                1.0f : ((float) minimumDuration / (float) duration);
        setNbStars();
    }

    private void setNbStars() {
        float average = this.getAverage();
        // Only an exact zero average gets no stars; e.g. 0.6 and 0.5 average 0.55, under 0.8, so
        // two stars.
        mNbStars =
                average == 0 ? 0 :
                        average < ONE_STAR_LIMIT ? 1 :
                                average < TWO_STAR_LIMIT ? 2 : 3;
    }

    public float getAverage() {
        return (mAccuracy + mSpeed) / 2;
    }

    public static LevelStatistics betterLevelStatistics(LevelStatistics statistics01, LevelStatistics statistics02) {
        // On a tie the second argument is returned.
        return statistics01.getAverage() > statistics02.getAverage() ? statistics01 : statistics02;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getNbStars() {
        return mNbStars;
    }
}
