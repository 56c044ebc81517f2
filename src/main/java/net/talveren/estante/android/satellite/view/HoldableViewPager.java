package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * ViewPager that keeps its parent from taking over horizontal drags; a mainly vertical drag is
 * left to the parent.
 */
public class HoldableViewPager extends ViewPager {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HoldableViewPager(Context context) {
        this(context, null);
    }

    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            holdParent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dy > mTouchSlop && dy > dx) {
                holdParent(false);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            holdParent(false);
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void holdParent(boolean hold) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(hold);
        }
    }
}
