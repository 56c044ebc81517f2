package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

/**
 * 所持ポイント
 */
public class PointViewData {

    /**
     * 所持ポイント
     */
    @SerializedName("points")
    public int points;
}
