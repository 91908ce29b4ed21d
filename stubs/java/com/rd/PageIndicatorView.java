// Replacement for the page-indicator library's PageIndicatorView (not served by any registry),
// written from its one caller, MovieViewPagerView: a row of `count` dots, the selected one white.
package com.rd;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelection;
    private int mFrom;
    private float mFraction = 1f;
    private AnimationType mAnimationType;
    private ValueAnimator mAnimator;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius 3 dp and gap 8 dp are fixed here; the library's piv_ XML attributes, such as
        // piv_radius and piv_count, are not read.
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        mFrom = mSelection;
        mSelection = position;
        if (mAnimator != null)
            mAnimator.cancel();
        mFraction = 1f;
        if (mAnimationType == AnimationType.THIN_WORM && mFrom != position) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(350);
            mAnimator.addUpdateListener(animation -> {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            mFraction = 0f;
            mAnimator.start();
        }
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        mAnimationType = type;
    }

    public void setInteractiveAnimation(boolean interactive) {
        // Interactive means following the pager's scroll offset; the caller only reports whole
        // pages through setSelection, so there is nothing more to follow.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float dotX(int index) {
        float rowWidth = mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap;
        return (getWidth() - rowWidth) / 2 + mRadius + index * (2 * mRadius + mGap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mPaint.setColor(0x66FFFFFF);
        for (int i = 0; i < mCount; i++)
            canvas.drawCircle(dotX(i), cy, mRadius, mPaint);

        if (mSelection < 0 || mSelection >= mCount)
            return;
        mPaint.setColor(0xFFFFFFFF);
        float from = dotX(Math.min(Math.max(mFrom, 0), mCount - 1));
        float to = dotX(mSelection);
        float head = from + (to - from) * Math.min(1f, 2 * mFraction);
        float tail = from + (to - from) * Math.max(0f, 2 * mFraction - 1);
        float half = mFraction < 1f ? mRadius / 2 : mRadius;
        canvas.drawRoundRect(Math.min(head, tail) - mRadius, cy - half, Math.max(head, tail) + mRadius, cy + half,
                half, half, mPaint);
    }
}
