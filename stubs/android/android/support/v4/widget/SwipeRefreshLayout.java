/*
 * Stand-in for the Android Support Library v4 SwipeRefreshLayout. The platform has no such view, so
 * this is a small working one on android.widget.FrameLayout: a downward pull that starts while its
 * child is scrolled to the top moves the child down, and released far enough it calls the
 * OnRefreshListener. While refreshing (or pulled) it draws a ring at its top.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    /** How far (in dp) a pull must go to refresh. */
    private static final int REFRESH_DISTANCE = 64;
    /** The radius (in dp) of the ring. */
    private static final int RING_RADIUS = 16;

    /**
     * Told when the user pulls to refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int mTouchSlop;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingBounds = new RectF();
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mDownY;
    private float mPull;

    /**
     * Only this inflation constructor is given; the support library also has
     * SwipeRefreshLayout(Context).
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Shows or hides the refreshing state; the listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        if (mRefreshing != refreshing) {
            mRefreshing = refreshing;
            invalidate();
        }
    }

    /**
     * A pull is taken only while enabled, not refreshing and with the child at its top.
     */
    private boolean canPull() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return isEnabled() && !mRefreshing && child != null && !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            mBeingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mBeingDragged |= ev.getY() - mDownY > mTouchSlop;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull() && !mBeingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pull = ev.getY() - mDownY;
                mBeingDragged |= pull > mTouchSlop;
                if (mBeingDragged) {
                    setPull(Math.max(0, pull));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean refresh = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mPull >= REFRESH_DISTANCE * mDensity;
                mBeingDragged = false;
                setPull(0);
                if (refresh) {
                    setRefreshing(true);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the child down by half the pull, up to the refresh distance.
     */
    private void setPull(float pull) {
        mPull = pull;
        if (getChildCount() > 0) {
            // This stub moves the child itself, while the support library's spinner slides down
            // over a still child.
            getChildAt(0).setTranslationY(Math.min(pull, REFRESH_DISTANCE * mDensity) / 2);
        }
        invalidate();
    }

    /**
     * Draws the ring over the child: a full arc while refreshing, else as much as has been pulled.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mRefreshing && mPull <= 0) {
            return;
        }
        float radius = RING_RADIUS * mDensity;
        float cx = getWidth() / 2f;
        float cy = radius * 1.5f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius / 4);
        mPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // While refreshing, the arc stays still here, where the support library's spinner turns.
        float sweep = mRefreshing ? 300 : 300 * Math.min(1f, mPull / (REFRESH_DISTANCE * mDensity));
        mRingBounds.set(cx - radius / 2, cy - radius / 2, cx + radius / 2, cy + radius / 2);
        canvas.drawArc(mRingBounds, -90, sweep, false, mPaint);
    }
}
