package net.talveren.estante.android.satellite.api;

import com.google.gson.annotations.SerializedName;

/**
 * APIレスポンスの共通部分
 * <p>
 * result_cd: "00000" success, "40001" bad request (unknown id, missing parameter, no such
 * neighbouring episode), "40002" the episode is not delivered (expired), "40003" not enough
 * points, "40004" Jump+ login refused, "40100" unknown id token or access token.
 */
public class BaseApiResponse {

    /** 結果コード：成功 */
    public static final String RESULT_SUCCESS = "00000";
    /** 結果コード：エピソード期限切れ */
    public static final String RESULT_EPISODE_EXPIRED = "40002";

    /**
     * 結果コード
     */
    @SerializedName("result_cd")
    public String result_cd;

    /**
     * @return 成功ならtrue
     */
    public boolean isSuccess() {
        // A null or missing result_cd gives false, since the constant is the receiver of equals.
        return RESULT_SUCCESS.equals(result_cd);
    }

    /**
     * @return エピソードの配信期限が切れていればtrue
     */
    public boolean isEpisodeExpired() {
        // Only "40002" counts; other failure codes return false here.
        return RESULT_EPISODE_EXPIRED.equals(result_cd);
    }
}
