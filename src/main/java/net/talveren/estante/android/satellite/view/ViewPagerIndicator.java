/*
 * Draws one dot per page, with the current page's dot darker, as a centred horizontal row.
 * setCount changes the dot count and asks for a new measure, since the wanted width depends on it.
 * setCurrentPosition only repaints. onMeasure and onDraw share getContentWidth, so the measured
 * width and the drawn row agree.
 */
package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ページ位置を示すドットのインジケータ
 */
public class ViewPagerIndicator extends View {

    private static final float DOT_RADIUS_DP = 4f;
    private static final float DOT_GAP_DP = 8f;
    private static final int COLOR_CURRENT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_OTHER = Color.rgb(0xBB, 0xBB, 0xBB);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount = 0;
    private int mCurrentPosition = 0;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = DOT_RADIUS_DP * density;
        mGap = DOT_GAP_DP * density;
    }

    /**
     * @param count ページ数
     */
    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * @param position 現在のページ位置
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with 3 pages at density 2.0 (radius 8px, gap 16px), the content width is
        // 80px, and padding is added to that.
        int width = (int) Math.ceil(getContentWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn, which matches getContentWidth returning 0.
        if (mCount <= 0) {
            return;
        }
        // Centred in the view, whatever size the layout gave it.
        float x = (getWidth() - getContentWidth()) / 2f + mRadius;
        // Vertically centred between the top and bottom padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            // A position outside 0..count-1 matches no dot, so every dot then gets the lighter
            // colour.
            mPaint.setColor(i == mCurrentPosition ? COLOR_CURRENT : COLOR_OTHER);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Steps one diameter plus one gap, so the last dot's right edge lands exactly at the
            // end of the content width.
            x += mRadius * 2 + mGap;
        }
    }

    private float getContentWidth() {
        if (mCount <= 0) {
            return 0;
        }
        // The count is diameters plus gaps between them: 3 dots with radius 8 and gap 16 give 3*16
        // + 2*16 = 80.
        return mCount * mRadius * 2 + (mCount - 1) * mGap;
    }
}
