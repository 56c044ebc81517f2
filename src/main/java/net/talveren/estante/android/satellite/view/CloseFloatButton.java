/*
 * Custom-drawn close button: a filled circle with a white rounded "x" on top. The size is fixed in
 * dp and converted to pixels once, in the constructor. Pressing only changes the circle colour,
 * which works because drawableStateChanged forces a redraw and onDraw reads isPressed each time.
 * Clicks are handled by the normal View click listener.
 */
package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 閉じるボタン (a round button drawn with an "x")
 */
public class CloseFloatButton extends View {

    private static final float SIZE_DP = 32f;
    private static final float STROKE_DP = 2.5f;
    private static final int COLOR_NORMAL = Color.rgb(0x44, 0x44, 0x44);
    private static final int COLOR_PRESSED = Color.rgb(0x88, 0x88, 0x88);

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;

    public CloseFloatButton(Context context) {
        this(context, null);
    }

    public CloseFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels; at density 2.0, 32dp becomes 64px and the 2.5dp stroke becomes
        // 5px.
        mSize = (int) (SIZE_DP * density);
        mCrossPaint.setColor(Color.WHITE);
        mCrossPaint.setStrokeWidth(STROKE_DP * density);
        mCrossPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours the parent's spec: an exact size wins, an at-most limit caps the
        // 32dp size, and an unspecified spec gets exactly 32dp.
        setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without invalidate, a press would not repaint and the circle would keep its old colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side, so the circle always fits even if the layout gives a
        // non-square size.
        float radius = Math.min(cx, cy);
        mCirclePaint.setColor(isPressed() ? COLOR_PRESSED : COLOR_NORMAL);
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        // The arms reach 40% of the radius from the centre; with radius 32px each diagonal spans
        // 25.6px per axis.
        float arm = radius * 0.4f;
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, mCrossPaint);
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, mCrossPaint);
    }
}
