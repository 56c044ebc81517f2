/*
 * Stand-in for the Android Support Library v4 Loader. It hands the work to the platform's
 * android.content.Loader, so that the platform LoaderManager runs it.
 */
package android.support.v4.content;

import android.content.Context;

public class Loader<D> extends android.content.Loader<D> {

    public Loader(Context context) {
        super(context);
    }
}
