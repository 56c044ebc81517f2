/*
 * Stores and reads identifiers and a flag in one private SharedPreferences file named by
 * SatelliteApplication.PREFS_IDENTIFIER. The UUID is made on first request and reused afterwards.
 * The tokens and the flag hold whatever was last put. Every write uses commit, so the value is on
 * disk when the call returns.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import net.talveren.estante.android.satellite.SatelliteApplication;

/**
 * 識別子(UUID、IDトークン、アクセストークン)とJUMP ID連携フラグの保存ユーティリティ
 */
public class IdentifierUtil {

    private static final String KEY_UUID = "uuid";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_JUMP_ID_LOGIN_FLG = "jump_id_login_flg";

    private SharedPreferences mPreferences;

    public IdentifierUtil(Context context) {
        mPreferences = context.getSharedPreferences(SatelliteApplication.PREFS_IDENTIFIER,
                Context.MODE_PRIVATE);
    }

    /**
     * アプリのUUIDを取得します。初回に作成して保存します。
     *
     * @return UUID
     */
    public synchronized String getUUID() {
        // synchronized stops two threads using this instance from each generating and storing a
        // different UUID.
        String uuid = mPreferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the same UUID is read back even if the process ends
            // right after.
            mPreferences.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** @return IDトークン。未取得ならnull */
    public String getIdToken() {
        // Returns null until putIdToken has stored a value.
        return mPreferences.getString(KEY_ID_TOKEN, null);
    }

    /** IDトークンを保存します。 */
    public void putIdToken(String idToken) {
        // Putting null removes the key, so getIdToken returns null again afterwards.
        mPreferences.edit().putString(KEY_ID_TOKEN, idToken).commit();
    }

    /** @return アクセストークン。未取得ならnull */
    public String getAccessToken() {
        return mPreferences.getString(KEY_ACCESS_TOKEN, null);
    }

    /** アクセストークンを保存します。 */
    public void putAccessToken(String accessToken) {
        mPreferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).commit();
    }

    /** JUMP ID連携済みかどうかを保存します。 */
    public void putJumpIdLoginFlg(boolean loginFlg) {
        mPreferences.edit().putBoolean(KEY_JUMP_ID_LOGIN_FLG, loginFlg).commit();
    }

    /** @return JUMP ID連携済みならtrue */
    public boolean getJumpIdLoginFlg() {
        // Defaults to false when the flag was never stored.
        return mPreferences.getBoolean(KEY_JUMP_ID_LOGIN_FLG, false);
    }
}
