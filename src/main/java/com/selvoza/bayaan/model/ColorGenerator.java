/*
 * Hands out colour pairs from a fixed five-entry table in round-robin order, starting at a random
 * position picked when the generator is built.
 */
package com.selvoza.bayaan.model;

import android.graphics.Color;

import java.io.Serializable;

public class ColorGenerator implements Serializable {

    private final MyColor[] mColors = new MyColor[]{
            new MyColor(0xff336A83, Color.WHITE),
            new MyColor(0xff439B75, Color.WHITE),
            new MyColor(0xffAC1A62, Color.WHITE),
            new MyColor(0xff9181D4, Color.WHITE),
            new MyColor(0xff744F8B, Color.WHITE)};
    private int mCurrentIndex;

    public ColorGenerator() {
        mCurrentIndex = (int) (Math.random() * mColors.length);
    }

    public MyColor getNextColor() {
        MyColor myColor = mColors[mCurrentIndex];
        // Wraps back to zero after the last entry, so a start of 3 yields 3, 4, 0, 1 and so on.
        mCurrentIndex = ++mCurrentIndex % mColors.length;
        return myColor;
    }

}
