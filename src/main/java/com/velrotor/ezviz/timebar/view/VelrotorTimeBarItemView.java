/*
 * Draws one cell of the time bar: shaded video areas, a row of tick marks, and the cell's title
 * centred below them. The colour and size settings are public static fields shared by every cell.
 * They are set by the configuration code and read on each draw, so a change shows only when the
 * cells redraw. What to draw comes from the TimeInfo passed to setTimeInfo, and a cell without one
 * draws nothing.
 */
package com.velrotor.ezviz.timebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.velrotor.ezviz.timebar.view.model.TimeInfo;

public class VelrotorTimeBarItemView extends View {

    public static int sVideoBgColor = Color.parseColor("#66B2FE");
    public static int sPaintColor = Color.WHITE;
    public static int sScaleNum = 6;
    public static int sScaleWidth = 0;
    public static int sScaleHeight = 0;
    public static int sTextSize = 0;

    private Paint mPaint = null;
    private TextPaint mTextPaint = null;
    private int mViewWidth;
    private int mViewHeight;
    private TimeInfo mTimeInfo = null;

    public VelrotorTimeBarItemView(Context context) {
        this(context, null);
    }

    public VelrotorTimeBarItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorTimeBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Zero means unset. The first cell built fills in dp defaults, so a configured value of 0
        // is replaced the next time a cell is built.
        if (sScaleWidth == 0) {
            sScaleWidth = dp2px(1.5f);
        }
        if (sScaleHeight == 0) {
            sScaleHeight = dp2px(8);
        }
        if (sTextSize == 0) {
            sTextSize = dp2px(13);
        }
        mPaint = new Paint();
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTimeInfo != null) {
            drawScales(canvas);
        }
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        mTimeInfo = timeInfo;
        invalidate();
    }

    private void drawScales(Canvas canvas) {
        int startVideoTimesSize = mTimeInfo.getStartVideoTimes().size();
        int endVideoTimesSize = mTimeInfo.getEndVideoTimes().size();
        int listSize = Math.min(startVideoTimesSize, endVideoTimesSize);
        if (listSize > 0) {
            mPaint.setColor(sVideoBgColor);
            for (int i = 0; i < listSize; i++) {
                // Start and end lists are paired by index up to the shorter length. Each edge
                // value from TimeInfo is multiplied by the cell width to get pixels.
                float left = mTimeInfo.getStartTimeX(mTimeInfo.getStartVideoTimes().get(i)) * mViewWidth;
                float right = mTimeInfo.getEndTimeX(mTimeInfo.getEndVideoTimes().get(i)) * mViewWidth;
                canvas.drawRect(left, 0, right, mViewHeight, mPaint);
            }
        }
        mPaint.setStrokeWidth(sScaleWidth);
        mPaint.setColor(sPaintColor);

        // startY sits sScaleHeight below the vertical centre. Ordinary ticks run from the centre
        // down to it, while tick 3 starts sScaleHeight above the centre and is twice as tall. For
        // example, with a height of 60 px and sScaleHeight of 8, the ticks span 30..38 and tick 3
        // spans 22..38.
        float startY = (mViewHeight + sScaleHeight * 2) * 0.5f;
        float startX = 0;
        float xStepLen = mViewWidth / (sScaleNum * 1.0f);
        float yStepLen = sScaleHeight;
        for (int i = 0; i < sScaleNum; i++) {
            // With the default sScaleNum of 6, tick 3 is at the cell's middle, where the cell's
            // time lies. The first cell drops the ticks left of it and the last cell drops those
            // right of it.
            if (mTimeInfo.isFirst() && i < 3) {
                continue;
            }
            if (mTimeInfo.isLast() && i > 3) {
                break;
            }
            float stopY = (mViewHeight - sScaleHeight * 2) * 0.5f;
            if (i == 3) {
                canvas.drawLine(startX + xStepLen * i, stopY, startX + xStepLen * i, startY, mPaint);
            } else {
                canvas.drawLine(startX + xStepLen * i, startY - yStepLen, startX + xStepLen * i, startY, mPaint);
            }
        }
        mTextPaint.setColor(sPaintColor);
        mTextPaint.setTextSize(sTextSize);
        String text = mTimeInfo.getTitle();
        float textWidth = mTextPaint.measureText(text);
        // Centred horizontally, with the baseline at three quarters of the height plus half the
        // text size.
        canvas.drawText(text, (mViewWidth - textWidth) / 2f, mViewHeight * 0.75f + sTextSize * 0.5f, mTextPaint);
    }

    private int dp2px(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }
}
