/*
 * Stand-in for the Android Support Library v7 ActionBar. It hands the work to the platform's
 * android.app.ActionBar.
 */
package android.support.v7.app;

/**
 * Concrete here; the support library's ActionBar is abstract.
 */
public class ActionBar {
    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setTitle(CharSequence title) {
        mActionBar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void show() {
        mActionBar.show();
    }

    public void hide() {
        mActionBar.hide();
    }
}
