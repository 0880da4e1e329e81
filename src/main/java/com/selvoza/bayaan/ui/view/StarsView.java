/*
 * Plays a short burst in which eight copies of a star bitmap move outward from the view center,
 * along the axes and diagonals, while fading out. startAnimation decodes and scales the bitmap,
 * then starts a Handler loop. Every 10 ms the loop advances mStarsTimer through
 * incrementStarsAnimation and calls invalidate, so onDraw renders each step through drawStars.
 * When the timer passes STARS_STEPS, the loop stops itself and recycle drops the pending callbacks
 * and the bitmap.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.selvoza.bayaan.R;

public class StarsView extends MyView {

    /**
     * True until startAnimation runs, and true again once a burst ends; drawStars draws nothing
     * while it is set.
     */
    protected boolean mStopStarsAnimation = true;
    protected int mStarsTimer = 0;

    protected Bitmap mStarBitmap;

    protected final int STARS_STEPS = 90;

    protected Runnable mRunnable;
    protected Handler mHandler;

    protected int mStarSize = 0;

    public StarsView(Context context) {
        this(context, null);
    }

    public StarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A Handler built without a Looper binds to the constructing thread, so every animation
        // tick runs on that thread.
        mHandler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStars(canvas);
    }

    public void startAnimation(){
        mStopStarsAnimation=false;

        mStarBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star);
        // mStarSize is set in onMeasure, and createScaledBitmap throws for a size of 0, so this
        // call must come after a measure pass.
        mStarBitmap = Bitmap.createScaledBitmap(mStarBitmap, mStarSize, mStarSize, true);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (!mStopStarsAnimation) {
                    incrementStarsAnimation();
                    invalidate();
                    mHandler.postDelayed(mRunnable, 10);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 10);
    }

    protected void recycle() {
        mHandler.removeCallbacksAndMessages(null);
        mRunnable = null;
        mStarBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mFullWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mFullHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // A spec taller than it is wide is squared to the width: 400 by 600 measures as 400 by
        // 400, and mStarSize becomes 200.
        if (mFullHeight > mFullWidth) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            mFullHeight = mFullWidth;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        mStarSize = mFullWidth / 2;
    }


    protected void incrementStarsAnimation() {
        // Steps of 3 reach 90 after 30 ticks, about 300 ms plus scheduling delay, and the tick
        // after that ends the burst.
        if (mStarsTimer >= STARS_STEPS) {
            mStarsTimer = 0;
            mStopStarsAnimation = true;
            recycle();
        } else {
            mStarsTimer += 3;
        }
    }


    protected void drawStars(Canvas canvas) {
        if (mStopStarsAnimation)
            return;

        // Diagonal offsets are scaled by cos 45°, about 0.707, so those stars stay as far out as
        // the axis ones: at timer 90 each diagonal offset is 63, for a distance of about 89.
        double coef = Math.cos(Math.PI / 4.0d);
        int coef1 = (int) (mStarsTimer * coef);

        // Alpha falls linearly from 255 at timer 0 to 0 at 90; at 45 it is 11475 / 90 = 127.
        int alpha = (STARS_STEPS - mStarsTimer) * 255 / STARS_STEPS;

        drawStar(canvas, alpha, 0, mStarsTimer);
        drawStar(canvas, alpha, 0, -mStarsTimer);
        drawStar(canvas, alpha, mStarsTimer , 0);
        drawStar(canvas, alpha, -mStarsTimer , 0);

        drawStar(canvas, alpha, coef1, coef1);
        drawStar(canvas, alpha, -coef1, -coef1);
        drawStar(canvas, alpha, -coef1, coef1);
        drawStar(canvas, alpha, coef1, -coef1);
    }

    protected void drawStar(Canvas canvas, int alpha, int offsetX, int offsetY) {
        Paint starPaint = new Paint();
        starPaint.setAlpha(alpha);

        int centerX = mFullWidth / 2;
        int centerY = mFullHeight / 2;

        // Centers a mStarSize square on the view center, shifted by the offset; src covers the
        // whole scaled bitmap.
        Rect dst = new Rect(centerX - mStarSize / 2 + offsetX, centerY - mStarSize / 2 + offsetY, centerX + mStarSize / 2 + offsetX, centerY + mStarSize / 2 + offsetY);
        Rect src = new Rect(0, 0, mStarSize, mStarSize);

        canvas.drawBitmap(mStarBitmap, src, dst, starPaint);
    }

}
