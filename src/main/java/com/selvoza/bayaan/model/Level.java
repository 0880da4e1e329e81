/*
 * Stores a level's id, size, year and event text, all set at construction; there are no setters,
 * only getters.
 */
package com.selvoza.bayaan.model;

public class Level extends Model {

    private int mSize;
    private int mYear;
    private String mHistoryEvent;

    public Level(int id, int size, int year, String historyEvent) {
        super(id);
        mSize = size;
        mYear = year;
        mHistoryEvent = historyEvent;
    }

    public int getSize() {
        return mSize;
    }

    public int getYear() {
        return mYear;
    }

    public String getHistoryEvent() {
        return mHistoryEvent;
    }
}
