package net.talveren.estante.android.satellite.api.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * コンテンツ一覧取得 レスポンス
 */
public class ContentListResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public List<ContentData> data;
}
