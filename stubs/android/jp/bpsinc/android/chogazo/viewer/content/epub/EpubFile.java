/*
 * Stand-in for the EPUB book of the EPUB viewer library, written from this app's calls: the pages
 * an EpubReader has read, in reading order, each as plain text.
 */
package jp.bpsinc.android.chogazo.viewer.content.epub;

import java.util.ArrayList;
import java.util.List;

public class EpubFile {
    private final List<String> mPages = new ArrayList<String>();

    /** Created by name from ViewerContents.getBookClassName(). */
    public EpubFile() {
    }

    /** Adds the next page's text. */
    public void addPage(String text) {
        mPages.add(text);
    }

    /** Returns the number of pages. */
    public int getPageCount() {
        return mPages.size();
    }

    /** Returns the text of the page (0-based). */
    public String getPageText(int page) {
        return mPages.get(page);
    }
}
