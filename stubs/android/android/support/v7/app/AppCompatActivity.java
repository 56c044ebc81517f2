/*
 * Stand-in for the Android Support Library v7 AppCompatActivity. It hands the action bar to the
 * platform: Activity.setActionBar with the toolbar, and Activity.getActionBar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
    /**
     * Makes the toolbar this activity's action bar.
     */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * The action bar of this activity, or null when it has none.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // Each call here gives a new wrapper, where the support library keeps one ActionBar.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
