/*
 * A LinearLayout that opens and closes itself with an AdjustableExpandAnimator built on this view,
 * with the layout also serving as the animator's listener. Each constructor creates the animator
 * with a decelerating interpolator and a duration of BASE_EXPAND_DURATION. expand, collapse,
 * adjust and isExpand pass straight through to that animator. The six listener callbacks are
 * empty, so the layout does nothing itself when an animation starts or ends.
 */
package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import jp.dip.sys1.yagi.android.expandanimator.ExpandAnimator;

import net.talveren.estante.android.satellite.main.AdjustableExpandAnimator;

public class AccordionLayout extends LinearLayout implements AdjustableExpandAnimator.OnAdjustableAnimationListener {
    public static final int BASE_EXPAND_DURATION = 100;
    private AdjustableExpandAnimator mExpandAnimator;

    /**
     * Field initialisers run before the rest of a constructor body, so this already holds 100 when
     * the constructors call setExpandAnimator.
     */
    private int mDuration = BASE_EXPAND_DURATION;


    public AccordionLayout(Context context) {
        super(context);
        setExpandAnimator();
    }

    public AccordionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setExpandAnimator();
    }

    public AccordionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setExpandAnimator();
    }

    @Override
    public void onStartExpand(ExpandAnimator expandAnimator) {
    }

    @Override
    public void onStartUnexpand(ExpandAnimator expandAnimator) {
    }

    @Override
    public void onExpanded(ExpandAnimator expandAnimator) {
    }

    @Override
    public void onUnexpanded(ExpandAnimator expandAnimator) {
    }

    @Override
    public void onStartAdjust(AdjustableExpandAnimator adjustableExpandAnimator) {
    }

    @Override
    public void onAdjusted(AdjustableExpandAnimator adjustableExpandAnimator) {
    }

    /**
     * Replaces any previous animator with a new one that uses mDuration. A duration set earlier
     * through setDuration is not carried over, because setDuration never updates mDuration.
     */
    public void setExpandAnimator(){
        mExpandAnimator = new AdjustableExpandAnimator(this, this);
        mExpandAnimator.setDuration(mDuration );
        mExpandAnimator.setInterpolator(new DecelerateInterpolator());
    }


    /**
     * Changes only the current animator; the layout's own mDuration stays at its initial value.
     */
    public void setDuration(int duration){
        mExpandAnimator.setDuration(duration );
    }

    public boolean isExpand(){
        return mExpandAnimator.isExpand();
    }
    public void expand(){
        mExpandAnimator.expand();
    }
    public void collapse(){
        // The layout's collapse corresponds to the animator's unexpand.
        mExpandAnimator.unexpand();
    }
    public void adjust(){ mExpandAnimator.adjust(); }
}
