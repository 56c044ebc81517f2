/*
 * Stand-in for the content description of the EPUB viewer library, written from this app's calls:
 * what ViewerActivity opens (the file path, and the reader and book classes by name).
 */
package jp.bpsinc.android.chogazo.viewer.content;

import java.io.Serializable;

public class ViewerContents implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mPath;
    private String mReaderClassName;
    private String mBookClassName;
    private Object mReaderOption;

    /** Returns the path of the file to open. */
    public String getPath() {
        return mPath;
    }

    /** Sets the path of the file to open. */
    public void setPath(String path) {
        mPath = path;
    }

    /** Returns the class name of the reader that opens the file. */
    public String getReaderClassName() {
        return mReaderClassName;
    }

    /** Sets the class name of the reader that opens the file. */
    public void setReaderClassName(String readerClassName) {
        mReaderClassName = readerClassName;
    }

    /** Returns the class name of the book that holds the opened pages. */
    public String getBookClassName() {
        return mBookClassName;
    }

    /** Sets the class name of the book that holds the opened pages. */
    public void setBookClassName(String bookClassName) {
        mBookClassName = bookClassName;
    }

    /** Returns the option handed to the reader, or null. */
    public Object getReaderOption() {
        return mReaderOption;
    }

    /** Sets the option handed to the reader (serializable, or null). */
    public void setReaderOption(Object readerOption) {
        mReaderOption = readerOption;
    }
}
