/*
 * Acts as the app-wide service behind SatelliteInterface. It reads episode and content rows
 * through the table helpers, shows the module's OK and Yes/No dialogs by numeric id, and runs the
 * point-use API call. It also opens the EPUB viewer, download and ad screens, and routes each
 * onActivityResult request code to the next screen. State is shared across calls: usePoint stores
 * mUsePointInfo, which the two point-use listeners later read. callAdsAnnouncement stores
 * mAdsAnnouncementInfo, which mAdListener and onVideoReward read, so each store must happen before
 * its callbacks fire. The point balance and the news and link lists are cached in fields for the
 * whole process.
 */
package net.talveren.estante.android.satellite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.volley.Response;
import com.glossompremiumads.GlossomPremiumAds;
import com.glossompremiumads.Listener.AdAvailableListener;
import com.glossompremiumads.Listener.AdListener;
import com.glossompremiumads.Listener.AdRewardListener;
import com.glossompremiumads.Model.Ad;
import com.glossompremiumads.Model.AdReward;
import com.glossompremiumads.Model.ClientOptions;
import com.unity3d.ads.android.IUnityAdsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.bpsinc.android.chogazo.viewer.RWrap;
import jp.bpsinc.android.chogazo.viewer.content.ViewerContents;
import jp.bpsinc.android.chogazo.viewer.content.epub.EpubFile;
import jp.bpsinc.android.chogazo.viewer.content.epub.EpubReader;
import jp.bpsinc.android.chogazo.viewer.content.epub.GuardianEpubReader;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleOkDialog;
import jp.bpsinc.android.chogazo.viewer.dialog.SimpleYesNoDialog;
import jp.bpsinc.android.guardian.drm.DrmManager;

import net.talveren.estante.android.satellite.ads_announcement.AdsAnnouncementActivity;
import net.talveren.estante.android.satellite.ads_announcement.AdsAnnouncementProgressActivity;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.analysis.AnalysisItemData;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.api.notice.NoticeData;
import net.talveren.estante.android.satellite.api.point.PointUseRequest;
import net.talveren.estante.android.satellite.api.point.PointUseResponse;
import net.talveren.estante.android.satellite.database.AnalysisTblOpenHelper;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.epub_download.DownloadEpubActivity;
import net.talveren.estante.android.satellite.favorite.FavoriteAddActivity;
import net.talveren.estante.android.satellite.jump_plus.JumpPlusProgressActivity;
import net.talveren.estante.android.satellite.jump_plus.PurchaseJumpActivity;
import net.talveren.estante.android.satellite.loading.SendAnalysisDataTask;
import net.talveren.estante.android.satellite.main.LinksData;
import net.talveren.estante.android.satellite.main.LoginBonusDialog;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.main.MainFragment;
import net.talveren.estante.android.satellite.tutorial.TutorialActivity;
import net.talveren.estante.android.satellite.util.ConnectionUtil;
import net.talveren.estante.android.satellite.util.DateStringUtil;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.util.UnityAdsWrapper;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.FxlViewerActivity;
import net.talveren.estante.android.satellite.viewer.PointCheckActivity;
import net.talveren.estante.android.satellite.viewer.ShowContentEndActivity;
import net.talveren.estante.android.satellite.viewer.ShowNextEpisodeActivity;
import net.talveren.estante.android.satellite.viewer.ShowPrevEpisodeActivity;
import net.talveren.estante.android.satellite.viewer.ShowUndeliveredContentsActivity;
import net.talveren.estante.android.satellite.viewer.ShowUnlockContentsActivity;
import net.talveren.reward.sdk.GreeAdsReward;

/**
 * Satelliteモジュールの各処理を実装するapplicationクラス。
 *
 */
public class SatelliteApplication extends Application implements SatelliteInterface,
                        AdRewardListener {

    /** drmファイルの拡張子 */
    private static final String EXT_DRM  = ".drm";
    /** epubファイルの拡張子 */
    private static final String EXT_EPUB = ".epub";

    public static final String PREFS_IDENTIFIER = "identifier";

    /** データ変更検知で通知を受け取るリスナー */
    protected DataStatusChangedListener mDataStatusChangedListener;
    /** 現在保有ポイント */
    protected int                            mCurrentPoint;
    /** 現在保有ポイント変更リスナー */
    protected PointChangedListener          mPointChangedListener;
    /** 最後に参照したコンテンツのID */
    protected int                           mLastReferredContentId;
    /** ニュースリスト */
    protected List<NoticeData>              mNewsList;
    /** リンクリスト */
    protected List<LinksData>               mLinksList;
    /** ポイント利用情報 */
    protected UsePointInfo                  mUsePointInfo;
    /** Epub DL情報 */
    protected DownloadEpubInfo              mDownloadEpubInfo;
    /** ポイント確認情報 */
    protected PointCheckActivity.CheckPointInfo mCheckPointInfo;
    /** 広告表示情報 */
    protected AdsAnnouncementInfo           mAdsAnnouncementInfo;

    /** ポイント使用APIコール成功時リスナー */
    protected Response.Listener<PointUseResponse> mPointUseListener = new Response.Listener<PointUseResponse>() {

        // Gets the result of the point-use call started by usePoint. All caller details come from
        // mUsePointInfo, so a later usePoint call made before this response arrives would redirect
        // the result to the newer request's episode and activity.
        @Override
        public void onResponse(PointUseResponse response) {
            // On success the balance is updated and the episode row is marked viewable before any
            // listener runs. That way a listener which rereads the table already sees the unlocked
            // episode.
            if (response.isSuccess()) {
                // setCurrentPoint stores the server's total and also fires mPointChangedListener
                // with it.
                setCurrentPoint(response.data.total_points);
                // Writes view_enabled = true for the episode that the points were spent on.
                updateEpisodeEnabled(mUsePointInfo.mEpisodeDirectionInfo.episodeId);

                // The data listener is optional. When none is registered, only the caller activity
                // learns of the unlock.
                if (mDataStatusChangedListener != null) {
                    mDataStatusChangedListener.onEpisodeStatusChanged(
                                           mUsePointInfo.mEpisodeDirectionInfo.contentId,
                                           mUsePointInfo.mEpisodeDirectionInfo.episodeId
                                       );
                }

                ((PointUseCompleteListener)mUsePointInfo.mCallerActivity).onPointUseComplete();
            }
            else {
                // A failure has to be shown as a dialog by the caller. A caller that cannot show
                // dialogs fails loudly here instead of the error being dropped.
                if (!(mUsePointInfo.mCallerActivity instanceof SatelliteDialogInterface)) {
                    throw new IllegalStateException(
                            "callActivity is not instanceof SatelliteDialogInterface");
                }

                // The failure cases below pick the dialog. An expired episode shows OK dialog 3
                // and result code "40003" shows OK dialog 4; both carry the closeActivity flag.
                // Every other failure shows the retryable Yes/No dialog 6.
                SatelliteDialogInterface dialogInterface =
                    (SatelliteDialogInterface)mUsePointInfo.mCallerActivity;

                // isEpisodeExpired is checked before result_cd, so an expired episode always gets
                // dialog 3, whatever its result code.
                if (response.isEpisodeExpired()) {
                    /** ViewerActivityを終了するフラグ */
                    dialogInterface.showOkDialog(
                            3,
                            createActivityCloseArgument());
                }
                else if (response.result_cd.equals("40003")) {
                    /** ViewerActivityを終了するフラグ */
                    dialogInterface.showOkDialog(
                            4,
                            createActivityCloseArgument());
                }
                else {
                    // Dialog 6 gets a retry button in showYesNoDialog. Null args become an empty
                    // Bundle there, so this dialog carries no close flag.
                    dialogInterface.showYesNoDialog(
                                6,
                                null);
                }
            }
        }
    };

    /** ポイント使用APIエラー時リスナー */
    protected ApiErrorListener mPointUseErrorListener = new ApiErrorListener() {

        // A transport or API error shows the same retry dialog 6 as an unrecognised failure
        // response. It uses the same rule that the caller must implement SatelliteDialogInterface.
        @Override
        public void onApiError(ApiErrorInfo info) {
            if (!(mUsePointInfo.mCallerActivity instanceof SatelliteDialogInterface)) {
                throw new IllegalStateException(
                        "callActivity is not instanceof SatelliteDialogInterface");
            }

            ((SatelliteDialogInterface)mUsePointInfo.mCallerActivity).showYesNoDialog(
                                 6,
                                 null);
        }
    };

    /** 動画広告のリスナー */
    protected AdListener mAdListener = new AdListener() {

        // Nothing is done when an ad starts. Only the finished attempt matters here.
        @Override
        public void onAdStarted(String zoneId) {
        }

        // When an ad attempt ends without the ad being shown, dialog 36 appears on the activity
        // that callAdsAnnouncement stored. That method must have run first, and its activity must
        // be a SatelliteBaseActivity or the cast fails.
        @Override
        public void onAttemptFinished(String zoneId, Ad ad) {
            if (!ad.shown()) {
                ((SatelliteBaseActivity)mAdsAnnouncementInfo.mCallerActivity)
                        .showOkDialog(
                                 36,
                                 null);
            }
        }
    };

    /**
     * Runs once per process, before any activity. The DRM library is therefore ready before
     * callViewer can pick GuardianEpubReader for a ".drm" file.
     */
    @Override
    public void onCreate() {
        // Application requires super.onCreate to run before any other setup.
        super.onCreate();
        // DRMライブラリの初期化
        DrmManager.init();
    }

    /**
     * @see SatelliteInterface#setDataStatusChangedListener(DataStatusChangedListener)
     */
    @Override
    public void setDataStatusChangedListener(DataStatusChangedListener listener) {
        // Only one listener is kept. A new call replaces the old one, and passing null stops
        // notifications.
        mDataStatusChangedListener = listener;
    }

    /**
     * @see SatelliteInterface#getPrevEpisodeInContent(int, int)
     */
    @Override
    public int getPrevEpisodeInContent(int contentId, int episodeId) {

        // A new helper is built on each call; no database object is cached in this class.
        EpisodeTblOpenHelper episodeTblOpenHelper
            = new EpisodeTblOpenHelper(this);

        // The order of this list decides what counts as "previous", so the helper's ordering is
        // the episode order.
        List<EpisodeData> selectionEpisodeList
                = episodeTblOpenHelper.getEpisodesInContent(
                                contentId);
        /**
         *      コンテンツ内のエピソード１つ一つごとにチェック
         */
        for (int i = 0; i < selectionEpisodeList.size(); i++) {
            // Linear scan for the episode's position in the content.
            EpisodeData episodeData = selectionEpisodeList.get(i);
            if (episodeData.id == episodeId) {
                // Example: for ids [11, 12, 13], episode 12 is found at i = 1 and 11 is returned.
                // Episode 11 is at i = 0, so -1 is returned because there is no earlier episode.
                return (i == 0) ? -1 : selectionEpisodeList.get(i - 1).id;
            }
        }

        // -1 also means the episode is not in this content at all, so callers cannot tell that
        // case from "first episode".
        return -1;
    }

    /**
     * @see SatelliteInterface#getNextEpisodeInContent(int, int)
     */
    @Override
    public int getNextEpisodeInContent(int contentId, int episodeId) {

        EpisodeTblOpenHelper episodeTblOpenHelper
            = new EpisodeTblOpenHelper(this);

        List<EpisodeData> selectionEpisodeList
                = episodeTblOpenHelper.getEpisodesInContent(
                                contentId);

        /**
         *      コンテンツ内のエピソード１つ一つごとにチェック
         */
        for (int i = 0; i < selectionEpisodeList.size(); i++) {
            // Same scan as getPrevEpisodeInContent, looking one step forward instead.
            EpisodeData episodeData = selectionEpisodeList.get(i);
            if (episodeData.id == episodeId) {
                // Example: for ids [11, 12, 13], episode 12 gives 13, while episode 13 is the last
                // entry and gives -1.
                return (i == selectionEpisodeList.size() - 1) ?
                                        -1 : selectionEpisodeList.get(i + 1).id;
            }
        }
        // An unknown episode and the last episode both give -1.
        return -1;
    }

    /**
     * @see SatelliteInterface#getFirstEpisodeInContent(int)
     */
    @Override
    public int getFirstEpisodeInContent(int contentId) {
        // Reads the content itself and takes its first episode from the episodes list that comes
        // with it.
        ContentTblOpenHelper contentTblOpenHelper
            = new ContentTblOpenHelper(this);

        // The true flag is passed here, while the other lookups in this class pass false. This is
        // the only content read that uses the episodes list it returns.
        ContentData contentData = contentTblOpenHelper.get(contentId, true);

        // A missing content, a null episode list or an empty one all give -1 instead of throwing.
        if ((contentData != null)
                && (contentData.episodes != null)
                && (contentData.episodes.size() > 0)) {
            return contentData.episodes.get(0).id;
        }

        return -1;
    }

    /**
     * @see SatelliteInterface#getNextContentId(int)
     */
    @Override
    public int getNextContentId(int contentId) {
        ContentTblOpenHelper contentTblOpenHelper
            = new ContentTblOpenHelper(this);

        // The order of getAll(false) defines the "next" content.
        List<ContentData> contentDataList = contentTblOpenHelper.getAll(false);

        for (int i = 0; i < contentDataList.size(); i++) {
            ContentData contentData = contentDataList.get(i);
            // Example: for content ids [4, 7, 9], content 7 gives 9. Content 9 is the last entry,
            // so the inner check fails and the loop ends with -1.
            if (contentData.content_id == contentId) {
                if (i < contentDataList.size() - 1){
                    return contentDataList.get(i + 1).content_id;
                }
            }
        }
        // -1 covers both an unknown content id and the last content.
        return -1;
    }

    /**
     * @see SatelliteInterface#getContentDeliveryStatus(int)
     */
    @Override
    public int getContentDeliveryStatus(int contentId) {
        ContentTblOpenHelper contentTblOpenHelper
            = new ContentTblOpenHelper(this);

        // Only the content's main field is needed, so this read passes false like getAll above.
        ContentData contentData = contentTblOpenHelper.get(contentId, false);

        if (contentData != null) {
            // The delivery status is the main field as stored. It is returned without any mapping.
            return contentData.main;
        }

        // -1 marks an unknown content. Callers must check for it separately from the stored status
        // values.
        return -1;
    }

    /**
     * @see SatelliteInterface#isEpisodeEnable(int)
     */
    @Override
    public boolean isEpisodeEnable(int episodeId) {
        EpisodeTblOpenHelper episodeTblOpenHelper
            = new EpisodeTblOpenHelper(this);

        // Reads the episode by id alone; no content id is needed.
        EpisodeData episodeData = episodeTblOpenHelper.getEpisode(episodeId);
        if (episodeData != null) {
            // Returns the stored flag. An episode that is not in the table counts as not viewable.
            return episodeData.view_enabled;
        }
        return false;
    }

    /**
     * @see SatelliteInterface#checkPoint(Activity, PointCheckActivity.CheckPointInfo)
     */
    @Override
    public void checkPoint(Activity callActivity, PointCheckActivity.CheckPointInfo info) {
        // Only info is checked. callActivity is handed straight to PointCheckActivity.show.
        if (info == null) {
            throw new IllegalArgumentException("CheckPointInfo is null.");
        }

        // The answer comes back through onActivityResult under request code 134. That branch
        // clears PointCheckActivity's processing flag.
        PointCheckActivity.show(
                callActivity,
                info
           );
    }

    /**
     * @see SatelliteInterface#updateEpisodeEnabled(int)
     */
    @Override
    public void updateEpisodeEnabled(int episodeId) {
        EpisodeTblOpenHelper episodeTblOpenHelper
            = new EpisodeTblOpenHelper(this);

        // Reads the row first so the write keeps all other columns.
        EpisodeData episodeData = episodeTblOpenHelper.getEpisode(episodeId);

        // An unknown episode id is ignored without error.
        if (episodeData != null) {
            // This method only ever sets the flag to true. Nothing in this class turns viewing off
            // again.
            episodeData.view_enabled = true;
            episodeTblOpenHelper.updateRow(episodeData);
        }
    }

    /**
     * @see SatelliteInterface#showOkDialog(FragmentActivity, int, Bundle)
     */
    @Override
    public void showOkDialog(FragmentActivity callActivity, int dlgId, Bundle args) {

        // The dialog is attached to the calling activity's support fragment manager, so it belongs
        // to that activity.
        FragmentManager fragmentManager = callActivity.getSupportFragmentManager();
        // Every OK dialog shares the same title and positive button; only the message depends on
        // dlgId.
        String title = getString(R.string.dialog_title);
        String positiveButton = getString(RWrap.string.viewer_dlg_btn_positive);
        String message = null;
        // Maps each supported id to its message. Any id not listed throws
        // IllegalArgumentException, so a new OK dialog needs a case here. Ids 12 and 22 also
        // appear in showYesNoDialog.
        switch (dlgId) {
        case 1:
            message = getString(R.string.messageDlgUserUuid);
            break;

        case 2:
            message = getString(R.string.messageDlgNetworkError);
            break;

        case 3:
            message = getString(R.string.messageDlgEpisodeExpired);
            break;

        case 4:
            message = getString(R.string.messageDlgPointInSufficient);
            break;

        case 9:
            message = getString(R.string.messageDlgPointError);
            break;

        case 10:
            message = getString(R.string.messageDlgNextContentIsNone);
            break;

        case 12:
            message = getString(R.string.messageDlgForceUpdate);
            break;

        case 14:
            message = getString(R.string.messageDlgFavoriteOrientationError);
            break;

        case 15:
            message = getString(R.string.messageDlgFavoriteOutsideError);
            break;

        case 18:
            message = getString(R.string.messageDlgFavoritePointAdded);
            break;

        case 19:
            message = getString(R.string.messageDlgFavoritePointNotAdded);
            break;

        case 21:
            message = getString(R.string.jump_plus_connect_failure);
            break;

        case 22:
            message = getString(R.string.messageDlgSyncJumpPlusError);
            break;

        case 23:
            message = getString(R.string.messageDlgPurchaseCofirmation);
            break;

        case 24:
            message = getString(R.string.messageDlgPurchaseConfirmationError);
            break;

        case 26:
            message = getString(R.string.message_send_success);
            break;

        case 31:
            message = getString(R.string.messageDlgEpubDownload500);
            break;

        case 32:
            message = getString(R.string.messageDlgApiFailed500);
            break;

        case 34:
            message = getString(R.string.messageDlgJumpPlusNotSignin);
            break;

        case 35:
            message = getString(R.string.messageDlgVideoAdsNotAvailable);
            break;

        // Ids 35 and 36 share one message. 35 is raised by showVideoAds when no provider is ready,
        // and 36 by mAdListener when an ad attempt ends unshown.
        case 36:
            message = getString(R.string.messageDlgVideoAdsNotAvailable);
            break;

        default:
            // Example: showOkDialog(activity, 5, null) throws with "showOkDialog:dlgID=5". Id 5
            // exists only as a Yes/No dialog.
            throw new IllegalArgumentException(String.format(
                                                  "showOkDialog:dlgID=%d", dlgId));

        }

        // dlgId is passed to the dialog so the caller can tell its dialogs apart. Null args become
        // an empty Bundle, so the dialog always gets one.
        SimpleOkDialog.show(dlgId, fragmentManager, title, message,
                positiveButton, (args == null) ? new Bundle() : args);
    }

    /**
     * @see SatelliteInterface#showYesNoDialog(FragmentActivity, int, Bundle)
     */
    @Override
    public void showYesNoDialog(
                    FragmentActivity callActivity, int dlgId, Bundle args) {

        // The user's answer is delivered to the activity, so it must implement YesNoListener. This
        // is checked before anything else is done.
        if (!(callActivity instanceof SimpleYesNoDialog.YesNoListener)) {
            throw new IllegalArgumentException(
                    "showYesNoDialog:activity is not implement YesNoListener");
        }

        FragmentManager fragmentManager = callActivity.getSupportFragmentManager();
        String title = getString(R.string.dialog_title);
        String message = null;
        // Default buttons are OK and Cancel. Some cases below replace one or both.
        String positiveButton = getString(R.string.button_ok);
        String negativeButton = getString(R.string.button_cancel);

        // Retry-style dialogs (2, 6, 11, 22, 27, 33) change only the positive button. 12 changes
        // both buttons to update and finish, and 13 changes the positive button to update.
        switch (dlgId) {
        case 2:
            message = getString(R.string.messageDlgNetworkError);
            positiveButton = getString(R.string.button_retry);
            break;

        case 5:
            message = getString(R.string.messageDlgPointUse);
            break;

        case 6:
            message = getString(R.string.messageDlgPointUseError);
            positiveButton = getString(R.string.button_retry);
            break;

        case 7:
            message = getString(R.string.messageDlgEpubDownload);
            break;

        case 11:
            message = getString(R.string.messageDlgDownloadEpubFailed);
            positiveButton = getString(R.string.button_retry);
            break;

        // Id 12 uses the same forced-update message as OK dialog 12, but here it offers update and
        // finish buttons.
        case 12:
            message = getString(R.string.messageDlgForceUpdate);
            positiveButton = getString(R.string.button_update);
            negativeButton = getString(R.string.button_finish);
            break;

        case 13:
            message = getString(R.string.messageDlgConfirmUpdate);
            positiveButton = getString(R.string.button_update);
            break;

        case 16:
            message = getString(R.string.messageDlgFavoriteAdd);
            break;

        case 17:
            message = getString(R.string.messageDlgFavoritePointError);
            break;

        case 22:
            message = getString(R.string.messageDlgSyncJumpPlusError);
            positiveButton = getString(R.string.button_retry);
            break;

        case 25:
            message = getString(R.string.button_send_confirm);
            positiveButton = getString(R.string.button_send);
            break;

        case 27:
            message = getString(R.string.message_send_failure);
            positiveButton = getString(R.string.button_retry);
            break;

        case 28:
            message = getString(R.string.messageDlgConfirmJumpPlus);
            break;

        case 29:
            message = getString(R.string.messageDlgConfirmExternalLink);
            break;

        case 30:
            message = getString(R.string.messageDlgConfirmExternalApp);
            break;

        case 33:
            message = getString(R.string.messageDlgVideoAdsPointError);
            positiveButton = getString(R.string.button_retry);
            break;

        // Id 37 shows the same external-link message as id 29. The two differ only in the dlgId
        // that the listener receives.
        case 37:
             message = getString(R.string.messageDlgConfirmExternalLink);
             break;


        default:
            // An unlisted id throws. Example: id 3 is valid only for showOkDialog, so passing it
            // here fails.
            throw new IllegalArgumentException(
                    String.format("showYesNoDialog dlgId=%d", dlgId));
        }

        // The activity is passed as the listener, which the check at the top made a valid cast.
        SimpleYesNoDialog.show(
                dlgId,
                fragmentManager,
                title,
                message,
                positiveButton,
                negativeButton,
                args == null ? new Bundle() : args,
                (SimpleYesNoDialog.YesNoListener)callActivity);
    }


    /**
     * @see SatelliteInterface#showLoginBonusDialog(FragmentActivity, int, Bundle)
     */
    @Override
    public void showLoginBonusDialog(FragmentActivity callActivity, int dlgId, Bundle args) {

    	// dlgId is not used; the login bonus dialog has one fixed form.
    	FragmentManager fragmentManager = callActivity.getSupportFragmentManager();

    	// args is passed through unchanged. Unlike the other dialogs, null is not replaced with an
    	// empty Bundle.
    	LoginBonusDialog.show(fragmentManager,args);

	}

    /**
     * @see SatelliteInterface#usePoint(UsePointInfo)
     */
    @Override
    public void usePoint(UsePointInfo info) {
        // On success mPointUseListener casts the caller to PointUseCompleteListener. Checking here
        // makes a wrong caller fail before any request is sent.
        if (!(info.mCallerActivity instanceof PointUseCompleteListener)) {
            throw new IllegalStateException(
                "usePoint : caller Activity is not " +
                "instance of PointUseCompleteListener"
                );
        }

        if (info == null) {
            throw new IllegalArgumentException("UsePointInfo is null.");
        }

        // Stored for the response and error listeners, which read it when the call finishes. Only
        // the most recent request's info is kept.
        mUsePointInfo = info;

        // The request and response classes are bound to the two shared listeners, so every
        // point-use call reports through the same callbacks.
        NormalApiCaller<PointUseRequest, PointUseResponse> apiCaller = new NormalApiCaller<>(
                this,
                PointUseRequest.class,
                PointUseResponse.class,
                mPointUseListener,
                mPointUseErrorListener
            );

        // The caller's parameter map is filled in place before execute.
        Map<String, String> params = apiCaller.getParams();

        // The episode id is sent as a decimal string; for example, episode 57 becomes "57".
        params.put("episode_id",
            Integer.toString(info.mEpisodeDirectionInfo.episodeId)
               );

        apiCaller.execute(true);
    }

    /**
     * ViewerActivityを閉じるためのパラメータを取得。
     */
    protected Bundle createActivityCloseArgument() {
        // The closeActivity flag is set for the failure dialogs 3 and 4, which are meant to end
        // the viewer.
        Bundle args = new Bundle();
        args.putBoolean("closeActivity", true);
        return args;
    }

    /**
     * @see SatelliteInterface#getEpubDownloadStatus(int)
     */
    @Override
    public int getEpubDownloadStatus(int episodeId) {

        /** EpisodeTblを引くオブジェクト  */
        EpisodeTblOpenHelper episodeTblOpenHelper
                                = new EpisodeTblOpenHelper(this);
        /** episodeIdで指定されたエピソード情報を取得 */
        EpisodeData episodeData
                                = episodeTblOpenHelper.getEpisode(episodeId);
        /** ダウンロード済でエピソードファイルも存在する場合 */
        if (episodeData.download && checkEpubFile(episodeId)) {
            /** 更新が必要である場合 */
            if (episodeData.epubUpdate) {
                // Downloaded, file present and marked for update: status 1.
                return 1;
            }
            else {
                // Downloaded, file present and current: status 2.
                return 2;
            }
        }
        else {
            /** 未DLであるか、ファイル自体が無い場合 */
            return 0;
        }
    }

    /**
     * エピソードのepubファイルが存在するか確認。
     */
    public boolean checkEpubFile(int episodeId) {

        // The path comes from episodeId alone, through SatellitePathUtil. callViewer builds the
        // same path to open the book.
        String epubFilePath
            = SatellitePathUtil.getEpubFilePath(this, episodeId);

        File file = new File(epubFilePath);
        // Only existence is checked; the file's size and contents are not inspected.
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * @see SatelliteInterface#downloadEpub(DownloadEpubInfo)
     */
    @Override
    public void downloadEpub(DownloadEpubInfo info) {
        // A null info is rejected before the field is overwritten, so the previous value stays.
        if (info == null) {
            throw new IllegalArgumentException("DownloadEpubInfo is null.");
        }

        // Kept in a field for the lifetime of the application object. This class does not read it
        // back.
        mDownloadEpubInfo = info;

        // The download screen gets the caller and episode from info. Its later actions come back
        // through onActivityResult.
        DownloadEpubActivity.show(info.mCallerActivity, info.mEpisodeDirectionInfo);
    }

    /**
     * @see SatelliteInterface#updateEpubDownloadStatus(int)
     */
    @Override
    public void updateEpubDownloadStatus(int episodeId) {

        EpisodeTblOpenHelper episodeTblOpenHelper =
                                new EpisodeTblOpenHelper(this);

        // The episode must exist in the table. Its fields are set without a null check.
        EpisodeData episodeData = episodeTblOpenHelper.getEpisode(episodeId);
        // Setting download and clearing epubUpdate together moves getEpubDownloadStatus to 2,
        // provided the file exists on disk.
        episodeData.download = true;
        episodeData.epubUpdate = false;
        episodeTblOpenHelper.updateRow(episodeData);
    }

    /**
     * @see SatelliteInterface#callViewer(Activity, EpisodeDirectionInfo)
     */
    @Override
    public void callViewer(Activity callActivity, EpisodeDirectionInfo info) {

        // Both arguments are checked up front because the intent and the ViewerContents need them.
        if (callActivity == null) {
            throw new IllegalArgumentException("callerActivity is null.");
        }

        if (info == null) {
            throw new IllegalArgumentException("EpisodeDirectionInfo is null.");
        }
        // Same path as checkEpubFile. Its extension decides which reader opens the book.
        String filePath = SatellitePathUtil.getEpubFilePath(this, info.episodeId);
        Intent intent = new Intent(this, FxlViewerActivity.class);

        ViewerContents viewerContents = new ViewerContents();
        viewerContents.setPath(filePath);

        // A path ending in ".drm" uses GuardianEpubReader; any other path uses EpubReader. Both
        // use EpubFile as the book class.
        if (filePath.endsWith(EXT_DRM)) {
            viewerContents.setReaderClassName(GuardianEpubReader.class.getName());
            viewerContents.setBookClassName(EpubFile.class.getName());
        }
        else {
            viewerContents.setReaderClassName(EpubReader.class.getName());
            viewerContents.setBookClassName(EpubFile.class.getName());
        }

        // No reader options are set, so the viewer uses its defaults.
        viewerContents.setReaderOption(null);

        Bundle bundle = new Bundle();
        // The viewer reads these two keys. It is expected to return "episodeDirectionInfo" in its
        // result, which onActivityResult reads under request code 123.
        bundle.putSerializable("INTENT_KEY_CONTENTS", viewerContents);
        bundle.putParcelable("episodeDirectionInfo", info);

        intent.putExtras(bundle);

        // Request code 123 is the viewer's code. onActivityResult refreshes the main screen and
        // may reopen or download from it.
        callActivity.startActivityForResult(intent, 123);

        // チュートリアル表示チェック
        TutorialActivity.showTutorialIfNecessary(callActivity, TutorialActivity.TUTORIAL_TYPE.VIEWER);
    }

    /**
     * @see SatelliteInterface#addFavorite(FavoriteAddInfo)
     */
    @Override
    public void addFavorite(FavoriteAddInfo info) {

        /** 
         * FavoriteAddActivityに渡すbundleに日時の文字列を追加
         * bundleは FavoriteAddInfoに含まれる
         */
        info.mArgs.putString("datetime", createDateTimeString());

        // info.mArgs is changed in place: the "datetime" entry is added before the favorite screen
        // gets the Bundle.
        FavoriteAddActivity.showFavoriteAddActivity(info.mCallerActivity, info.mArgs);
    }

    /**
     * @see SatelliteInterface#createDateTimeString()
     */
    @Override
    public String createDateTimeString() {
        // Formats the current time. saveAnalysisData also stamps records with it.
        return DateStringUtil.createDateTimeString(new Date());
    }

    /**
     * 動画広告を表示。
     *
     * @param callerActivity 動画広告を表示するActivity。
     */
    protected void showVideoAds(final Activity callerActivity) {
        // The ad calls and the fallback dialog run on callerActivity's UI thread, whatever thread
        // calls this.
        callerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // First try to serve Glossom's ads
                if (GlossomPremiumAds.isReady("YOUR_VIDEO_ZONE_ID")) {
                    // GlossomPremiumAds is tried first. Its outcome comes to mAdListener, and its
                    // reward to onReward through the listener set in initGlossomPremiumAds.
                    GlossomPremiumAds.showRewardVideo("YOUR_VIDEO_ZONE_ID", mAdListener);
                }
                // Else serve ads from Unity ads
                else if (UnityAdsWrapper.getInstance().canShow("rewardedVideo")) {
                    // UnityAdsWrapper is the second choice, checked with the "rewardedVideo"
                    // placement.
                    UnityAdsWrapper.getInstance().show();
                }
                else {
                    ((SatelliteBaseActivity)callerActivity)
                                           .showOkDialog(
                                                  35,
                                                  null);
                }
            }
        });
    }

    /**
     * OfferWallを表示。
     *
     * @param callerActivity オファーウォールを表示するActivity。
     */
    protected void showOfferWall(final Activity callerActivity) {
        // The offerwall is opened on the UI thread of the calling activity.
        callerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int mediaId
                    = Integer.parseInt("0");
                IdentifierUtil identifierUtil
                    = new IdentifierUtil(
                        SatelliteApplication.this
                    );
                // The identifier from IdentifierUtil is passed to the offerwall together with
                // mediaId.
                String uuid = identifierUtil.getUUID();
                GreeAdsReward.showOfferwallFully(callerActivity, mediaId, uuid);
            }
        });
    }


    /**
     * @see SatelliteInterface#callAdsAnnouncement
     */
    @Override
    public void callAdsAnnouncement(
          Activity callerActivity, int screenType, int adsType, boolean hideStatusBar) {

        // Only adsType 1 is skipped when offline, and then silently. Other ad types go ahead
        // without a connection.
        if (!ConnectionUtil.isNetworkConnected(callerActivity) &&
                                          adsType == 1) {
            return;
        }

        // A new record replaces the old one on each call. mAdListener and onVideoReward read the
        // caller and status-bar setting from it.
        mAdsAnnouncementInfo = new AdsAnnouncementInfo();
        mAdsAnnouncementInfo.mCallerActivity = callerActivity;
        mAdsAnnouncementInfo.mHideStatusBar = hideStatusBar;

        // The same screen type, ad type and status-bar flag are passed on to the progress screen.
        AdsAnnouncementProgressActivity.show(
                callerActivity, screenType, adsType, hideStatusBar);
    }

    /**
     * 広告アナウンス画面を表示。
     *
     * @param callerActivity 広告アナウンスを表示するActivity。
     * @param screenType 呼び出し元の画面種別。
     * @param adsType 広告種別（画像、動画）。
     * @param imageUri 画像データURI。
     * @param hideStatusBar ステータスバーを非表示にするか否か。
     */
    protected void showAdsAnnouncement(
            Activity callerActivity,
            int screenType,
            int adsType,
            String imageUri,
            boolean hideStatusBar) {

        // The image URI comes from the result extras read in the 130 branch.
        AdsAnnouncementActivity.show(
                callerActivity, screenType, adsType, imageUri, hideStatusBar);
    }

    /**
     * @see SatelliteInterface#callPurchaseJump
     */
    @Override
    public void callPurchaseJump(Activity callerActivity, boolean syncMode, boolean hideStatusBar) {
        // syncMode and hideStatusBar are passed straight to the progress screen. Its follow-up
        // comes back under request code 132.
        JumpPlusProgressActivity.show(callerActivity, syncMode, hideStatusBar);
    }

    /**
     * @see SatelliteInterface#onActivityResult(Activity, int, int, Intent)
     */
    @Override
    public boolean onActivityResult(Activity callerActivity, int requestCode,
                                            int resultCode, Intent data) {

        // These locals are shared by all branches. Only the branches that need them fill them in.
        Bundle bundle = null;
        int nextAction = 0;
        EpisodeDirectionInfo episodeDirectionInfo = null;
        SatelliteInterface.DownloadEpubInfo downloadEpubInfo = null;

        // bundle stays null when no intent came back. Branches 123, 124, 134 and 128 act only when
        // it is non-null.
        if(data != null) {
            bundle = data.getExtras();
        }

        // Returns true when a branch handled the result, usually by starting the next screen.
        // Returns false when the caller should handle it.
        switch (requestCode) {
          // Missing "adsNextAction" reads as -1. Action 2 opens the offerwall and 1 opens the
          // announcement screen. Any OK result with data returns true, even with an action that
          // matches neither.
          case 130:

              if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                  int adsNextAction = data.getIntExtra("adsNextAction", -1);

                  if (adsNextAction == 2) {
                      showOfferWall(callerActivity);
                  }
                  else if (adsNextAction == 1) {

                      // Missing ints read as -1 and a missing flag as false. These go straight to
                      // showAdsAnnouncement.
                      int adsType = data.getIntExtra("adsType", -1);
                      int screenType = data.getIntExtra("adsScreenType", -1);
                      String imageUri = data.getStringExtra("imageUri");
                      boolean hideStatusBar = data.getBooleanExtra("hideStatusBar", false);

                      showAdsAnnouncement(callerActivity, screenType,
                              adsType, imageUri, hideStatusBar);
                  }
                  return true;
              }
              break;

          // Same pattern as 130, but action 3 plays a video ad instead of showing an announcement.
          case 131:
              if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                  int adsNextAction = data.getIntExtra("adsNextAction", -1);

                  if (adsNextAction == 2) {
                      showOfferWall(callerActivity);
                  }
                  else if (adsNextAction == 3) {
                      showVideoAds(callerActivity);
                  }
                  return true;
              }
              break;

          // Only next action 1 opens the purchase screen. A missing "jumpPlusNextAction" reads as
          // 0 and does nothing, yet still returns true.
          case 132:

              if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                  nextAction = data.getIntExtra("jumpPlusNextAction", 0);

                  // Jump+購入画面を表示する場合。
                  if (nextAction == 1) {
                      String dataId =
                          data.getStringExtra("jumpPlusDataId");
                      boolean hideStatusBar =
                          data.getBooleanExtra("hideStatusBar", false);
                      PurchaseJumpActivity.show(callerActivity, dataId, hideStatusBar);
                  }
                  return true;
              }

              break;

          // Only refreshes the main screen and returns false. The caller must be a MainActivity or
          // checkMainScreenRefresh throws.
          case 135:
              checkMainScreenRefresh(callerActivity);
              break;

          case 136:
              checkMainScreenRefresh(callerActivity);
              break;

        // Viewer result: the main screen is refreshed before anything else, even on cancel, so
        // this caller must be a MainActivity.
        case 123:

            checkMainScreenRefresh(callerActivity);

            if ((resultCode == Activity.RESULT_OK) && (bundle != null)) {
                // epubNextAction 1 starts a download of the returned episode, 2 reopens the viewer
                // with it, and a missing value (0) does neither.
                nextAction = bundle.getInt("epubNextAction", 0);

                if (nextAction == 1) {
                      episodeDirectionInfo =
                                bundle.getParcelable("episodeDirectionInfo");
                      // DownloadEpubInfo takes a FragmentActivity, so the caller must be one or
                      // the cast fails.
                      downloadEpubInfo = new SatelliteInterface.DownloadEpubInfo(
                                (FragmentActivity)callerActivity, episodeDirectionInfo
                             );
                      downloadEpub(downloadEpubInfo);
                }
                else if (nextAction == 2) {
                      episodeDirectionInfo =
                              bundle.getParcelable("episodeDirectionInfo");

                      callViewer(callerActivity, episodeDirectionInfo);
                }
                // An OK result with extras returns here. In that case the analysis upload below is
                // skipped.
                return true;
            }

            // ビューアから戻ってきた場合は解析データを送信する
            new SendAnalysisDataTask(this).start();

            // After a cancelled or extra-less return, the analysis task has been started and false
            // is returned.
            break;

        // Reopens the viewer for the episode the finished screen returned.
        case 124:
            if ((resultCode == Activity.RESULT_OK) && (bundle != null)) {
                episodeDirectionInfo =
                        bundle.getParcelable("episodeDirectionInfo");

                callViewer(callerActivity, episodeDirectionInfo);
                return true;
            }
            break;

        case 134:
            // The point check is over whatever it answered, so the processing flag is cleared
            // before the next screen starts.
            PointCheckActivity.setProcessing(false);

            // Nothing further happens without an OK result and extras. The processing flag is
            // cleared either way.
            if ((resultCode == Activity.RESULT_OK) && (bundle != null)) {

                // Only actions 3 (unlock screen) and 1 (download) are consumed here.
                nextAction = bundle.getInt("epubNextAction", 0);

                if (nextAction == 3) {

                    ShowUnlockContentsActivity.ShowUnlockInfo unlockInfo
                        = bundle.getParcelable("showUnlockInfo");

                    // The unlock info comes from the same result Bundle under "showUnlockInfo".
                    ShowUnlockContentsActivity.show(callerActivity, unlockInfo);
                    return true;
                }
                else if (nextAction == 1) {

                      episodeDirectionInfo =
                              bundle.getParcelable("episodeDirectionInfo");

                      downloadEpubInfo = new SatelliteInterface.DownloadEpubInfo(
                                (FragmentActivity)callerActivity, episodeDirectionInfo
                             );
                      // Same download start as branch 123, using the episode the point check
                      // returned.
                      downloadEpub(downloadEpubInfo);
                      return true;
                }
            }
            break;

        // Starts the EPUB download for the returned episode. The caller must be a
        // FragmentActivity.
        case 128:
            if ((resultCode == Activity.RESULT_OK) && (bundle != null)) {

                episodeDirectionInfo =
                        bundle.getParcelable("episodeDirectionInfo");

                downloadEpubInfo = new SatelliteInterface.DownloadEpubInfo(
                          (FragmentActivity)callerActivity, episodeDirectionInfo
                      );
                downloadEpub(downloadEpubInfo);
                return true;
            }
            break;
        }

        // Reached for unknown request codes and for branches that did not act. The caller then
        // handles the result itself.
        return false;
    }

    /**
     * @see AdRewardListener#onReward(AdReward)
     */
    @Override
    public void onReward(AdReward reward) {
        /**
         *   動画広告の表示が終了
         */
        onVideoReward();
    }


    /**
     * @see SatelliteInterface#showPrevEpisode(Activity, int, int)
     */
    @Override
    public void showPrevEpisode(Activity callerActivity,
            int bannerId, int episodeId) {

        // The third constructor argument is 5 here. The next-episode, undelivered and content-end
        // screens use 3.
        EpisodeDirectionInfo info = new EpisodeDirectionInfo(
                bannerId, episodeId, 5);

        // The previous-episode screen receives bannerId and episodeId inside this info.
        ShowPrevEpisodeActivity.show(callerActivity, info);
    }

    /**
     * @see SatelliteInterface#showNextEpisode(Activity, int, int)
     */
    @Override
    public void showNextEpisode(Activity callerActivity,
                    int bannerId, int episodeId) {

        // Same shape as showPrevEpisode except for the third argument, which is 3 here.
        EpisodeDirectionInfo info = new EpisodeDirectionInfo(
                bannerId, episodeId, 3);

        ShowNextEpisodeActivity.show(callerActivity, info);
    }

    /**
     * @see SatelliteInterface#showContentEnd(Activity, int, int, int, int)
     */
    @Override
    public void showContentEnd(Activity callerActivity, int currentContentId,
            int currentEpisodeId, int nextContentId, int nextEpisodeId) {

        // currentContentId and currentEpisodeId go before the constant 3, and the next content and
        // episode ids go after it.
        ShowContentEndActivity.ContentEndInfo info = new ShowContentEndActivity.ContentEndInfo(
                currentContentId, currentEpisodeId, 3,
                nextContentId, nextEpisodeId);

        ShowContentEndActivity.show(callerActivity, info);
    }

    /**
     * @see SatelliteInterface#showUndeliveredContent(Activity, int, int)
     */
    @Override
    public void showUndeliveredContent (Activity callerActivity,
            int bannerId, int nextEpisodeId) {

        // The third argument is 3, the same as in showNextEpisode.
        EpisodeDirectionInfo info = new EpisodeDirectionInfo(
                bannerId, nextEpisodeId, 3);

        ShowUndeliveredContentsActivity.show(callerActivity, info);
    }


    /**
     * @see SatelliteInterface#saveAnalysisData(int, Bundle)
     */
    @Override
    public void saveAnalysisData(int actionId, Bundle args) {
        // Builds one analysis row whose extra fields depend on the action id. Every accepted id
        // also reads "screenId", so args must not be null.
        AnalysisItemData data = new AnalysisItemData();

        data.analysis_action_id = actionId;

        // Accepted ids are 1, 3, 5, 8 and 10. Id 12 throws with its own message, and any other id
        // throws the general one.
        switch (actionId) {

        case 1:
            break;

        case 5:
            // A missing "bannerId" reads as 0, because Bundle.getInt defaults to 0.
            data.banner_id = args.getInt("bannerId");
            break;

        case 3:
            data.content_id = args.getInt("contentId");
            data.episode_id = args.getInt("episodeId");
            // Example: args {contentId: 4, episodeId: 57, page: 12} fill those three fields.
            // Missing keys give 0.
            data.page = args.getInt("page");
            break;

        case 10:
            data.content_id = args.getInt("contentId");
            data.episode_id = args.getInt("episodeId");
            // Missing strings default to "" here. "screenId" below has no default and may be
            // stored as null.
            data.long_tapped_page = args.getString("longTappedPage", "");
            break;

        case 8:
            data.url_scheme = args.getString("urlScheme", "");
            break;

        case 12:
            throw new IllegalArgumentException(
                    "actionId 12 at saveAnalysisData");

        default:
            throw new IllegalArgumentException(
                    "AnalysisData action_id invalid.");
        }

        data.screen_id = args.getString("screenId");
        // The timestamp is taken when the row is saved, not passed in by the caller.
        data.exec_datetime = createDateTimeString();

        AnalysisTblOpenHelper analysisTblOpenHelper = new AnalysisTblOpenHelper(this);

        // One row is added per call. The rows are sent later, for example by SendAnalysisDataTask
        // when the viewer closes.
        analysisTblOpenHelper.addData(data);
    }

    /**
     * @see SatelliteInterface#saveAnalysisData(List)
     */
    @Override
    public boolean saveAnalysisData(List<AnalysisItemData> dataList) {

        AnalysisTblOpenHelper analysisTblOpenHelper = new AnalysisTblOpenHelper(this);

        // The batch form returns whatever the helper reports, and no timestamp is added here.
        return analysisTblOpenHelper.addData(dataList);
    }

    /**
     * @see SatelliteInterface#initGlossomPremiumAds(Activity)
     */
    @Override
    public void initGlossomPremiumAds(Activity activity) {
        // The zone id here must match the one used in showVideoAds and isVideoAdsAvailable, or
        // isReady will check a zone that was never configured.
        List<String> allZoneIds = Arrays.asList(new String[]{"YOUR_VIDEO_ZONE_ID"});
        ClientOptions options = GlossomPremiumAds.getClientOptions("", "");

        // Configured against an activity, so this needs an activity context.
        GlossomPremiumAds.configure(activity, options, "YOUR_GLOSSOM_APP_ID", allZoneIds);
        // Registers this application for rewards. onReward then leads to onVideoReward and the
        // follow-up announcement.
        GlossomPremiumAds.setRewardListener(this);
    }

    /**
     * @see SatelliteInterface#onPauseGlossomPremiumAds(AdAvailableListener)
     */
    @Override
    public void onPauseGlossomPremiumAds(AdAvailableListener listener) {
        // The availability listener is removed before the SDK pauses. onResumeGlossomPremiumAds
        // adds it back in the reverse order.
        GlossomPremiumAds.removeAdAvailabilityListener(listener);
        GlossomPremiumAds.onPause();
    }

    /**
     * @see SatelliteInterface#onResumeGlossomPremiumAds(Activity, AdAvailableListener)
     */
    @Override
    public void onResumeGlossomPremiumAds(Activity activity, AdAvailableListener listener) {
        // The listener is added before resuming, so an availability change reported on resume
        // reaches it.
        GlossomPremiumAds.addAdAvailabilityListener(listener);
        GlossomPremiumAds.onResume(activity);
    }

    /**
     * @see SatelliteInterface#initUnityAds(Activity, IUnityAdsListener)
     */
    @Override
    public void initUnityAds(Activity activity, IUnityAdsListener listener) {
        // The listener given here gets UnityAdsWrapper's callbacks until onResumeUnityAds replaces
        // it.
        UnityAdsWrapper.getInstance().init(activity, "YOUR_UNITY_GAME_ID", listener);
    }

    /**
     * @see SatelliteInterface#onResumeUnityAds(Activity, IUnityAdsListener)
     */
    @Override
    public void onResumeUnityAds(Activity activity, IUnityAdsListener listener) {
        // Updates both the listener and the activity, so the wrapper points at the screen
        // currently in front.
        UnityAdsWrapper.getInstance().setListener(listener);
        UnityAdsWrapper.getInstance().changeActivity(activity);
    }

    /**
     * @see SatelliteInterface#isVideoAdsAvailable()
     */
    @Override
    public boolean isVideoAdsAvailable() {
        // Checks the same two sources in the same order as showVideoAds. When this returns true,
        // that method shows an ad instead of dialog 35.
        return GlossomPremiumAds.isReady("YOUR_VIDEO_ZONE_ID")
                || UnityAdsWrapper.getInstance().canShow("rewardedVideo");
    }

    /**
     * @see SatelliteInterface#onVideoReward()
     */
    @Override
    public void onVideoReward() {
        // After a reward, the announcement is called again with screen type 2 and ad type 1 for
        // the stored activity and status-bar setting. Offline, the ad-type-1 check in
        // callAdsAnnouncement makes this do nothing.
        callAdsAnnouncement(
                mAdsAnnouncementInfo.mCallerActivity,
                2,
                1,
                mAdsAnnouncementInfo.mHideStatusBar);
    }

    /**
     * メイン画面の切り替え判定処理。
     *
     * @param callerActivity MainActivity
     */
    protected void checkMainScreenRefresh(Activity callerActivity) {

        // Every branch that refreshes the main screen needs a MainActivity; any other caller
        // throws.
        if (!(callerActivity instanceof MainActivity)) {
            throw new IllegalStateException(
                    "callerActivity is not instanceof MainActivity"
                );
        }

        FragmentManager fm
            = ((MainActivity)callerActivity).getSupportFragmentManager();

        // The fragment is found by MainFragment.TAG. If none is attached, nothing is refreshed.
        Fragment frag = fm.findFragmentByTag(MainFragment.TAG);

        if (frag != null && frag instanceof MainFragment) {
            ((MainFragment)frag).checkMainScreenRefresh();
        }
    }

    /**
     * ニュースリストを設定。
     */
    public void setNewsList(List<NoticeData> newsList) {
        // The list is created lazily and then kept, so both getNewsList and setNewsList work on
        // the same instance.
        if (mNewsList == null) {
            mNewsList = new ArrayList<NoticeData>();
        }

        // Contents are replaced, not the list object. Callers holding the list from getNewsList
        // see the new news.
        mNewsList.clear();
        mNewsList.addAll(newsList);
    }

    /**
     * ニュースリストを取得。
     */
    public List<NoticeData> getNewsList() {
        // Never returns null; an empty list is returned before the first set.
        if (mNewsList == null) {
            mNewsList = new ArrayList<NoticeData>();
        }

        return mNewsList;
    }

    /**
     * リンクリストを設定。
     */
    public void setLiksList(List<LinksData> linksList) {
        // Same lazy, in-place replacement as setNewsList, for the link list.
        if (mLinksList == null) {
            mLinksList = new ArrayList<LinksData>();
        }

        mLinksList.clear();
        mLinksList.addAll(linksList);
    }

    /**
     * リンクリストを取得。
     */
    public List<LinksData> getLinksList() {
        // Never returns null, and it is the same live list that setLiksList refills.
        if (mLinksList == null) {
            mLinksList = new ArrayList<LinksData>();
        }

        return mLinksList;
    }

    /**
     * @see SatelliteInterface#getLastReferredContentId()
     */
    @Override
    public int getLastReferredContentId(){
        // Held only in memory, so it starts at 0 in each new process.
        return mLastReferredContentId;
    }

    /**
     * @see SatelliteInterface#setLastReferredContentId(int)
     */
    @Override
    public void setLastReferredContentId(int contentId){
         mLastReferredContentId = contentId;
    }

    /**
     * @see SatelliteInterface#setPointChangedListener(PointChangedListener)
     */
    @Override
    public void setPointChangedListener(PointChangedListener listener) {
        // A single listener, replaced on each call. setCurrentPoint notifies it.
        mPointChangedListener = listener;
    }

    /**
     * @see SatelliteInterface#getCurrentPoint()
     */
    @Override
    public int getCurrentPoint() {
        // The cached balance as last stored by setCurrentPoint, for example after a point-use
        // response.
        return mCurrentPoint;
    }

    /**
     * @see SatelliteInterface#setCurrentPoint(int)
     */
    @Override
    public void setCurrentPoint(int point) {
        // The value is stored first, so a listener that calls getCurrentPoint sees the new
        // balance.
        mCurrentPoint = point;
        // The listener runs on every call, even when the value has not changed.
        if (mPointChangedListener != null) {
            mPointChangedListener.onPointChanged(point);
        }
    }
}
