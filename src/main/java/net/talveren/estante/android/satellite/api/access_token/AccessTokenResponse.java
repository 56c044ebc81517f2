package net.talveren.estante.android.satellite.api.access_token;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * アクセストークン取得 レスポンス
 */
public class AccessTokenResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public AccessTokenData data;
}
