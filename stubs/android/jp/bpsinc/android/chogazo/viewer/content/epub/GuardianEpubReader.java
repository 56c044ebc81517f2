/*
 * Stand-in for the Guardian DRM EPUB reader of the EPUB viewer library, written from this app's
 * calls. DRM is not rebuilt here (see DrmManager): a .drm file is read as a plain EPUB file.
 */
package jp.bpsinc.android.chogazo.viewer.content.epub;

public class GuardianEpubReader extends EpubReader {

    /** Created by name from ViewerContents.getReaderClassName(). */
    public GuardianEpubReader() {
    }
}
