package net.talveren.estante.android.satellite.api.jump_plus;

import com.google.gson.annotations.SerializedName;

/**
 * ジャンプ+購入状態
 */
public class JumpPlusPurchaseStateData {

    /**
     * ジャンプ+と連携済み
     */
    @SerializedName("linked")
    public boolean linked;

    /**
     * 購入済み
     */
    @SerializedName("purchased")
    public boolean purchased;

    /**
     * ジャンプ+のデータID
     */
    @SerializedName("data_id")
    public String data_id;
}
