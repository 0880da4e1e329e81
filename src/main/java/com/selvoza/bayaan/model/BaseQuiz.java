/*
 * Holds three string arrays alongside the id inherited from Model. The constructor stores the
 * caller's arrays directly, and each getter returns that same reference.
 */
package com.selvoza.bayaan.model;

import java.io.Serializable;

public class BaseQuiz extends Model implements Serializable {

    protected String[] mCells;
    protected String[] mSearched;
    protected String[] mSynonym;

    /**
     * This form leaves all three arrays null, so the getters return null unless the arrays are
     * assigned later.
     */
    public BaseQuiz() {
        super();
    }

    public BaseQuiz(int id, String[] cells, String[] searched, String[] synonyms) {
        super(id);
        mCells = cells;
        mSearched = searched;
        mSynonym = synonyms;
    }

    public String[] getCells() {
        return mCells;
    }

    public String[] getSearched() {
        return mSearched;
    }

    public String[] getSynonym() {
        return mSynonym;
    }
}
