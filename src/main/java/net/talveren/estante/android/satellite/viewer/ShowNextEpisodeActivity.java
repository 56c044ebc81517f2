/*
 * Moves the viewer to a neighbouring episode without any layout of its own. show() starts it for
 * request 125 with an EpisodeDirectionInfo, and onCreate at once asks for a point check on that
 * episode and direction. onActivityResult hands whatever the check returns, cancel included,
 * straight back to the viewer and finishes.
 */
package net.talveren.estante.android.satellite.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.talveren.estante.android.satellite.ProgressActivity;

/**
 * ビューアから次のエピソードへ進む画面。
 * 次のエピソードのポイント確認(PointCheckForContentEndActivity)を行い、その結果
 * (epubNextAction 1 + episodeDirectionInfo、closeActivity、またはキャンセル)をビューアへ返す。
 */
public class ShowNextEpisodeActivity extends ProgressActivity {

    /** ポイント確認画面のリクエストコード */
    protected static final int REQUEST_CODE_CHECK_POINT = 134;

    /** 対象のエピソード(direction 3: 次、5: 前) */
    protected EpisodeDirectionInfo mInfo;

    /**
     * 次のエピソードへ進む。結果は呼び出し元にrequest 125で返る。
     *
     * @param callerActivity 呼び出し元Activity(ビューア)
     * @param info           現在のエピソードと方向3
     */
    public static void show(Activity callerActivity, EpisodeDirectionInfo info) {
        Intent intent = new Intent(callerActivity, ShowNextEpisodeActivity.class);
        intent.putExtra("episodeDirectionInfo", info);
        callerActivity.startActivityForResult(intent, 125);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInfo = getIntent().getParcelableExtra("episodeDirectionInfo");
        if (mInfo == null) {
            throw new IllegalStateException("EpisodeDirectionInfo is not set!");
        }

        // 再生成時はポイント確認画面が既に表示されている
        if (savedInstanceState == null) {
            // Requested only on first creation; after recreation the check screen is already
            // showing, and a second request would start it twice.
            checkPoint(mInfo.contentId, mInfo.episodeId, mInfo.direction);
        }
    }

    /**
     * エピソード末尾用のポイント確認画面を表示する。
     */
    protected void checkPoint(int contentId, int episodeId, int direction) {
        // The two trailing flags are always false here, and the check's result arrives in
        // onActivityResult under request 134.
        mSatelliteInterface.checkPoint(this,
                new PointCheckActivity.CheckPointInfo(contentId, episodeId, direction, false, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHECK_POINT) {
            // ポイント確認の結果はここで受け取るので、確認中フラグはここで戻す
            PointCheckActivity.setProcessing(false);
            // 結果をそのままビューアへ返す
            setResult(resultCode, data);
            // Finishes for every result code, unlike the content end screen, which stays open
            // unless the result is RESULT_OK.
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
