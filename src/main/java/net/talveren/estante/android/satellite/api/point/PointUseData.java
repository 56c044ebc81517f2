package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント使用の結果
 */
public class PointUseData {

    /**
     * 使用後の所持ポイント
     */
    @SerializedName("total_points")
    public int total_points;
}
