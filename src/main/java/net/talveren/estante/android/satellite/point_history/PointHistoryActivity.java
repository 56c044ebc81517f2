/*
 * Hosts PointHistoryFragment in the placeholder container of the back-navigation base layout.
 */
package net.talveren.estante.android.satellite.point_history;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.talveren.estante.android.satellite.BaseBackPageNavigationActivity;
import net.talveren.estante.android.satellite.R;

/**
 * The point history as a screen of its own, behind a back toolbar.
 */
public class PointHistoryActivity extends BaseBackPageNavigationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment by itself. Adding one only
        // when the tag is absent avoids stacking a second copy.
        if (fm.findFragmentByTag(PointHistoryFragment.TAG) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.placeholder_for_fragment, new PointHistoryFragment(), PointHistoryFragment.TAG);
            ft.commit();
        }
    }
}
