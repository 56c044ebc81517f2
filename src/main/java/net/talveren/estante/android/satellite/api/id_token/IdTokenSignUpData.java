package net.talveren.estante.android.satellite.api.id_token;

import com.google.gson.annotations.SerializedName;

/**
 * IdToken サインアップの結果
 */
public class IdTokenSignUpData {

    /**
     * IdToken
     */
    @SerializedName("id_token")
    public String id_token;
}
