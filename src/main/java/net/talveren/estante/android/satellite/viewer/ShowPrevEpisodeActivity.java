/*
 * Runs the same flow as ShowNextEpisodeActivity but is started for request 126 instead of 125, so
 * the viewer can tell the two results apart. The direction checked is whatever the caller put in
 * the info, under the same "episodeDirectionInfo" key that the parent's onCreate reads.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.content.Intent;

/**
 * ビューアから前のエピソードへ戻る画面。処理はShowNextEpisodeActivityと同じで、方向5で確認する。
 */
public class ShowPrevEpisodeActivity extends ShowNextEpisodeActivity {

    /**
     * 前のエピソードへ戻る。結果は呼び出し元にrequest 126で返る。
     *
     * @param callerActivity 呼び出し元Activity(ビューア)
     * @param info           現在のエピソードと方向5
     */
    public static void show(Activity callerActivity, EpisodeDirectionInfo info) {
        Intent intent = new Intent(callerActivity, ShowPrevEpisodeActivity.class);
        intent.putExtra("episodeDirectionInfo", info);
        callerActivity.startActivityForResult(intent, 126);
    }
}
