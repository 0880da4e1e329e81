/*
 * Pairs a dark and a soft ARGB colour and blends colours by drawing color02 over color01. The
 * MyColor overload blends the dark parts together and the soft parts together through the int
 * overload, which computes the combined alpha first and then weights each channel by it.
 */
package com.selvoza.bayaan.model;

import android.graphics.Color;

import java.io.Serializable;

public class MyColor implements Serializable {

    private int mSoftColor;
    private int mDarkColor;

    public MyColor(int darkColor, int softColor) {
        mDarkColor = darkColor;
        mSoftColor = softColor;
    }

    public int getSoftColor() { return mSoftColor; }
    public int getDarkColor() { return mDarkColor; }

    public static MyColor compositeColor(MyColor color01, MyColor color02) {
        return new MyColor(
                compositeColor(color01.getDarkColor(), color02.getDarkColor()),
                compositeColor(color01.getSoftColor(), color02.getSoftColor()));
    }

    private static int compositeAlpha(int alpha01, int alpha02) {
        // Combined alpha is 255 minus the product of both transparencies scaled back to 0-255;
        // e.g. alphas 128 and 128 give 255 - (127*127)/255 = 255 - 63 = 192.
        return 0xFF - (((0xFF - alpha02) * (0xFF - alpha01)) / 0xFF);
    }

    private static int compositeColorComponent(int component01, int alpha01, int component02, int alpha02, int compositeAlpha) {
        // Avoids dividing by zero, which happens only when both inputs are fully transparent.
        if (compositeAlpha == 0) {
            return 0x0;
        } else {
            return (((component02 * 0xFF * alpha02) + (component01 * alpha01 * (0xFF - alpha02))) / compositeAlpha) / 0xFF;
        }
    }

    public static int compositeColor(int color01, int color02) {
        int alpha01 = Color.alpha(color01);
        int alpha02 = Color.alpha(color02);

        int compositeAlpha = compositeAlpha(alpha01, alpha02);

        int resultRed = compositeColorComponent(
                Color.red(color01), alpha01,
                Color.red(color02), alpha02, compositeAlpha);

        int resultGreen = compositeColorComponent(
                Color.green(color01), alpha01,
                Color.green(color02), alpha02, compositeAlpha);

        int resultBlue = compositeColorComponent(
                Color.blue(color01), alpha01,
                Color.blue(color02), alpha02, compositeAlpha);

        return Color.argb(compositeAlpha, resultRed, resultGreen, resultBlue);
    }

}
