/*
 * Stand-in for the Guardian DRM library, written from this app's calls. DRM is not rebuilt here:
 * init() does nothing, and GuardianEpubReader reads .drm files as plain EPUB files.
 */
package jp.bpsinc.android.guardian.drm;

public class DrmManager {

    private DrmManager() {
    }

    /**
     * Starts the DRM library. Nothing to start here.
     */
    public static void init() {
    }
}
