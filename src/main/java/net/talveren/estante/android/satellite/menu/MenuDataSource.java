/*
 * Reads the drawer menu XML resource once, when constructed, into a list of MenuData, one entry
 * per item tag in document order. getMenuDataList returns that same list instance each time, so
 * changes made through it are seen by every later caller.
 */
package net.talveren.estante.android.satellite.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.R;

public class MenuDataSource {
    // XML属性
    public static final String ATTR_ITEM = "item";
    public static final String ATTR_ICON = "icon";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_ID = "id";

    private Context mContext;
    private List<MenuData> mList;

    public MenuDataSource(Context context) {
        mContext = context;
        mList = decodeMenuDataXML();
    }

    public List<MenuData> getMenuDataList() {
        return mList;
    }

    /**
     * リソースからメニューデータを取得
     *
     * @return メニューデータリスト
     */
    private List<MenuData> decodeMenuDataXML() {
        ArrayList<MenuData> result = new ArrayList<>();
        XmlResourceParser xml = null;
        try {
            Resources resources = mContext.getResources();
            xml = resources.getXml(R.menu.activity_main_drawer);
            int type = xml.getEventType();

            // Every start tag is checked, so item tags nested inside other tags are picked up too,
            // in the order they appear.
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String tag = xml.getName();
                    if (tag.equals(ATTR_ITEM)) {
                        MenuData menuData = new MenuData();
                        int menuListItemNum = xml.getAttributeCount();

                        for (int i = 0; i < menuListItemNum; i++) {
                            // Attributes are matched by name only; any attribute other than title,
                            // id and icon is skipped.
                            String attrName = xml.getAttributeName(i) ;
                            switch (attrName) {
                                // メニューのテキストを抽出
                                case ATTR_TITLE:
                                    // Compiled XML gives a resource reference as an at sign
                                    // followed by the decimal id, so substring(1) drops the first
                                    // character and parseInt reads the id; for example "@123"
                                    // becomes 123.
                                    int strId = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                    // The separator title only sets the line flag and leaves title
                                    // null; the version title gets its text but keeps the link
                                    // flag false, which the adapter reads as the version row.
                                    if (strId == R.string.partition_line) {
                                        menuData.displayLineFlag = true;
                                    } else {
                                        if (strId != R.string.action_version) {
                                            // アイコンにリンクアイコンを表示するか否か
                                            menuData.displayLinkIconFlag = true;
                                        }
                                        menuData.title = mContext.getString(strId);
                                    }
                                    break;

                                // メニューのIDを抽出
                                case ATTR_ID:
                                    menuData.menuID = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                    break;

                                // メニューのアイコンを抽出
                                case ATTR_ICON:
                                    menuData.iconResID = Integer.parseInt(xml.getAttributeValue(i).substring(1));
                                    break;
                            }
                        }
                        // An item with none of these attributes is still added, with zero ids, a
                        // null title and both flags false.
                        result.add(menuData);
                    }
                }
                type = xml.next();
            }
        } catch (Resources.NotFoundException e) {
            // Do nothing.
        } catch (Exception e) {
            // Do nothing.
        } finally {
            // The parser is closed here even when parsing stopped early on an exception.
            if (xml != null) {
                xml.close();
            }
        }
        // On any exception the items read before it are returned, and a missing resource gives an
        // empty list.
        return result;
    }
}
