package net.talveren.estante.android.satellite.api.jump_plus;

import com.google.gson.annotations.SerializedName;

import net.talveren.estante.android.satellite.api.BaseApiResponse;

/**
 * ジャンプ+購入状態取得 レスポンス
 */
public class JumpPlusPurchaseStateResponse extends BaseApiResponse {

    /**
     * データ
     */
    @SerializedName("data")
    public JumpPlusPurchaseStateData data;
}
