/*
 * Clamps the progress in setProgress and redraws. onDraw paints a full grey ring, then a blue arc
 * from the top whose sweep grows with the progress.
 */
package com.tortaren.www.chinavoice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a grey circle with a blue arc for the progress, 0 to 100.
 */
public class CompletedView extends View {
    private static final int MAX = 100;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Four density-independent pixels: at density 2 the stroke is 8 px wide.
        mRingPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval, so insetting it by half the width keeps the ring
        // inside the view: 8 px stroke on 100 px gives 4 to 96.
        float half = mRingPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mRingPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#008fef"));
        // -90 degrees is the top and the sweep runs clockwise; the float multiply avoids integer
        // truncation, so progress 25 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mRingPaint);
    }
}
