/*
 * Serializable holder for one generated grid: its cell letters, entry sums and synonyms, plus a
 * random number from 0 to 9998 drawn at construction and returned by getMin.
 */
package com.selvoza.bayaan.model;

import java.io.Serializable;

public class QuizObject implements Serializable {
    private String[] mCells;
    private String[] mSums;
    private String[] mSynonyms;
    private int mMin;

    public QuizObject(String[] cells, String[] sums, String[] synonyms) {
        mCells = cells;
        mSums = sums;
        mSynonyms = synonyms;
        mMin = (int) (Math.random() * 9999);
    }

    public int getMin() {
        return mMin;
    }

    public String[] getCells() {
        return mCells;
    }

    public String[] getSums() {
        return mSums;
    }

    public String[] getSynonyms() {
        return mSynonyms;
    }


}
