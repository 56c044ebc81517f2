/*
 * Stand-in for the Android Support Library v4 ActivityCompat. It hands the work to the platform's
 * runtime permission methods of android.app.Activity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    /**
     * True when the user has declined the permission before, so the app should explain it.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Asks for the permissions; the result goes to the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23, unlike the library.
        activity.requestPermissions(permissions, requestCode);
    }
}
