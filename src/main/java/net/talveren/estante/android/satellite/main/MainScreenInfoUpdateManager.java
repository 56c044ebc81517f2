/*
 * Refreshes the main screen's data as one chain of steps, each started only when the step before
 * it succeeds. The chain runs: content list loader, merge into the content and episode tables,
 * banner loader, notice API, a fixed list of links, and finally the point API. A failure at any
 * step calls finishRefresh(false) and the chain stops there. Only the final success saves the
 * update time and reports true to the listener given to refresh, and shouldRefresh reads that
 * time. The results are shared through the Application object (news, links, current points) and
 * through preferences (banner id and version, update time, force-update flag).
 */
package net.talveren.estante.android.satellite.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.android.volley.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.SatelliteApplication;
import net.talveren.estante.android.satellite.SatelliteInterface;
import net.talveren.estante.android.satellite.api.ApiErrorInfo;
import net.talveren.estante.android.satellite.api.ApiErrorListener;
import net.talveren.estante.android.satellite.api.api_caller.NormalApiCaller;
import net.talveren.estante.android.satellite.api.banner.BannerRootData;
import net.talveren.estante.android.satellite.api.content.ContentData;
import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.api.notice.NoticeRequest;
import net.talveren.estante.android.satellite.api.notice.NoticeResponse;
import net.talveren.estante.android.satellite.api.point.PointViewRequest;
import net.talveren.estante.android.satellite.api.point.PointViewResponse;
import net.talveren.estante.android.satellite.database.BannerTblOpenHelper;
import net.talveren.estante.android.satellite.database.ContentTblOpenHelper;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;
import net.talveren.estante.android.satellite.util.SharedPreferencesUtil;

/** コンテンツ、バナーなど、メイン画面で表示する情報を更新するクラス */
public class MainScreenInfoUpdateManager extends Fragment {

    public static final String TAG = MainScreenInfoUpdateManager.class.getName();

    /** 最終更新時間から1時間以上経っていたら更新をかける */
    public static final long UPDATE_SPAN = 1000 * 60 * 60;
    /** コンテンツ一覧取得ローダーのID */
    public static final int LOADER_ID_CONTENT_LIST = 12345;
    /** バナー情報取得ローダーのID */
    public static final int LOADER_ID_BANNER = 123456;

    /** 所持ポイントのパラメータ*/
    public static final String KEY_CURRENT_POINT = "Points";
    /** API呼び出しのアクションID*/
    public static final String KEY_PARAMS_ACTION_ID = "action_id";
    /** 強制更新フラグ保存用KEY */
    public static final String KEY_UPDATE_COMIC_DATA_FLG = "IsUpdateComicDataFlg";

    /** リフレッシュ完了リスナーへの参照 */
    protected MainScreenInfoRefreshListener mRefreshListener;
    /** お知らせAPIの呼び出し */
    protected NormalApiCaller<NoticeRequest, NoticeResponse> mNewsApiCaller;
    /** ポイント取得APIの呼び出し */
    protected NormalApiCaller<PointViewRequest, PointViewResponse> mPointViewApiCaller;

    /**
     * 最新の状態にしたほうがいいなら、true
     * @param context アプリケーションコンテキスト
     * @return 更新したほうがいいならtrue
     */
    public static boolean shouldRefresh(Context context) {
        SatellitePreferencesUtil prefs = new SatellitePreferencesUtil(context);

        long lastRefresh = prefs.getMainScreenUpdateDateTime();
        // The result is true once an hour or more has passed, the boundary included. For example,
        // a refresh stored 30 minutes ago gives 1,800,000 ms, below 3,600,000, so false; exactly
        // one hour gives true. If the clock is set back, the difference is negative and the result
        // stays false.
        return (System.currentTimeMillis() - lastRefresh) >= UPDATE_SPAN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained instance survives activity recreation, so mRefreshListener, the pending API
        // callers and the loader callbacks all keep pointing at this same fragment.
        setRetainInstance(true);
    }

    /**
     * パーツを更新する。
     *
     * @param listener リフレッシュ完了リスナー
     */
    public void refresh(MainScreenInfoRefreshListener listener) {
        // リフレッシュ完了リスナーへの参照を保持しておく
        mRefreshListener = listener;

        // Only the content step is started here; each later step is started from the success
        // callback of the step before it.
        refreshContentInfo();
    }

    /**
     * コンテンツ情報を更新する
     */
    protected void refreshContentInfo() {
        LoaderManager loaderManager = getLoaderManager();
        // initLoader reuses a live loader with this ID instead of loading again. onLoadFinished
        // destroys the loader so that the next refresh builds a fresh ContentListLoader.
        loaderManager.initLoader(LOADER_ID_CONTENT_LIST, null, mContentListLoaderCallbacks);
    }

    /**
     * コンテンツ一覧取得ローダーのコールバック
     */
    protected LoaderManager.LoaderCallbacks<List<ContentData>> mContentListLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<ContentData>>() {

        @Override
        public Loader<List<ContentData>> onCreateLoader(int id, Bundle args) {
            return new ContentListLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<ContentData>> loader, List<ContentData> data) {
            //ローダーの破棄 (also after a failure, so the next refresh loads again)
            getLoaderManager().destroyLoader(LOADER_ID_CONTENT_LIST);

            // A null list means loading failed.
            if (data != null) {
                //データの正常性確認
                for (int i = 0; i < data.size(); i++) {
                    // Every item is validated before any table is read or written.
                    data.get(i).validate();
                }

                //DB呼び出し..全件取得
                ContentTblOpenHelper contentTblOpenHelper = new ContentTblOpenHelper(getContext());
                // All stored contents are read once and matched to API items by content_id in
                // memory; their episode lists are later used for comparison and file deletion.
                List<ContentData> listDB = contentTblOpenHelper.getAll(true);

                EpisodeTblOpenHelper episodeTblOpenHelper = new EpisodeTblOpenHelper(getContext());

                // キャッシュから強制更新フラグを取得
                SharedPreferencesUtil cacheUtil = new SharedPreferencesUtil(getContext());
                // The default of true means that while the flag has never been stored,
                // checkContentDataVersion rewrites every existing content row whatever its
                // version. The flag is stored as false after the loop.
                boolean comicDataForceUpdate = cacheUtil.getBoolean(KEY_UPDATE_COMIC_DATA_FLG, true);

                // DB更新
                for (int i = 0; i < data.size(); i++) {
                    ContentData contentData = data.get(i);

                    //DBと同じデータがあるかの判定
                    ContentData contentDataDB = getContentDataFromDB(listDB, contentData.content_id);
                    // A content missing from the DB gets its row and its episodes inserted as
                    // received. An existing content first gets its episodes saved if none are
                    // stored. Then its main value is handled: not delivering to not delivering
                    // does nothing; delivering to not delivering deletes thumbnails, blanks the
                    // episode rows and deletes the EPUBs; not delivering to delivering saves the
                    // episodes; delivering to delivering compares episode versions. A main value
                    // that fits none of these cases skips episode handling, and the content row is
                    // still checked last.
                    if (contentDataDB == null) {
                        //DBに無い

                        //ContentTblの更新
                        saveContentData(contentTblOpenHelper, contentData);

                        //EpisodeTblの更新
                        saveEpisodeData(episodeTblOpenHelper, contentData.episodes);

                    } else {
                        //DBに同じIDのレコードが存在する

                        //DBにエピソードが存在しない場合はEpisodeTblを更新する
                        if (contentDataDB.episodes.size() == 0) {

                            //EpisodeTblの更新
                            saveEpisodeData(episodeTblOpenHelper, contentData.episodes);
                        }

                        //mainフラグの変化に応じてエピソード情報を更新する
                        if ((contentDataDB.main == ContentData.MAIN_NOT_DELIVER
                                && contentData.main == ContentData.MAIN_NOT_DELIVER)) {
                            //変化なし　何もしない

                        } else if (
                                        ContentData.isDelivering(contentDataDB.main) &&
                                        (contentData.main == ContentData.MAIN_NOT_DELIVER)) {
                            //  2 or 1(非a)から 0(a)への変化

                            //サムネイル削除
                            deleteEpisodeThumbnail(contentDataDB.episodes);

                            //EpisodeTbl初期化
                            initializeEpisodeData(episodeTblOpenHelper, contentDataDB.episodes);

                            // EPUB削除
                            deleteEpisodeEpub(contentDataDB.episodes);

                        } else if (
                                      (contentDataDB.main == ContentData.MAIN_NOT_DELIVER) &&
                                      ContentData.isDelivering(contentData.main)) {
                            //0(a)から  2 or 1(非a)のへの変化 初期の状態と同じことをする

                            //EpisodeTblの更新
                            saveEpisodeData(episodeTblOpenHelper, contentData.episodes);

                        } else if (
                                ContentData.isDelivering(contentDataDB.main) &&
                                ContentData.isDelivering(contentData.main)) {

                            //1->2 or 2->1 or 1->1 or 2->2 episodeのバージョンを見て更新するかどうかを決定する
                            checkEpisodeDataVersion(episodeTblOpenHelper, contentData.episodes, contentDataDB.episodes);
                        }

                        //ContentTblの更新
                        checkContentDataVersion(contentTblOpenHelper, contentData, contentDataDB,
                                comicDataForceUpdate);
                    }
                }

                //強制更新フラグ無効化
                cacheUtil.setBoolean(KEY_UPDATE_COMIC_DATA_FLG, false);

                //バナー情報の更新
                refreshBannerInfo();


            } else {
                //失敗

                finishRefresh(false);
            }
        }

        // Nothing from the loader's data is kept in fields, so there is nothing to release here.
        @Override
        public void onLoaderReset(Loader<List<ContentData>> loader) {

        }
    };

    /**
     * A linear search that returns the first stored content with the same id, or null; null tells
     * the caller the content is new. Each API item scans the whole list.
     */
    protected ContentData getContentDataFromDB(List<ContentData> listDB, int contentId) {

        for (int i = 0; i < listDB.size(); i++) {
            ContentData contentData = listDB.get(i);
            if (contentData.content_id == contentId) {
                return contentData;
            }
        }
        return null;
    }

    /** ContentTblへの登録・更新 */
    protected void saveContentData(ContentTblOpenHelper helper, ContentData contentData) {
        helper.insertOrUpdateRow(contentData);
    }

    /** タイトル画像ファイル削除 */
    protected void deleteEpisodeThumbnail(List<EpisodeData> episodeDataList) {

        // Only the files are removed here; the episode rows are handled separately, and files that
        // do not exist are skipped.
        for (EpisodeData episodeData : episodeDataList) {

            File file = new File(episodeData.getThumbnailPath(getContext()));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** EPUBファイル削除 */
    protected void deleteEpisodeEpub(List<EpisodeData> episodeDataList) {

        for (EpisodeData episodeData : episodeDataList) {

            File file = new File(episodeData.getEpubPath(getContext()));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** EpisodeTblの初期化 */
    protected void initializeEpisodeData(EpisodeTblOpenHelper helper, List<EpisodeData> episodeDataList) {

        // Rows keep their ids and are blanked, not deleted. A data_version of 0 means that any
        // later API version above 0 counts as newer in checkEpisodeDataVersion.
        for (int i = 0; i < episodeDataList.size(); i++) {
            EpisodeData episodeData = episodeDataList.get(i);

            episodeData.data_version = 0;
            episodeData.view_enabled = false;
            episodeData.title = "";
            episodeData.summary = "";
            episodeData.thumbnail_uri = "";
            // The caller deletes the EPUB files next, so none stays downloaded.
            episodeData.download = false;
            helper.updateRow(episodeData);
        }
    }

    /** EpisodeTblへの登録・更新 */
    protected boolean saveEpisodeData(EpisodeTblOpenHelper helper, List<EpisodeData> episodeDataList) {
        return helper.insertOrUpdateRow(episodeDataList);
    }

    /** EpisodeTblをDBバージョンと比較して更新するかを判断する */
    protected void checkEpisodeDataVersion(EpisodeTblOpenHelper helper,
            List<EpisodeData> apiEpisodeDataList, List<EpisodeData> dbEpisodeDataList) {

        // Episodes present in both lists are updated; episodes new in the API are inserted.
        for (int i = 0; i < apiEpisodeDataList.size(); i++) {
            // Only API episodes are visited, so stored episodes that the API no longer lists stay
            // untouched.
            EpisodeData apiEpisodeData = apiEpisodeDataList.get(i);
            EpisodeData dbEpisodeData = getEpisodeDataFromDB(dbEpisodeDataList, apiEpisodeData.id);
            if (dbEpisodeData != null) {
                //api, db共に同じIDのデータが存在する

                if (dbEpisodeData.data_version < apiEpisodeData.data_version) {
                    //バージョンアップしているため、すべてのデータを更新

                    //サムネイル削除
                    File file = new File(dbEpisodeData.getThumbnailPath(getContext()));
                    // The stored thumbnail is removed because thumbnail_uri is replaced below.
                    if (file.exists()) {
                        file.delete();
                    }

                    // DL済みの場合は更新フラグを立てる
                    if (dbEpisodeData.download) {
                        // The downloaded EPUB is only marked as out of date; the download flag and
                        // the file itself are kept.
                        dbEpisodeData.epubUpdate = true;
                    }

                    //全て更新
                    dbEpisodeData.data_version = apiEpisodeData.data_version;
                    // A full update copies just these five fields onto the DB row, so download and
                    // epubUpdate keep their stored values. For example, DB version 3 and API
                    // version 4 take this path; API version 4 or 3 against DB version 4 copies
                    // only view_enabled, so a lower API version never lowers the stored version.
                    dbEpisodeData.view_enabled = apiEpisodeData.view_enabled;
                    dbEpisodeData.title = apiEpisodeData.title;
                    dbEpisodeData.summary = apiEpisodeData.summary;
                    dbEpisodeData.thumbnail_uri = apiEpisodeData.thumbnail_uri;
                    helper.updateRow(dbEpisodeData);

                } else {
                    //バージョンアップされていないため、view_enabledのみ更新

                    dbEpisodeData.view_enabled = apiEpisodeData.view_enabled;
                    helper.updateRow(dbEpisodeData);
                }
            } else {
                //新しく配信されたエピソードを登録
                helper.insertOrUpdateRow(Collections.singletonList(apiEpisodeData));
            }
        }
    }

    /**
     * A null list is treated as no match, so the caller inserts the episode as new.
     */
    protected EpisodeData getEpisodeDataFromDB(List<EpisodeData> listDB, int episodeId) {

        if (listDB != null) {
            for (int i = 0; i < listDB.size(); i++) {
                EpisodeData episodeData = listDB.get(i);
                if (episodeData.id == episodeId) {
                    return episodeData;
                }
            }
        }
        return null;
    }

    /** ContentTblをDBバージョンと比較して更新する */
    protected void checkContentDataVersion(ContentTblOpenHelper helper, ContentData apiContentData,
            ContentData dbContentData, boolean comicDataForceUpdate) {

        // 強制更新の場合はバージョンに関わらず全て更新する
        if (comicDataForceUpdate || dbContentData.data_version < apiContentData.data_version) {

            //サムネイル削除
            File file = new File(apiContentData.getThumbnailPath(getContext()));
            // The thumbnail path is computed from the API copy of the content, not the DB copy.
            if (file.exists()) {
                file.delete();
            }

            // Null strings from the API are stored as empty strings; the numeric and flag fields
            // are copied as received.
            dbContentData.content_name = or(apiContentData.content_name, "");
            dbContentData.title = or(apiContentData.title, "");
            dbContentData.summary = or(apiContentData.summary, "");
            dbContentData.price = apiContentData.price;
            dbContentData.purchased = apiContentData.purchased;
            dbContentData.main = apiContentData.main;
            dbContentData.thumbnail_uri = or(apiContentData.thumbnail_uri, "");
            dbContentData.content_data_id = or(apiContentData.content_data_id, "");

            dbContentData.data_version = apiContentData.data_version;
            dbContentData.content_no = apiContentData.content_no;

            // The DB object is what gets written, so any field not assigned above keeps its stored
            // value. For example, with the force flag false and both versions at 2, only main
            // changes; with the flag true, everything is copied even if the API version is lower.
            helper.updateRow(dbContentData);
        } else {
            //mainフラグのみ更新する
            dbContentData.main = apiContentData.main;
            helper.updateRow(dbContentData);
        }
    }

    private static <T> T or(T value1, T value2) {
        // Returns the first value unless it is null: or(null, "") gives "" and or("x", "") gives
        // "x".
        return value1 == null ? value2 : value1;
    }

    /**
     * バナー情報を更新する
     */
    protected void refreshBannerInfo() {
        LoaderManager loaderManager = getLoaderManager();
        // This works like the content loader: an existing loader is reused, and the callback
        // destroys it so the next refresh reloads.
        loaderManager.initLoader(LOADER_ID_BANNER, null, mBannerLoaderCallbacks);
    }

    /**
     * バナー情報取得ローダーのコールバック
     */
    protected LoaderManager.LoaderCallbacks<BannerRootData> mBannerLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<BannerRootData>() {

        @Override
        public Loader<BannerRootData> onCreateLoader(int id, Bundle args) {
            return new BannerLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<BannerRootData> loader, BannerRootData data) {
            // The banner step follows the same pattern as the content step: the loader is
            // destroyed, and a null result ends the refresh.
            getLoaderManager().destroyLoader(LOADER_ID_BANNER);

            // On a null result the refresh ends as failed, and the news, links and points steps
            // are skipped.
            if (data != null) {

                //データの正常性確認
                data.validate();

                //バナーのIDまたはバージョンが変わっていれば更新する
                if (isBannerDataChanged(data)) {
                    //バナー画像を消す
                    deleteBannerImage();

                    //DB更新
                    updateBannerTbl(data);

                    //Pref.更新
                    updateBannerRootData(data);
                }

                // The notice API is called whether or not the banner changed.
                callNewsApi();

            } else {

                finishRefresh(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<BannerRootData> loader) {

        }
    };

    /**
     * バナー情報が変更されたか
     * @param data 取得したバナー情報
     * @return 変更されたらtrueを返す
     */
    protected boolean isBannerDataChanged(BannerRootData data) {

        //バナーのIDまたはバージョンが変わっているか
        SatellitePreferencesUtil pref = new SatellitePreferencesUtil(getContext());
        int pref_notice_id = pref.getBannerId();
        int pref_notice_version = pref.getBannerVersion();
        // A difference in either value counts as a change. For example, the same id with version 2
        // against a stored version 1 returns true.
        if (data.notice_id != pref_notice_id || data.notice_version != pref_notice_version) {
            return true;
        }
        return false;
    }

    /**
     * BannerRootDataを更新する
     * @param data 取得したバナー情報
     */
    protected void updateBannerRootData(BannerRootData data) {
        SatellitePreferencesUtil pref = new SatellitePreferencesUtil(getContext());
        // The id and version are stored only after the images and the table have been replaced.
        pref.setBannerId(data.notice_id);
        pref.setBannerVersion(data.notice_version);
    }

    /**
     * バナー画像を削除する
     */
    protected void deleteBannerImage() {

        //バナー画像の削除
        File bannerDir = new File(SatellitePathUtil.getBannerImagePath(getContext()));
        if (bannerDir.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, hence the
            // check. Every file directly inside is deleted whatever its name; subdirectories are
            // not descended into.
            File[] files = bannerDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * DB情報を更新する
     * @param data 取得したバナー情報
     */
    protected void updateBannerTbl(BannerRootData data) {

        //DB
        BannerTblOpenHelper bannerTblOpenHelper = new BannerTblOpenHelper(getContext());
        //全削除
        bannerTblOpenHelper.deleteAll();
        //新しく登録
        bannerTblOpenHelper.insertAll(data.banners);
    }

    /**
     * News APIを呼び出し、コンテンツ一覧のお知らせ一覧を取得する
     */
    protected void callNewsApi() {
        // ApiCallerの生成
        mNewsApiCaller = new NormalApiCaller<>(
                getContext(), NoticeRequest.class, NoticeResponse.class,
                new Response.Listener<NoticeResponse>() {
                    @Override
                    public void onResponse(NoticeResponse response) {
                        // An answer that comes while this fragment is detached ends the refresh
                        // as failed, so the next check refreshes again.
                        if (response != null && getActivity() != null) {
                            // お知らせ一覧をアプリ内で共有する
                            SatelliteApplication app =
                                    (SatelliteApplication)getActivity().getApplication();
                            // The notice list is stored on the Application so other screens can
                            // read it without calling the API again.
                            app.setNewsList(response.data);

                            //リンク先一覧を設定する
                            callLinksApi();

                        } else {
                            // TODO:お知らせがnullだった場合の処理

                            // 失敗を通知する
                            finishRefresh(false);
                        }
                    }
                },
                new ApiErrorListener() {
                    // Any API error ends the chain here; the links and points steps do not run.
                    @Override
                    public void onApiError(ApiErrorInfo errorInfo) {
                        //お知らせ取得APIの呼び出しに失敗した場合は、以降の処理は行わない

                        // 失敗を通知する
                        finishRefresh(false);
                    }
                });
        // APIを呼ぶ
        mNewsApiCaller.execute(true);
    }

    /**
     * リンク先一覧を作成し共通変数として格納する
     */
    protected void callLinksApi() {
        //取得したいリンク先の一覧をハードコード
        List<LinksData> listLinksData = new ArrayList<>();

        //公式サイト
        {
            // The list is built locally, with no network call, and the three entries are kept in
            // this order. Each thumbnail is an android.resource URI made from the package name and
            // a drawable resource id.
            LinksData linksData = new LinksData();

            linksData.title = "BLEACH.com";
            linksData.summary = "BLEACHの公式サイト　最新情報をチェック！";
            linksData.linkUri = "http://www.official-site.example/";
            linksData.thumbnailUri = String.format("android.resource://%s/%d",
                    getContext().getPackageName(), R.drawable.links_thumbnail_02);
            linksData.useExternalBrowser = true;
            listLinksData.add(linksData);
        }
        //あらすじ
        {
            LinksData linksData = new LinksData();

            linksData.title = "ストーリー紹介";
            linksData.summary = "最終章「千年血戦篇」までの過去ストーリーをPlayback!";
            linksData.linkUri = "https://www.publisher.example/p/sp/app/scene/";
            linksData.thumbnailUri = String.format("android.resource://%s/%d",
                    getContext().getPackageName(), R.drawable.links_thumbnail_01);
            linksData.useExternalBrowser = false;
            listLinksData.add(linksData);
        }
        //アイコン、壁紙
        {
            LinksData linksData = new LinksData();

            linksData.title = "アイコン・壁紙";
            linksData.summary = "一護、ルキア、白哉などのデジタルコンテンツを配信中！\n";
            linksData.linkUri = "https://www.publisher.example/p/sp/app/item/";
            linksData.thumbnailUri = String.format("android.resource://%s/%d",
                    getContext().getPackageName(), R.drawable.links_thumbnail_02);
            linksData.useExternalBrowser = true;
            listLinksData.add(linksData);
        }

        // This is reached only from the notice callback, after that callback has checked that
        // getActivity() is non-null.
        SatelliteApplication app = (SatelliteApplication)getActivity().getApplication();
        app.setLiksList(listLinksData);

        //所持ポイントAPIの呼び出しへ
        callPointViewApi();
    }

    /**
     * 所持ポイント取得リクエストが成功した際に呼び出されるListener。
     */
    protected Response.Listener<PointViewResponse> mPointViewListener = new Response.Listener<PointViewResponse>() {
        // Both point listeners clear the caller first, so mPointViewApiCaller is non-null only
        // while a point request is pending.
        @Override
        public void onResponse(PointViewResponse response) {
            // 済んだら、mPointViewApiCallerをnullに戻す
            mPointViewApiCaller = null;

            // A failed response publishes -1, the same value the error listener publishes.
            int currentPoint = -1;
            if( response.isSuccess() ) {
                currentPoint = response.data.points;
            }

            // 所持ポイントはApplication領域を通じてやり取りする
            Activity activity = getActivity();
            // The activity may already be gone when the callback fires. In that case the points
            // are not published, and the refresh ends as failed.
            if( activity != null ) {
                SatelliteInterface app = (SatelliteInterface)activity.getApplicationContext();
                app.setCurrentPoint(currentPoint);
            }

            // Success needs both a successful response and a live activity. saveUpdateTime is the
            // only path that records the time and reports true, so shouldRefresh keeps returning
            // true after any failure.
            if (response.isSuccess() && activity != null) {
                //正常に完了した場合は更新日時を保存する
                saveUpdateTime();

            } else {
                // TODO:所持ポイントがnullだった場合の処理

                finishRefresh(false);
            }
        }
    };

    /**
     * 所持ポイント取得リクエストが失敗した際に呼び出されるListener。
     */
    protected ApiErrorListener mPointErrorListener = new ApiErrorListener() {
        @Override
        public void onApiError(ApiErrorInfo errorInfo) {
            // 済んだら、mPointViewApiCallerをnullに戻す
            mPointViewApiCaller = null;

            // 所持ポイントはApplication領域を通じてやり取りする
            Activity activity = getActivity();
            if( activity != null ) {
                SatelliteInterface app = (SatelliteInterface)activity.getApplicationContext();
                app.setCurrentPoint(-1);
            }

            finishRefresh(false);
        }
    };

    /**
     * 所持ポイントの取得APIを呼び出す
     */
    protected void callPointViewApi() {
        // The same two listener fields are reused for every point request.
        mPointViewApiCaller = new NormalApiCaller<>(getContext(),
                PointViewRequest.class, PointViewResponse.class,
                mPointViewListener, mPointErrorListener);
        mPointViewApiCaller.execute(true);
    }

    /**
     * 更新時間を保存
     */
    protected void saveUpdateTime() {
        SatellitePreferencesUtil prefs = new SatellitePreferencesUtil(getContext());

        prefs.setMainScreenUpdateDatetime(System.currentTimeMillis());

        finishRefresh(true);
    }

    /**
     * リフレッシュ完了をリスナーに通知する
     *
     * @param success 成功ならtrue
     */
    protected void finishRefresh(boolean success) {
        // If refresh was never called, the outcome is dropped. The listener stays stored after
        // finishing until the next refresh replaces it.
        if( mRefreshListener != null )
            mRefreshListener.onRefreshFinished(success);
    }

    /**
     * メイン画面の各パーツをリフレッシュすると言う機能を提供するリスナー
     *
     */
    public interface MainScreenInfoRefresher {
        /**
         * パーツを更新する
         * @param listener リフレッシュ完了リスナー
         */
        void RefreshMainScreenInfo(MainScreenInfoRefreshListener listener);
    }

    /**
     * 更新完了リスナー
     *
     */
    public interface MainScreenInfoRefreshListener {
        /**
         * メイン画面リフレッシュ完了時に呼び出されるリスナー
         * @param success 成功ならtrue
         */
        void onRefreshFinished(boolean success);
    }
}
