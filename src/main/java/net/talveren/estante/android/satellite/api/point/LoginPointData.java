/*
 * Holds the login bonus result parsed from a response's data object; being Serializable, an
 * instance can be written with Java serialization, for example into a Bundle.
 */
package net.talveren.estante.android.satellite.api.point;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ログインボーナスの状態
 */
public class LoginPointData implements Serializable {

    /**
     * A fixed version id, so serialized instances still match this class after it is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 押されたスタンプの日付 "yyyy-MM-dd" (0～7個)
     */
    @SerializedName("stamps")
    public String[] stamps;

    /**
     * 今回の呼び出しでスタンプが押されたらtrue
     */
    @SerializedName("new_stamp")
    public boolean new_stamp;

    /**
     * ボーナス加算後の所持ポイント
     */
    @SerializedName("total_points")
    public int total_points;
}
