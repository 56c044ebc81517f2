package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

/**
 * ポイント履歴
 */
public class PointHistoryData {

    /**
     * 日時 "yyyy-MM-dd HH:mm:ss"
     */
    @SerializedName("datetime")
    public String datetime;

    /**
     * 内容
     */
    @SerializedName("title")
    public String title;

    /**
     * 増減したポイント (使用は負の値)
     */
    @SerializedName("points")
    public int points;
}
