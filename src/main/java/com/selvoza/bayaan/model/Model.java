/*
 * Base type holding a single integer id, left at 0 by the no-argument constructor.
 */
package com.selvoza.bayaan.model;

public class Model {

    private int mId;

    public Model(int id) {
        mId = id;
    }

    public Model() {
    }

    public int getId() {
        return mId;
    }

}
