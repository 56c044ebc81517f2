package net.talveren.estante.android.satellite.api.banner;

import com.google.gson.annotations.SerializedName;

/**
 * バナー
 */
public class BannerData {

    /**
     * バナーID
     */
    @SerializedName("banner_id")
    public int banner_id;

    /**
     * 画像URL
     */
    @SerializedName("image_url")
    public String image_url;

    /**
     * リンク先URL
     */
    @SerializedName("link_url")
    public String link_url;

    /**
     * 外部ブラウザで開くならtrue
     */
    @SerializedName("use_external_browser")
    public boolean use_external_browser;
}
