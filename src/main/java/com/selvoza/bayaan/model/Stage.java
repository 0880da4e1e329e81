/*
 * Holds a stage's number, title and description together with its levels, which are attached later
 * through setLevels; getLevels returns null until then, and toString prints all of them.
 */
package com.selvoza.bayaan.model;

import java.util.Arrays;

public class Stage extends Model {

    private String mTitle;

    private String mDescription;

    private Level[] mLevels;

    public Stage(int number, String title, String description) {
        super(number);
        mTitle = title;
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The array is stored as given, not copied.
     */
    public void setLevels(Level[] levels) {
        mLevels = levels;
    }

    public String getDescription() {
        return mDescription;
    }

    public Level[] getLevels() {
        return mLevels;
    }

    @Override
    public String toString() {
        return "Stage{" +
                "mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mLevels=" + Arrays.toString(mLevels) +
                '}';
    }
}
