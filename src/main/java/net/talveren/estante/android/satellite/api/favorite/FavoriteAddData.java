package net.talveren.estante.android.satellite.api.favorite;

import com.google.gson.annotations.SerializedName;

/**
 * お気に入り登録の結果
 */
public class FavoriteAddData {

    /**
     * ポイントが付与されたらtrue
     */
    @SerializedName("point_added")
    public boolean point_added;

    /**
     * 登録後の所持ポイント
     */
    @SerializedName("total_points")
    public int total_points;
}
