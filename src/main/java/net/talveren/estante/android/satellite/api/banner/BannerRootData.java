/*
 * Holds the banner payload parsed from a response's data object, and through validate replaces
 * nulls so that readers need no null checks on the list or on the two URL fields.
 */
package net.talveren.estante.android.satellite.api.banner;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * バナー情報
 */
public class BannerRootData {

    /**
     * お知らせID
     */
    @SerializedName("notice_id")
    public int notice_id;

    /**
     * お知らせバージョン
     */
    @SerializedName("notice_version")
    public int notice_version;

    /**
     * バナーリスト
     */
    @SerializedName("banners")
    public List<BannerData> banners;

    /**
     * データ検証
     * バナーリストのnullを空のリストに、バナーのnull値を空文字に置き換える
     */
    public void validate() {
        // Example: a body with "banners": null, or with no banners key, leaves this field null
        // after parsing; it becomes an empty list and the loop below runs zero times.
        if (banners == null) {
            banners = new ArrayList<>();
        }
        for (BannerData banner : banners) {
            // Only the two URL strings need this; banner_id and use_external_browser are
            // primitives and already default to 0 and false.
            if (banner.image_url == null) {
                banner.image_url = "";
            }
            if (banner.link_url == null) {
                banner.link_url = "";
            }
        }
    }
}
