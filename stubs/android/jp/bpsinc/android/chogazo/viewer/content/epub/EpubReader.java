/*
 * Stand-in for the EPUB reader of the EPUB viewer library, written from this app's calls. The
 * library is a renderer and is not rebuilt here: this reader opens the EPUB (a zip), takes its
 * XHTML/HTML pages in spine order from the OPF package file that META-INF/container.xml names, and
 * keeps each page's text with the tags stripped.
 */
package jp.bpsinc.android.chogazo.viewer.content.epub;

import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubReader {
    private static final String CONTAINER = "META-INF/container.xml";

    /** Created by name from ViewerContents.getReaderClassName(). */
    public EpubReader() {
    }

    /**
     * Reads the EPUB file at path into book, one page per XHTML/HTML document.
     *
     * @param path   the EPUB file
     * @param option the reader option of the ViewerContents (not used)
     * @param book   receives the pages in reading order
     * @throws IOException when the file cannot be read or holds no page
     */
    public void open(String path, Object option, EpubFile book) throws IOException {
        ZipFile zip = new ZipFile(path);
        try {
            for (String name : readSpine(zip)) {
                ZipEntry entry = zip.getEntry(name);
                if (entry == null) {
                    continue;
                }
                String text = toText(readString(zip, entry));
                // A page without text (such as an image page) shows its name instead.
                book.addPage(text.length() > 0 ? text : name);
            }
        } finally {
            zip.close();
        }
        if (book.getPageCount() == 0) {
            throw new IOException("no page in " + path);
        }
    }

    /**
     * Returns the entry names of the spine's documents.
     *
     * @throws IOException when the container or the OPF package file is missing
     */
    private List<String> readSpine(ZipFile zip) throws IOException {
        List<String> names = new ArrayList<String>();
        ZipEntry container = zip.getEntry(CONTAINER);
        String opfPath = (container == null) ? null
                : findAttribute(readString(zip, container), "rootfile", "full-path");
        ZipEntry opf = (opfPath == null) ? null : zip.getEntry(opfPath);
        if (opf == null) {
            throw new IOException("no package file in " + zip.getName());
        }
        String baseDir = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);

        Map<String, String> hrefs = new HashMap<String, String>();
        List<String> idrefs = new ArrayList<String>();
        try {
            XmlPullParser parser = newParser(readString(zip, opf));
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = localName(parser.getName());
                if ("item".equals(tag)) {
                    String href = attribute(parser, "href");
                    String mediaType = attribute(parser, "media-type");
                    if (href != null && ("application/xhtml+xml".equals(mediaType) || "text/html".equals(mediaType))) {
                        hrefs.put(attribute(parser, "id"), href);
                    }
                } else if ("itemref".equals(tag)) {
                    idrefs.add(attribute(parser, "idref"));
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        for (String idref : idrefs) {
            String href = hrefs.get(idref);
            if (href != null) {
                names.add(resolve(baseDir, href));
            }
        }
        return names;
    }

    /**
     * Returns the text of an XHTML/HTML document: its body with the tags stripped.
     */
    private String toText(String html) {
        String lower = html.toLowerCase();
        int bodyStart = lower.indexOf("<body");
        if (bodyStart >= 0) {
            bodyStart = lower.indexOf('>', bodyStart) + 1;
            int bodyEnd = lower.indexOf("</body", bodyStart);
            html = html.substring(bodyStart, (bodyEnd >= 0) ? bodyEnd : html.length());
        }
        // An image leaves an object character in the text; it is dropped.
        return Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
    }

    /** Joins an href to the OPF's folder, dropping any fragment and "." / ".." segments. */
    private static String resolve(String baseDir, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        List<String> parts = new ArrayList<String>();
        for (String part : (baseDir + href).split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        return TextUtils.join("/", parts);
    }

    private static String readString(ZipFile zip, ZipEntry entry) throws IOException {
        InputStream in = zip.getInputStream(entry);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static String findAttribute(String xml, String tagName, String attrName) throws IOException {
        try {
            XmlPullParser parser = newParser(xml);
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG && tagName.equals(localName(parser.getName()))) {
                    return attribute(parser, attrName);
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return null;
    }

    private static XmlPullParser newParser(String xml) throws XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /** Returns the attribute's value by local name (any prefix dropped), or null. */
    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }
}
