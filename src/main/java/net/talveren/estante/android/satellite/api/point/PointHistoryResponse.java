package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * ポイント履歴取得 レスポンス
 */
public class PointHistoryResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public List<PointHistoryData> data;
}
