package net.talveren.estante.android.satellite.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * コンテンツ選択のViewPager。
 * ViewPager itself keeps its parent from taking a horizontal drag once the drag starts.
 */
public class HoldableViewPager extends ViewPager {

    public HoldableViewPager(Context context) {
        super(context);
    }

    /**
     * Both constructors only pass through; there is no behaviour beyond ViewPager's.
     */
    public HoldableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
