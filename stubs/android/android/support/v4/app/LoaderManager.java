/*
 * Stand-in for the Android Support Library v4 LoaderManager. It hands the work to the platform's
 * android.app.LoaderManager of the fragment's host; v4 loaders are platform loaders.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

public class LoaderManager {
    private final android.app.LoaderManager mLoaderManager;

    LoaderManager(android.app.LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    /**
     * Called by the manager to make a loader and to hand on its results.
     */
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    /**
     * Starts the loader with this id, or reuses it (and its last result) when it exists.
     */
    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        return (Loader<D>) mLoaderManager.initLoader(id, args, wrap(callback));
    }

    public void destroyLoader(int id) {
        mLoaderManager.destroyLoader(id);
    }

    private static <D> android.app.LoaderManager.LoaderCallbacks<D> wrap(final LoaderCallbacks<D> callback) {
        return new android.app.LoaderManager.LoaderCallbacks<D>() {
            @Override
            public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
                return callback.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(android.content.Loader<D> loader, D data) {
                callback.onLoadFinished((Loader<D>) loader, data);
            }

            @Override
            public void onLoaderReset(android.content.Loader<D> loader) {
                callback.onLoaderReset((Loader<D>) loader);
            }
        };
    }
}
