/*
 * Builds the ordered list of screen areas for the current layout pattern from array resources. The
 * public createAreaInfoList picks one layout array from R.array.layout_table using the pattern
 * index stored in preferences. The protected overload then walks that array's entries in order and
 * maps each entry's type string to an AreaInfo subclass. For each leaf area, a matching listener
 * callback runs before the area is appended. The two frame types read a nested array and recurse
 * into their own mAreaInfoList.
 */
package net.talveren.estante.android.satellite.main;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

import net.talveren.estante.android.satellite.R;
import net.talveren.estante.android.satellite.util.SatellitePreferencesUtil;

public abstract class AreaInfoCreator {
    protected String mAreaComicDelivery;
    protected String mAreaGreeAdsReward;
    protected String mAreaAdColony;
    protected String mAreaBanner;

    /**
     * Implementers fill in each new leaf area before it joins the list. Both event-area classes
     * arrive through onCreateEventAreaInfo, so the implementer must check the runtime class to
     * tell them apart. Frame areas have no callback of their own.
     */
    public interface CreateAreaInfoListener {
        public void onCreateComicDeliveryAreaInfo(AreaAdapter.ComicDeliveryAreaInfo areaInfo);
        public void onCreateGreeAdsRewardAreaInfo(AreaAdapter.GreeAdsRewardAreaInfo areaInfo);
        public void onCreateAdColonyAreaInfo(AreaAdapter.AdColonyAreaInfo areaInfo);
        public void onCreateAdfurikunArea1Info(AreaAdapter.AdfurikunArea1Info areaInfo);
        public void onCreateAdfurikunArea2Info(AreaAdapter.AdfurikunArea2Info areaInfo);
        public void onCreateAdfurikunArea3Info(AreaAdapter.AdfurikunArea3Info areaInfo);
        public void onCreateBannerAreaInfo(AreaAdapter.BannerAreaInfo areaInfo);
        public void onCreateEventAreaInfo(AreaAdapter.EventAreaInfo areaInfo);
        public void onCreatePushNotificationAreaInfo(AreaAdapter.PushNotificationAreaInfo areaInfo);
        public void onCreatePointGetAreaInfo(AreaAdapter.PointGetAreaInfo areaInfo);
        public void onCreateNewsAreaInfo(AreaAdapter.NewsAreaInfo areaInfo);
        public void onCreateLiksAreaInfo(AreaAdapter.LinksAreaInfo areaInfo);
    }

    /**
     * The listener must not be null whenever the chosen layout holds any leaf area, because every
     * leaf case calls it unconditionally.
     */
    public static List<AreaAdapter.AreaInfo> createAreaInfoList(final Context context, CreateAreaInfoListener listener) {
        // 種別一覧取得
        final TypedArray layoutTable = context.getResources().obtainTypedArray(R.array.layout_table);

        // レイアウトパターン取得
        final SatellitePreferencesUtil preferencesUtil = new SatellitePreferencesUtil(context);
        final int idx = preferencesUtil.getLayoutPattern();
        // An index outside the table yields the default 0, which names no resource.
        final int layoutId = layoutTable.getResourceId(idx, 0);
        // The table can be recycled here because layoutId is already copied out as an int.
        layoutTable.recycle();

        final TypedArray areaInfoList = context.getResources().obtainTypedArray(layoutId);
        List<AreaAdapter.AreaInfo> list = new ArrayList<>();
        // Fills list in place, keeping the order in which entries appear in the resource array.
        createAreaInfoList(context, listener, list, areaInfoList);
        areaInfoList.recycle();

        return list;
    }

    /**
     * Each entry of areaInfoList is itself an array resource: index 0 holds the type string and,
     * for frame types, index 1 holds the id of a nested entry array. The recursion therefore
     * follows frames as deep as the resources nest them, sharing one listener.
     */
    protected static void createAreaInfoList(final Context context, CreateAreaInfoListener listener, List<AreaAdapter.AreaInfo> list, TypedArray areaInfoList ) {
        // レイアウト設定ファイルに直接記載されている見出しからエリア一覧を作成する
        for( int i = 0; i < areaInfoList.length(); ++i ) {
            // The default of 0 is returned when the entry is not a resource reference.
            final TypedArray attr = context.getResources().obtainTypedArray(areaInfoList.getResourceId(i, 0));
            final String value = attr.getString(0);
            // The switch below must cover every type getTypeOf can return.
            final int type = AreaAdapter.AreaInfo.getTypeOf(context, value);
            switch (type) {
                case AreaAdapter.AreaInfo.TYPE_COMIC_DELIVERY: { // 定期コミック
                    AreaAdapter.ComicDeliveryAreaInfo comicDeliveryAreaInfo = new AreaAdapter.ComicDeliveryAreaInfo();
                    listener.onCreateComicDeliveryAreaInfo(comicDeliveryAreaInfo);
                    list.add(comicDeliveryAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_GREE_ADS_REWARD: { // GREE Adsリワード
                    AreaAdapter.GreeAdsRewardAreaInfo greeAdsRewardAreaInfo = new AreaAdapter.GreeAdsRewardAreaInfo();
                    listener.onCreateGreeAdsRewardAreaInfo(greeAdsRewardAreaInfo);
                    list.add(greeAdsRewardAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_ADCOLONY: { // AdColony
                    AreaAdapter.AdColonyAreaInfo adColonyAreaInfo = new AreaAdapter.AdColonyAreaInfo();
                    listener.onCreateAdColonyAreaInfo(adColonyAreaInfo);
                    list.add(adColonyAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_ADFURIKUN_1: { // 広告エリア1
                    AreaAdapter.AdfurikunArea1Info adfurikunArea1Info = new AreaAdapter.AdfurikunArea1Info();
                    listener.onCreateAdfurikunArea1Info(adfurikunArea1Info);
                    list.add(adfurikunArea1Info);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_ADFURIKUN_2: { // 広告エリア2
                    AreaAdapter.AdfurikunArea2Info adfurikunArea2Info = new AreaAdapter.AdfurikunArea2Info();
                    listener.onCreateAdfurikunArea2Info(adfurikunArea2Info);
                    list.add(adfurikunArea2Info);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_ADFURIKUN_3: { // 広告エリア3
                    AreaAdapter.AdfurikunArea3Info adfurikunArea3Info = new AreaAdapter.AdfurikunArea3Info();
                    listener.onCreateAdfurikunArea3Info(adfurikunArea3Info);
                    list.add(adfurikunArea3Info);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_BANNER: { // 広告エリア
                    AreaAdapter.BannerAreaInfo bannerAreaInfo = new AreaAdapter.BannerAreaInfo();
                    listener.onCreateBannerAreaInfo(bannerAreaInfo);
                    list.add(bannerAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_EVENT1: { // イベントエリア1
                    // Both event classes are typed as EventAreaInfo so they can share one
                    // callback.
                    AreaAdapter.EventAreaInfo eventArea1Info = new AreaAdapter.EventArea1Info();
                    listener.onCreateEventAreaInfo(eventArea1Info);
                    list.add(eventArea1Info);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_EVENT2: { // イベントエリア2
                    AreaAdapter.EventAreaInfo eventArea2Info = new AreaAdapter.EventArea2Info();
                    listener.onCreateEventAreaInfo(eventArea2Info);
                    list.add(eventArea2Info);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_ADS_FRAME: { // アドフレーム
                    AreaAdapter.AdsFrameAreaInfo adsFrameAreaInfo = new AreaAdapter.AdsFrameAreaInfo();
                    // The frame's children are built and their callbacks fire before the frame
                    // itself is appended. The frame therefore follows its own children in callback
                    // order but sits at its declared position in list.
                    TypedArray attrAdsFrame = context.getResources().obtainTypedArray(attr.getResourceId(1, 0));
                    createAreaInfoList(context, listener, adsFrameAreaInfo.mAreaInfoList, attrAdsFrame);
                    attrAdsFrame.recycle();
                    list.add(adsFrameAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_PUSH_NOTIFICATION: { // プッシュ通知
                    AreaAdapter.PushNotificationAreaInfo pushNotificationAreaInfo = new AreaAdapter.PushNotificationAreaInfo();
                    listener.onCreatePushNotificationAreaInfo(pushNotificationAreaInfo);
                    list.add(pushNotificationAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_POINT_GET: { // ポイント獲得
                    AreaAdapter.PointGetAreaInfo pointGetAreaInfo = new AreaAdapter.PointGetAreaInfo();
                    listener.onCreatePointGetAreaInfo(pointGetAreaInfo);
                    list.add(pointGetAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_INFORMAATION: { // インフォメーションフレーム
                    AreaAdapter.InformationAreaInfo informationAreaInfo = new AreaAdapter.InformationAreaInfo();
                    // This case has the same nested layout as the ads frame: index 1 of the entry
                    // names the child array.
                    TypedArray attrInformationFrame = context.getResources().obtainTypedArray(attr.getResourceId(1, 0));
                    createAreaInfoList(context, listener, informationAreaInfo.mAreaInfoList, attrInformationFrame);
                    attrInformationFrame.recycle();
                    list.add(informationAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_NEWS: { // ニュース
                    AreaAdapter.NewsAreaInfo newsAreaInfo = new AreaAdapter.NewsAreaInfo();
                    listener.onCreateNewsAreaInfo(newsAreaInfo);
                    list.add(newsAreaInfo);
                }
                break;
                case AreaAdapter.AreaInfo.TYPE_LINKS: { // リンク
                    AreaAdapter.LinksAreaInfo linksAreaInfo = new AreaAdapter.LinksAreaInfo();
                    listener.onCreateLiksAreaInfo(linksAreaInfo);
                    list.add(linksAreaInfo);
                }
                break;

                // The throw bypasses the recycle after the switch, so attr is released here first.
                // The exception carries the raw type string, and it ends the whole build,
                // including every level of recursion above it.
                default:
                    attr.recycle();
                    throw new IllegalStateException(String.format("エリア情報エラー:%s", value));
            }
            // Each entry's array is released once per iteration; break leaves only the switch, not
            // the loop.
            attr.recycle();
        }
    }
}
