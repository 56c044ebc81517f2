package net.talveren.estante.android.satellite.api.id_token;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * IdToken サインアップ レスポンス
 */
public class IdTokenSignUpResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public IdTokenSignUpData data;
}
