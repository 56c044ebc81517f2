/*
 * Stand-in for the base viewer activity of the EPUB viewer library, written from this app's calls.
 * The library is a renderer and is not rebuilt here: this activity opens the file its
 * ViewerContents names (extra "INTENT_KEY_CONTENTS") with the reader and book classes it names, and
 * shows the pages one at a time as text with "n / N" and previous/next buttons (layout
 * viewer_activity); a file it cannot open closes it. Subclasses hear of the viewer's events through
 * the protected hooks.
 */
package jp.bpsinc.android.chogazo.viewer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.bpsinc.android.chogazo.viewer.content.ViewerContents;
import jp.bpsinc.android.chogazo.viewer.content.epub.EpubFile;
import jp.bpsinc.android.chogazo.viewer.content.epub.EpubReader;

import net.talveren.estante.android.satellite.R;

public class ViewerActivity extends FragmentActivity {
    /** Extra key of the ViewerContents to open. */
    public static final String INTENT_KEY_CONTENTS = "INTENT_KEY_CONTENTS";

    private EpubFile mBook;
    private int mCurrentPage = -1;
    private ScrollView mPageScroll;
    private TextView mPageText;
    private TextView mPageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer_activity);

        mPageScroll = (ScrollView) findViewById(R.id.viewer_page_scroll);
        mPageText = (TextView) findViewById(R.id.viewer_page_text);
        mPageNumber = (TextView) findViewById(R.id.viewer_page_number);

        findViewById(R.id.viewer_prev_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPage <= 0) {
                    onFirstPagePassed();
                } else {
                    moveToPage(mCurrentPage - 1);
                }
            }
        });
        findViewById(R.id.viewer_next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPage >= getPageCount() - 1) {
                    onLastPagePassed();
                } else {
                    moveToPage(mCurrentPage + 1);
                }
            }
        });
        mPageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onPageLongTapped(mCurrentPage);
                return true;
            }
        });

        ViewerContents contents = (ViewerContents) getIntent().getSerializableExtra(INTENT_KEY_CONTENTS);
        try {
            EpubReader reader = (EpubReader) Class.forName(contents.getReaderClassName()).getConstructor().newInstance();
            EpubFile book = (EpubFile) Class.forName(contents.getBookClassName()).getConstructor().newInstance();
            reader.open(contents.getPath(), contents.getReaderOption(), book);
            mBook = book;
        } catch (Exception e) {
            // Nothing to show: the viewer closes.
            finish();
            return;
        }
        moveToPage(0);
    }

    /** Returns the page shown (0-based), or -1 before the first page is shown. */
    public int getCurrentPage() {
        return mCurrentPage;
    }

    /** Returns the number of pages, 0 while no book is open. */
    public int getPageCount() {
        return (mBook == null) ? 0 : mBook.getPageCount();
    }

    /**
     * Shows the page (0-based) and calls onPageChanged. A page outside the book is ignored.
     */
    public void moveToPage(int page) {
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        mCurrentPage = page;
        mPageText.setText(mBook.getPageText(page));
        mPageNumber.setText(getString(R.string.viewer_page_number, page + 1, getPageCount()));
        mPageScroll.scrollTo(0, 0);
        onPageChanged(page);
    }

    /** Called each time a page is shown, the first one included (0-based). */
    protected void onPageChanged(int page) {
    }

    /** Called when the shown page is long-tapped (0-based). */
    protected void onPageLongTapped(int page) {
    }

    /** Called when next is pressed on the last page. */
    protected void onLastPagePassed() {
    }

    /** Called when previous is pressed on the first page. */
    protected void onFirstPagePassed() {
    }
}
