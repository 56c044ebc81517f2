package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * ログインボーナス レスポンス
 */
public class LoginPointResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public LoginPointData data;
}
