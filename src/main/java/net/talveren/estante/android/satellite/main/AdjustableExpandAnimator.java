/*
 * Animates a view's height toward the height measured by adjustSize(), growing or shrinking it
 * step by step. adjust() compares the current and measured heights and hands the target to
 * doAdjust(). doAdjust() drives a self-reposting Handler loop: each message computes a step with
 * move(), applies it as new LinearLayout params, and queues the next message until the target
 * height is reached. A listener that implements OnAdjustableAnimationListener is told when
 * adjusting starts and when it finishes.
 */
package net.talveren.estante.android.satellite.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import jp.dip.sys1.yagi.android.expandanimator.ExpandAnimator;

import net.talveren.estante.android.satellite.util.LogUtil;

public class AdjustableExpandAnimator extends ExpandAnimator{
    protected OnAdjustableAnimationListener mListener = null;

    public AdjustableExpandAnimator(View animView, OnAnimationListener listener) {
        super(animView, listener);
        // Only listeners that implement the sub-interface get the adjust callbacks; any other
        // listener leaves mListener null.
        if( listener != null && listener instanceof OnAdjustableAnimationListener ) {
            mListener = (OnAdjustableAnimationListener) listener;
        }
    }

    /**
     * Scales origin by the interpolated fraction of the duration elapsed since time. For example,
     * with origin 200 and an interpolation of 0.25, it returns 50. Once the duration has passed,
     * it returns origin in full, so the last step always reaches the clamp.
     */
    protected int move(final int origin, final long time) {
        final long diff = System.currentTimeMillis() - time;
        if( !(diff >= getDuration()) ) {
            final float t = getInterpolator().getInterpolation((float) diff / getDuration());
            return (int)((float)origin * t);
        }

        return origin;
    }

    public void adjust() {
        adjustSize();

        final int aimHeight = getView().getMeasuredHeight();
        final int currentHeight = getView().getHeight();

        // When both heights are equal, nothing runs and neither callback fires.
        if( currentHeight < aimHeight ) {
            doAdjust(aimHeight, true);
        }
        else if( currentHeight > aimHeight ) {
            doAdjust(aimHeight, false);
        }
    }

    @SuppressLint("HandlerLeak")
    protected void doAdjust(final int aimHeight, final boolean expand) {
        final long start = System.currentTimeMillis();

        final Handler animationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final int currentHeight = getView().getHeight();
                int diff = move(aimHeight, start);
                // The step is added to the height measured on this tick, not to the starting
                // height, so heights accumulate. min and max clamp the result so it never passes
                // aimHeight, and that equality is what ends the loop.
                msg.arg1 = (expand) ? Math.min(aimHeight, currentHeight + diff) : Math.max(aimHeight, currentHeight - diff);
                getView().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, msg.arg1));

                if( msg.arg1 == aimHeight ) {
                    if( mListener != null ) {
                        mListener.onAdjusted(AdjustableExpandAnimator.this);
                    }
                }
                else {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                    Message m = obtainMessage(0);
                    m.arg1 = msg.arg1;
                    sendMessage(m);
                }
            }
        };

        Message msg = animationHandler.obtainMessage(0);
        msg.arg1 = 0;
        animationHandler.sendMessage(msg);

        // The first step runs only when the Handler's looper processes the queued message, so on
        // the looper's own thread this callback comes before any height change.
        if( mListener != null ) {
            mListener.onStartAdjust(this);
        }
    }

    public interface OnAdjustableAnimationListener extends OnAnimationListener {
        void onStartAdjust(AdjustableExpandAnimator animator);
        void onAdjusted(AdjustableExpandAnimator animator);
    }
}
