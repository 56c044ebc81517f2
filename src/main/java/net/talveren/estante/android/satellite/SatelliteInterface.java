/*
 * Declares what the module's Application offers to screens: episode and content navigation
 * lookups, point checking, point use and balance with change listeners, EPUB download state,
 * viewer and follow-up screens, ad SDK lifecycle calls and analysis logging. Lookups that can find
 * nothing return -1 instead of throwing, so callers test for -1 before using an ID. Methods that
 * open another screen name the request code their result returns under. A screen forwards its own
 * onActivityResult to onActivityResult here, which returns true when it consumed the code so the
 * screen can skip its default handling. The nested Info classes are plain holders pairing a caller
 * Activity with the data one call needs.
 */
package net.talveren.estante.android.satellite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.glossompremiumads.Listener.AdAvailableListener;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.List;

import net.talveren.estante.android.satellite.api.analysis.AnalysisItemData;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.PointCheckActivity;

/**
 * Satelliteモジュールが画面に提供する処理のインターフェース。
 * SatelliteApplicationが実装し、各画面はgetApplication()から取得して使う。
 */
public interface SatelliteInterface {

    /**
     * エピソードの状態変更を通知するリスナー。
     */
    interface DataStatusChangedListener {
        /** エピソードの状態(閲覧可否など)が変わった。 */
        void onEpisodeStatusChanged(int contentId, int episodeId);
    }

    /**
     * 保有ポイントの変更を通知するリスナー。
     */
    interface PointChangedListener {
        /** 保有ポイントが設定された(-1は不明)。 */
        void onPointChanged(int point);
    }

    /**
     * ポイント使用の完了を通知するリスナー。usePointの呼び出し元Activityが実装する。
     */
    interface PointUseCompleteListener {
        /** ポイント使用が成功した。 */
        void onPointUseComplete();
    }

    /**
     * ポイント使用情報。
     */
    class UsePointInfo {
        /** 呼び出し元Activity(PointUseCompleteListenerかつSatelliteDialogInterface) */
        public Activity mCallerActivity;
        /** ポイントを使用するエピソード */
        public EpisodeDirectionInfo mEpisodeDirectionInfo;

        /**
         * Both references are stored as given, with no checks. The Activity type does not enforce
         * the listener and dialog interfaces the field comment requires, so the caller must pass
         * an Activity implementing both, such as a SatelliteBaseActivity subclass that also
         * implements PointUseCompleteListener.
         */
        public UsePointInfo(Activity callerActivity, EpisodeDirectionInfo info) {
            mCallerActivity = callerActivity;
            mEpisodeDirectionInfo = info;
        }
    }

    /**
     * EPUBダウンロード情報。
     */
    class DownloadEpubInfo {
        /** 呼び出し元Activity(結果をrequest 124で受け取る) */
        public FragmentActivity mCallerActivity;
        /** ダウンロードするエピソード */
        public EpisodeDirectionInfo mEpisodeDirectionInfo;

        /**
         * The caller is typed FragmentActivity rather than Activity, so only support-library
         * Activities can start a download, including every SatelliteBaseActivity subclass through
         * AppCompatActivity. Both references are stored without checks.
         */
        public DownloadEpubInfo(FragmentActivity callerActivity, EpisodeDirectionInfo info) {
            mCallerActivity = callerActivity;
            mEpisodeDirectionInfo = info;
        }
    }

    /**
     * お気に入り登録情報。
     */
    class FavoriteAddInfo {
        /** 呼び出し元Activity */
        public Activity mCallerActivity;
        /** お気に入り登録画面に渡す引数("contentId", "episodeId")。nullは不可。 */
        public Bundle mArgs;

        /**
         * The Bundle is kept by reference, not copied, so keys the caller adds afterwards still
         * reach the favorite screen. Null is accepted here without a check, which leaves the field
         * comment's rule to the caller.
         */
        public FavoriteAddInfo(Activity callerActivity, Bundle args) {
            mCallerActivity = callerActivity;
            mArgs = args;
        }
    }

    /**
     * 広告アナウンス表示情報。
     */
    class AdsAnnouncementInfo {
        /** 呼び出し元Activity */
        public Activity mCallerActivity;
        /** ステータスバーを非表示にするか否か */
        public boolean mHideStatusBar;
    }

    /** データ変更リスナーを設定する。 */
    void setDataStatusChangedListener(DataStatusChangedListener listener);

    /** コンテンツ内の前のエピソードIDを返す(無い場合は-1)。 */
    int getPrevEpisodeInContent(int contentId, int episodeId);

    /** コンテンツ内の次のエピソードIDを返す(無い場合は-1)。 */
    int getNextEpisodeInContent(int contentId, int episodeId);

    /** コンテンツの最初のエピソードIDを返す(無い場合は-1)。 */
    int getFirstEpisodeInContent(int contentId);

    /** 次のコンテンツIDを返す(無い場合は-1)。 */
    int getNextContentId(int contentId);

    /** コンテンツの配信状態(ContentData.main、不明は-1)を返す。 */
    int getContentDeliveryStatus(int contentId);

    /** エピソードが閲覧可能か否か。 */
    boolean isEpisodeEnable(int episodeId);

    /** ポイント確認画面を表示する(request 134)。 */
    void checkPoint(Activity callActivity, PointCheckActivity.CheckPointInfo info);

    /** エピソードを閲覧可能にする。 */
    void updateEpisodeEnabled(int episodeId);

    /** OKダイアログを表示する。 */
    void showOkDialog(FragmentActivity callActivity, int dlgId, Bundle args);

    /** Yes/Noダイアログを表示する(callActivityはYesNoListenerであること)。 */
    void showYesNoDialog(FragmentActivity callActivity, int dlgId, Bundle args);

    /** ログインボーナスダイアログを表示する。 */
    void showLoginBonusDialog(FragmentActivity callActivity, int dlgId, Bundle args);

    /** ポイントを使用する。 */
    void usePoint(UsePointInfo info);

    /** EPUBのダウンロード状態(0:未DL、1:更新あり、2:DL済)を返す。 */
    int getEpubDownloadStatus(int episodeId);

    /** EPUBダウンロード画面を表示する(request 124)。 */
    void downloadEpub(DownloadEpubInfo info);

    /** EPUBをダウンロード済にする。 */
    void updateEpubDownloadStatus(int episodeId);

    /** ビューアを表示する(request 123)。 */
    void callViewer(Activity callActivity, EpisodeDirectionInfo info);

    /** お気に入り登録画面を表示する。 */
    void addFavorite(FavoriteAddInfo info);

    /** 現在日時の文字列を返す。 */
    String createDateTimeString();

    /** 広告アナウンスを開始する(request 130)。 */
    void callAdsAnnouncement(Activity callerActivity, int screenType, int adsType, boolean hideStatusBar);

    /** Jump+購入を開始する(request 132)。 */
    void callPurchaseJump(Activity callerActivity, boolean syncMode, boolean hideStatusBar);

    /** 画面の結果を処理する。処理した場合true。 */
    boolean onActivityResult(Activity callerActivity, int requestCode, int resultCode, Intent data);

    /** 前のエピソードの表示を開始する。 */
    void showPrevEpisode(Activity callerActivity, int bannerId, int episodeId);

    /** 次のエピソードの表示を開始する。 */
    void showNextEpisode(Activity callerActivity, int bannerId, int episodeId);

    /** コンテンツ終了画面を表示する。 */
    void showContentEnd(Activity callerActivity, int currentContentId, int currentEpisodeId,
            int nextContentId, int nextEpisodeId);

    /** 未配信コンテンツ画面を表示する。 */
    void showUndeliveredContent(Activity callerActivity, int bannerId, int nextEpisodeId);

    /** 解析データを保存する(actionId 1, 3, 5, 8, 10)。 */
    void saveAnalysisData(int actionId, Bundle args);

    /** 解析データをまとめて保存する。 */
    boolean saveAnalysisData(List<AnalysisItemData> dataList);

    /** Glossom広告を初期化する。 */
    void initGlossomPremiumAds(Activity activity);

    /** Glossom広告を一時停止する。 */
    void onPauseGlossomPremiumAds(AdAvailableListener listener);

    /** Glossom広告を再開する。 */
    void onResumeGlossomPremiumAds(Activity activity, AdAvailableListener listener);

    /** Unity広告を初期化する。 */
    void initUnityAds(Activity activity, IUnityAdsListener listener);

    /** Unity広告を再開する。 */
    void onResumeUnityAds(Activity activity, IUnityAdsListener listener);

    /** 動画広告が表示可能か否か。 */
    boolean isVideoAdsAvailable();

    /** 動画広告の報酬を受け取った。 */
    void onVideoReward();

    /** 最後に参照したコンテンツIDを返す。 */
    int getLastReferredContentId();

    /** 最後に参照したコンテンツIDを設定する。 */
    void setLastReferredContentId(int contentId);

    /** 保有ポイント変更リスナーを設定する。 */
    void setPointChangedListener(PointChangedListener listener);

    /** 保有ポイントを返す(-1は不明)。 */
    int getCurrentPoint();

    /** 保有ポイントを設定する。 */
    void setCurrentPoint(int point);
}
