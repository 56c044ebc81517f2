/*
 * Stand-in for the ExpandAnimator library (a helper that expands and collapses a view's height),
 * written from this app's calls in AdjustableExpandAnimator and AccordionLayout. The platform's
 * ValueAnimator runs the height animation.
 */
package jp.dip.sys1.yagi.android.expandanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Animates a view's height from its current height to its full (measured) height, or down to 0.
 */
public class ExpandAnimator {
    private static final int DEFAULT_DURATION = 300;

    private final View mView;
    private final OnAnimationListener mListener;
    private int mDuration = DEFAULT_DURATION;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private boolean mExpand = false;
    private ValueAnimator mAnimator;

    /**
     * @param view     the view whose height is animated
     * @param listener told when an expansion or collapse starts and ends; may be null
     */
    public ExpandAnimator(View view, OnAnimationListener listener) {
        mView = view;
        mListener = listener;
    }

    /** Returns the animated view. */
    public View getView() {
        return mView;
    }

    /** Returns the duration in milliseconds, as a float so that elapsed / duration is a fraction. */
    public float getDuration() {
        return mDuration;
    }

    /** Sets the duration in milliseconds. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** Returns the interpolator that shapes the animation. */
    public Interpolator getInterpolator() {
        return mInterpolator;
    }

    /** Sets the interpolator that shapes the animation. */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /** Whether the view is expanded, or expanding. */
    public boolean isExpand() {
        return mExpand;
    }

    /**
     * Measures the view at its current width with no limit on its height, so that its measured
     * height is the height its content needs.
     */
    public void adjustSize() {
        final int width = mView.getWidth();
        final int widthSpec = (width > 0)
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Grows the view to the height its content needs; at the end its height follows its content.
     */
    public void expand() {
        mExpand = true;
        if (mListener != null) {
            mListener.onStartExpand(this);
        }
        adjustSize();
        animateHeight(mView.getMeasuredHeight(), true);
    }

    /**
     * Shrinks the view to height 0.
     */
    public void unexpand() {
        mExpand = false;
        if (mListener != null) {
            mListener.onStartUnexpand(this);
        }
        animateHeight(0, false);
    }

    private void animateHeight(final int aimHeight, final boolean expand) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // A view that has not been laid out yet shows nothing to animate: it gets its end state
        // at once.
        if (!mView.isLaidOut()) {
            finish(expand);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mView.getHeight(), aimHeight);
        animator.setDuration(mDuration);
        animator.setInterpolator(mInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    mAnimator = null;
                    finish(expand);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void finish(boolean expand) {
        setHeight(expand ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
        if (mListener != null) {
            if (expand) {
                mListener.onExpanded(this);
            } else {
                mListener.onUnexpanded(this);
            }
        }
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        mView.setLayoutParams(params);
    }

    /**
     * Told when an expansion or collapse starts and ends.
     */
    public interface OnAnimationListener {
        void onStartExpand(ExpandAnimator animator);
        void onStartUnexpand(ExpandAnimator animator);
        void onExpanded(ExpandAnimator animator);
        void onUnexpanded(ExpandAnimator animator);
    }
}
