/*
 * Scrolls one line of text leftward across a range by drawing it directly, without calling the
 * superclass drawing. Each onDraw paints the text at range minus mStep; while scrolling it then
 * advances mStep by mSpeed and requests another frame, so the loop runs on repeated invalidation.
 * init sets the range and resets the position, and startScroll starts the loop. The text width is
 * measured again whenever the text differs from the last measured string.
 */
package com.brilevio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右边进入，向左移出后再从右边开始。
 * 用法：setSpeed，init(宽度)，startScroll。
 * 文字自己在 onDraw 里画，每帧前进 speed 像素。
 */
public class RunTextView extends TextView {

    /**
     * 每帧移动的像素
     */
    private float mSpeed = 1.0f;
    /**
     * 文字移动的范围宽度，init 传入；为 0 时用控件宽度
     */
    private float mViewWidth;
    /**
     * Cached width of mMeasuredText, used to tell when the text has fully left the range.
     */
    private float mTextWidth;
    private String mMeasuredText;
    /**
     * 已经移动的距离
     */
    private float mStep;
    private boolean mScrolling;

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    /**
     * 测量文字宽度并回到起点
     *
     * @param width 滚动范围宽度，一般是屏幕宽度
     */
    public void init(int width) {
        mViewWidth = width;
        measureText();
        mStep = 0;
    }

    public void startScroll() {
        mScrolling = true;
        invalidate();
    }

    private void measureText() {
        mMeasuredText = getText() == null ? "" : getText().toString();
        mTextWidth = getPaint().measureText(mMeasuredText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        if (!text.equals(mMeasuredText)) {
            // 文字在 init 之后变过
            measureText();
        }
        float range = mViewWidth > 0 ? mViewWidth : getWidth();

        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting ascent and descent and halving centers the glyphs vertically around the
        // baseline.
        float y = (getHeight() - fm.ascent - fm.descent) / 2f;
        canvas.drawText(text, range - mStep, y, paint);

        if (mScrolling) {
            mStep += mSpeed;
            // With range 400 and text 100 wide, x runs from 400 down to -100, and the step resets
            // once mStep passes 500.
            if (mStep > range + mTextWidth) {
                mStep = 0;
            }
            postInvalidate();
        }
    }
}
