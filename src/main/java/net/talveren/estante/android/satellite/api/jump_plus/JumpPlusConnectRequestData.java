/*
 * Holds the email and password given at construction and copies them into a request parameter map
 * under the keys "email" and "password".
 */
package net.talveren.estante.android.satellite.api.jump_plus;

import java.util.Map;

/**
 * ジャンプ+連携 リクエストの送信データ
 */
public class JumpPlusConnectRequestData {

    protected String mEmail;
    protected String mPassword;

    public JumpPlusConnectRequestData(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    /**
     * 送信データをリクエストパラメータ("email", "password")に設定する
     *
     * @param params リクエストパラメータ
     */
    public void setParams(Map<String, String> params) {
        // Map.put replaces any value already under these keys and leaves the map's other entries
        // unchanged.
        params.put("email", mEmail);
        params.put("password", mPassword);
    }
}
