/*
 * Tells the reader that the next content is not delivered yet and closes on its single button. The
 * screen is started with startActivity, not for a result, so the viewer gets no result code and
 * simply shows again once finish() runs.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteBaseActivity;

/**
 * 次のコンテンツがまだ配信されていないことを知らせる画面。閉じるとビューアに戻る。
 */
public class ShowUndeliveredContentsActivity extends SatelliteBaseActivity {

    /**
     * 未配信コンテンツ画面を表示する。
     *
     * @param callerActivity 呼び出し元Activity(ビューア)
     * @param info           次のコンテンツの情報
     */
    public static void show(Activity callerActivity, EpisodeDirectionInfo info) {
        Intent intent = new Intent(callerActivity, ShowUndeliveredContentsActivity.class);
        intent.putExtra("episodeDirectionInfo", info);
        // With no request code, a result set here would not reach the caller.
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_undelivered_contents);

        findViewById(R.id.undelivered_contents_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
