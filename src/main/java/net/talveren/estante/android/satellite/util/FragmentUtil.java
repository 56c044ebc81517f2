/*
 * Forwards a back key press to the fragment found under a tag, when that fragment implements
 * BackPressedListener.
 */
package net.talveren.estante.android.satellite.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import net.talveren.estante.android.satellite.BackPressedListener;

/**
 * Fragmentのユーティリティ
 */
public class FragmentUtil {

    /**
     * タグのFragmentにバックキーを処理させます。
     *
     * @param fragmentManager FragmentManager
     * @param tag Fragmentのタグ
     * @return Fragmentがバックキーを処理したらtrue
     */
    public static boolean treatBackPressOnFragment(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // instanceof is false for null, so a missing tag, or a fragment without the listener,
        // returns false and leaves the back press unhandled.
        if (fragment instanceof BackPressedListener) {
            return ((BackPressedListener) fragment).onBackPressed();
        }
        return false;
    }
}
