/*
 * Sets up the base viewer with two things taken before the base onCreate runs: the application
 * cast to SatelliteInterface and the EpisodeDirectionInfo extra. It then overlays a favourite
 * button. Page changes and long taps from the base class are recorded through saveAnalysisData,
 * using args built by createAnalysisArgs. Passing either end of the book asks SatelliteInterface
 * for a neighbouring episode or content. Results that come back under request codes 125 to 127
 * either close the viewer or go through setResultForNextEpisode, which picks display or download
 * and finishes.
 */
package net.talveren.estante.android.satellite.viewer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.bpsinc.android.chogazo.viewer.activity.ViewerActivity;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.content.ContentData;

/**
 * エピソードのEPUBを表示するビューア。
 * ページ表示と長押しを解析データに記録し、最後のページの先では次のエピソード(または次のコンテンツ)へ、
 * 最初のページの前では前のエピソードへ進む。進む先が決まるとepubNextAction(1: ダウンロード、2: 表示)と
 * episodeDirectionInfoを結果(request 123)として呼び出し元(MainActivity)に返して閉じる。
 */
public class FxlViewerActivity extends ViewerActivity implements SimpleYesNoDialog.YesNoListener {

    /** 解析データの画面ID */
    protected static final String SCREEN_ID = "V-01";

    /**
     * The application object must implement SatelliteInterface, or the cast in onCreate throws
     * ClassCastException.
     */
    protected SatelliteInterface mSatelliteInterface;

    /** 表示中のエピソード */
    protected EpisodeDirectionInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 基底クラスはonCreate中に最初のページを表示するので、先に設定する
        mSatelliteInterface = (SatelliteInterface) getApplication();
        mInfo = getIntent().getParcelableExtra("episodeDirectionInfo");
        // The viewer cannot work without the episode, so it fails right away instead of hitting a
        // null mInfo later in a callback.
        if (mInfo == null) {
            throw new IllegalStateException("EpisodeDirectionInfo is not set!");
        }

        super.onCreate(savedInstanceState);

        // お気に入りボタン
        View favoriteButton = getLayoutInflater().inflate(R.layout.activity_fxl_viewer, null);
        // addContentView lays the button over the base viewer's content; the FrameLayout gravity
        // pins it to the top end corner.
        addContentView(favoriteButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavoriteClick();
            }
        });
    }

    @Override
    protected void onPageChanged(int page) {
        Bundle args = createAnalysisArgs();
        // The base class counts pages from 0; adding 1 makes the first page record as 1.
        args.putInt("page", page + 1);
        mSatelliteInterface.saveAnalysisData(3, args);
    }

    @Override
    protected void onPageLongTapped(int page) {
        Bundle args = createAnalysisArgs();
        // The long-tapped page is stored as a 1-based string, so page index 4 is saved as "5".
        args.putString("longTappedPage", String.valueOf(page + 1));
        mSatelliteInterface.saveAnalysisData(10, args);
    }

    /**
     * 最後のページの先へ進んだ。次のエピソード、次のコンテンツ(終了画面または未配信画面)、
     * どちらも無い場合はダイアログ10。
     */
    @Override
    protected void onLastPagePassed() {
        int contentId = mInfo.contentId;
        int episodeId = mInfo.episodeId;

        // A next episode in the same content takes priority; -1 means there is none, and then the
        // next content is tried.
        if (mSatelliteInterface.getNextEpisodeInContent(contentId, episodeId) != -1) {
            mSatelliteInterface.showNextEpisode(this, contentId, episodeId);
            return;
        }

        int nextContentId = mSatelliteInterface.getNextContentId(contentId);
        // No next content either: dialog 10 is shown and the viewer stays open.
        if (nextContentId == -1) {
            mSatelliteInterface.showOkDialog(this, 10, null);
            return;
        }

        int nextEpisodeId = mSatelliteInterface.getFirstEpisodeInContent(nextContentId);
        // The delivery status of the next content decides the screen: the content-end screen gets
        // both the current and the next IDs, while the undelivered screen gets only the next ones.
        if (ContentData.isDelivering(mSatelliteInterface.getContentDeliveryStatus(nextContentId))) {
            mSatelliteInterface.showContentEnd(this, contentId, episodeId, nextContentId, nextEpisodeId);
        } else {
            mSatelliteInterface.showUndeliveredContent(this, nextContentId, nextEpisodeId);
        }
    }

    /**
     * 最初のページの前へ戻った。前のエピソードがあればそちらへ。
     */
    @Override
    protected void onFirstPagePassed() {
        // With no previous episode nothing happens, and the reader stays on the first page.
        if (mSatelliteInterface.getPrevEpisodeInContent(mInfo.contentId, mInfo.episodeId) != -1) {
            mSatelliteInterface.showPrevEpisode(this, mInfo.contentId, mInfo.episodeId);
        }
    }

    /**
     * お気に入り登録。縦向きで最後のページを表示しているときに確認(16)してから登録する。
     */
    protected void onFavoriteClick() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSatelliteInterface.showOkDialog(this, 14, null);
        } else if (getCurrentPage() != getPageCount() - 1) {
            mSatelliteInterface.showOkDialog(this, 15, null);
        } else {
            mSatelliteInterface.showYesNoDialog(this, 16, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 次のエピソード、前のエピソード、コンテンツ終了画面からの戻り
        case 125:
        case 126:
        case 127:
            // data can be null, for example when the launched screen finishes without setting a
            // result, so it is checked before reading extras.
            Bundle bundle = (data == null) ? null : data.getExtras();
            if ((resultCode == RESULT_OK) && (bundle != null)) {
                // closeActivity finishes this viewer without setting a result of its own.
                if (bundle.getBoolean("closeActivity", false)) {
                    finish();
                    return;
                }
                EpisodeDirectionInfo info = bundle.getParcelable("episodeDirectionInfo");
                // If the returned extras have no episode, the viewer stays open on the current
                // one.
                if (info != null) {
                    setResultForNextEpisode(info);
                }
            }
            return;

        default:
            // Other request codes belong to the base viewer and must still reach it.
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * 移動先のエピソードを結果に設定して閉じる。ダウンロード済で最新なら表示(2)、それ以外はダウンロード(1)。
     */
    protected void setResultForNextEpisode(EpisodeDirectionInfo info) {
        // Download is the default; display is chosen only when the episode is enabled and its
        // download status is 2.
        int nextAction = 1;
        if (mSatelliteInterface.isEpisodeEnable(info.episodeId)
                && mSatelliteInterface.getEpubDownloadStatus(info.episodeId) == 2) {
            nextAction = 2;
        }

        Intent intent = new Intent();
        // The caller reads these two extras to decide what to do next and which episode to use.
        intent.putExtra("epubNextAction", nextAction);
        intent.putExtra("episodeDirectionInfo", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 解析データの共通項目。
     */
    protected Bundle createAnalysisArgs() {
        // Holds the keys shared by every analysis record; each caller then adds its own page
        // value.
        Bundle args = new Bundle();
        args.putInt("contentId", mInfo.contentId);
        args.putInt("episodeId", mInfo.episodeId);
        args.putString("screenId", SCREEN_ID);
        return args;
    }

    //16: お気に入り登録の確認
    @Override
    public void onDialogPositiveClick(int dlgId, Bundle args) {
        // Only dialog 16 acts here; a positive click on any other dialog ID is ignored.
        if (dlgId == 16) {
            Bundle favoriteArgs = new Bundle();
            favoriteArgs.putInt("contentId", mInfo.contentId);
            favoriteArgs.putInt("episodeId", mInfo.episodeId);
            mSatelliteInterface.addFavorite(new SatelliteInterface.FavoriteAddInfo(this, favoriteArgs));
        }
    }

    /**
     * Declining leaves the viewer unchanged.
     */
    @Override
    public void onDialogNegativeClick(int dlgId, Bundle args) {
    }
}
