package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * ポイント使用 レスポンス
 */
public class PointUseResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public PointUseData data;
}
