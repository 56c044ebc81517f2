package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * 所持ポイント取得 レスポンス
 */
public class PointViewResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public PointViewData data;
}
