/*
 * Stand-in for the resource wrapper of the EPUB viewer library, written from this app's calls.
 * The library's resources ship in this app's res/ (values/viewer.xml, layout/viewer_activity.xml),
 * so each id here is the app's own R id.
 */
package jp.bpsinc.android.chogazo.viewer;

import net.talveren.estante.android.satellite.R;

public final class RWrap {

    private RWrap() {
    }

    /** String resources of the viewer library. */
    public static final class string {
        /** Label of a dialog's positive button. */
        public static final int viewer_dlg_btn_positive = R.string.viewer_dlg_btn_positive;

        private string() {
        }
    }
}
