/*
 * Draws a countdown ring in a square view sized by the height spec. onMeasure records that size
 * and creates the paints once, with stroke widths fixed to the first nonzero size. onDraw strokes
 * two concentric circles as the track. It then paints a pie for the remaining fraction into an
 * offscreen bitmap, clears the pie's middle to leave a ring, and draws that bitmap over the track.
 * setProgress stores the value and requests a redraw.
 */
package com.selvoza.bayaan.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View {

    private Paint outerPaint;
    private Paint innerPaint;

    private Paint arcPaint;

    private Paint innerCirclePaint;


    /**
     * The arc sweeps (1 - mProgress) * 360 degrees, so 0.9 draws 36 degrees and 1 draws nothing;
     * setProgress stores values without clamping.
     */
    private float mProgress = 0.9f;  /* 0f to 1f */

    private int mSize;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        float mainCircleWidth = 0.1f; /* fraction of the view size */
        float circleRadious = 0.85f; /* fraction of the view size */

        // With mSize 200, both circles have radius 80: the 20-wide outer stroke spans 70 to 90
        // from the center, and the 10-wide inner stroke spans 75 to 85.
        canvas.drawCircle(mSize / 2, mSize / 2, ((mSize / 2) - (mSize * mainCircleWidth)), outerPaint);
        canvas.drawCircle(mSize / 2, mSize / 2, ((mSize / 2) - (mSize * mainCircleWidth)), innerPaint);

        // Drawn offscreen so the CLEAR circle erases only the pie, not the track already drawn on
        // the view canvas; at mSize 200 the bitmap is 170 pixels square.
        Bitmap b = Bitmap.createBitmap((int) (mSize * circleRadious), (int) (mSize * circleRadious), Bitmap.Config.ARGB_8888);

        Canvas tempCanvas = new Canvas(b);
        // the arc shows the remaining part, starting from the top
        tempCanvas.drawArc(new RectF(0, 0, mSize * circleRadious, mSize * circleRadious), 270, (1 - mProgress) * 360, true, arcPaint);
        // A clear radius of 85 - 10 = 75 leaves a band from 75 to 85, which lines up with the
        // inner stroke once the bitmap is offset by (200 - 170) / 2 = 15.
        tempCanvas.drawCircle((mSize * circleRadious) / 2, (mSize * circleRadious) / 2, (mSize * circleRadious) / 2 - (mSize * mainCircleWidth / 2), innerCirclePaint);

        canvas.drawBitmap(b, (mSize - (mSize * circleRadious)) / 2, (mSize - (mSize * circleRadious)) / 2, outerPaint);

    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both dimensions, so the view is always square at its
        // height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        mSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mSize > 0 && outerPaint == null) {
            outerPaint = new Paint();
            outerPaint.setAntiAlias(true);
            outerPaint.setStrokeWidth(mSize * 0.1f);
            outerPaint.setColor(Color.parseColor("#23222a"));
            outerPaint.setStyle(Paint.Style.STROKE);


            innerPaint = new Paint();
            innerPaint.setAntiAlias(true);
            innerPaint.setStrokeWidth(mSize * 0.05f);
            innerPaint.setColor(Color.parseColor("#1a191f"));
            innerPaint.setStyle(Paint.Style.STROKE);


            arcPaint = new Paint();
            arcPaint.setAntiAlias(true);
            arcPaint.setColor(Color.parseColor("#bcf3fc"));

            // clears the middle of the arc so only a ring remains
            innerCirclePaint = new Paint();
            innerCirclePaint.setAntiAlias(true);
            innerCirclePaint.setColor(Color.RED);
            innerCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

    }
}
