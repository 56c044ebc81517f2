package net.talveren.estante.android.satellite.api.favorite;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * お気に入り登録 レスポンス
 */
public class FavoriteAddResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public FavoriteAddData data;
}
