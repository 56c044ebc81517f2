/*
 * Base screen that installs a toolbar as the action bar, shows an up arrow whose tap runs the same
 * back handling as the device back key, and titles the bar from the launching Intent. Activity
 * results are offered to the Satellite interface before the default handling.
 */
package net.talveren.estante.android.satellite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import net.talveren.estante.android.satellite.util.IntentUtil;

/**
 * 戻るボタンとタイトルのツールバーを持ち、placeholder_for_fragmentにFragmentを表示する画面の基底Activity。
 */
public class BaseBackPageNavigationActivity extends SatelliteBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_page_navigation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setSupportActionBarの後に設定する(戻るボタンで画面を閉じる)
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed lets a subclass override, such as WebViewActivity
                // stepping back through page history, apply to the arrow as well.
                onBackPressed();
            }
        });

        String title = getIntent().getStringExtra(IntentUtil.KEY_TITLE);
        // A missing title extra gives an empty title rather than null.
        setTitle(title == null ? "" : title);
    }

    /**
     * ツールバーのタイトルを設定する。
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Satelliteへの処理委譲(Jump+購入の132など)
        if (!mSatelliteInterface.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
