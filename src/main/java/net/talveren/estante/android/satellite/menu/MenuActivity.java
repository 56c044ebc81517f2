/*
 * Shows a toolbar screen that lists menu rows and starts another screen for the tapped row.
 * onCreate fills a MenuListAdapter from MenuDataSource, hands it to the ListView and registers
 * this activity as the click listener. onItemClick reads the tapped row back from the same adapter
 * and switches on its menuID. The point history and Jump+ connect rows pass the row's title to the
 * started activity as its title extra.
 */
package net.talveren.estante.android.satellite.menu;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;
import net.talveren.estante.android.satellite.WebViewActivity;
import net.talveren.estante.android.satellite.jump_plus_connect.JumpPlusConnectActivity;
import net.talveren.estante.android.satellite.point_history.PointHistoryActivity;
import net.talveren.estante.android.satellite.util.IntentUtil;

/**
 * The menu opened from the toolbar of the main screen (request 136): the items of
 * R.menu.activity_main_drawer, each opening its screen. The back arrow or the back key closes it.
 */
public class MenuActivity extends SatelliteBaseActivity implements AdapterView.OnItemClickListener {

    protected MenuListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_title);
        toolbar.setNavigationIcon(R.mipmap.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen that started this one, just as the back key
                // does.
                finish();
            }
        });

        mAdapter = new MenuListAdapter(this);
        mAdapter.setData(new MenuDataSource(this).getMenuDataList());
        mAdapter.notifyDataSetChanged();

        ListView listView = (ListView) findViewById(R.id.menu_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to the list, so the clicked position indexes the adapter
        // directly.
        MenuData menuData = (MenuData) mAdapter.getItem(position);
        switch (menuData.menuID) {
            case R.id.menu_help:
                WebViewActivity.show(this, getString(R.string.action_help), getString(R.string.url_help),
                        "O-01", false);
                break;
            case R.id.menu_point_history:
                // IntentUtil stores the row title under its KEY_TITLE extra, so the started screen
                // can read its own title from the intent.
                startActivity(IntentUtil.setIntent(this, PointHistoryActivity.class, menuData.title));
                break;
            case R.id.menu_jump_plus_connect:
                startActivity(IntentUtil.setIntent(this, JumpPlusConnectActivity.class, menuData.title));
                break;
            default:
                // The version row and the separators open nothing.
                break;
        }
    }
}
