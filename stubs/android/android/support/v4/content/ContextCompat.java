/*
 * Stand-in for the Android Support Library v4 ContextCompat. It hands the work to the platform's
 * android.content.Context.checkSelfPermission.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    /**
     * PackageManager.PERMISSION_GRANTED when the app holds the permission, else PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23, unlike the library.
        return context.checkSelfPermission(permission);
    }
}
