/*
 * Robolectric tests of `MenuActivity`, built without a server. One test checks that the list shows
 * the resource's items with their titles and row types in order, and that the version row carries
 * the package's version name. The other clicks each row and checks the screen started, with its
 * title extra. The version row starts nothing.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.talveren.estante.android.satellite.jump_plus_connect.JumpPlusConnectActivity;
import net.talveren.estante.android.satellite.menu.MenuActivity;
import net.talveren.estante.android.satellite.menu.MenuData;
import net.talveren.estante.android.satellite.menu.MenuListAdapter;
import net.talveren.estante.android.satellite.point_history.PointHistoryActivity;
import net.talveren.estante.android.satellite.util.IntentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu read from its resource, and the screens its items open. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MenuActivity mMenu;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        mMenu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        mList = (ListView) mMenu.findViewById(R.id.menu_list);
    }

    @Test
    public void showsTheResourceItemsInOrder() throws Exception {
        ListAdapter adapter = mList.getAdapter();
        // Null titles mark the separator rows.
        String[] titles = {"Help", "Point history", null, "Connect to JUMP+", null, "Version"};
        int[] types = {MenuListAdapter.ITEM_TYPE_NORMAL, MenuListAdapter.ITEM_TYPE_NORMAL,
                MenuListAdapter.ITEM_TYPE_LINE, MenuListAdapter.ITEM_TYPE_NORMAL,
                MenuListAdapter.ITEM_TYPE_LINE, MenuListAdapter.ITEM_TYPE_VERSION};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((MenuData) adapter.getItem(i)).title);
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        // The version row shows the installed package's version name instead of a title.
        String version = mMenu.getPackageManager().getPackageInfo(mMenu.getPackageName(), 0).versionName;
        TextView text = (TextView) adapter.getView(5, null, mList).findViewById(R.id.listText);
        assertEquals(version, text.getText().toString());
    }

    @Test
    public void itemsOpenTheirScreens() {
        click(0);
        Intent help = assertOpened(WebViewActivity.class, "Help");
        assertEquals(mMenu.getString(R.string.url_help), help.getStringExtra("url"));
        click(1);
        assertOpened(PointHistoryActivity.class, "Point history");
        click(3);
        assertOpened(JumpPlusConnectActivity.class, "Connect to JUMP+");
        click(5);
        // The version row is not a link and starts nothing.
        assertNull(shadowOf(mMenu).getNextStartedActivity());
    }

    private void click(int position) {
        // Passes the adapter's own id for the row, as a real tap would.
        mList.performItemClick(null, position, mList.getAdapter().getItemId(position));
    }

    private Intent assertOpened(Class<?> screen, String title) {
        Intent intent = shadowOf(mMenu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Each opened screen gets the menu item's title through `IntentUtil.KEY_TITLE`.
        assertEquals(title, intent.getStringExtra(IntentUtil.KEY_TITLE));
        return intent;
    }
}
