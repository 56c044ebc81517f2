package net.talveren.estante.android.satellite.api.banner;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * バナー情報取得 レスポンス
 */
public class BannerResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public BannerRootData data;
}
