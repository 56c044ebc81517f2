package net.talveren.estante.android.satellite.util;

import android.util.Patterns;

/**
 * 入力チェックのユーティリティ
 */
public class ValidationUtil {

    /** 半角英数記号(空白を含む) */
    private static final String HALF_WIDTH_CHAR = "^[\\x20-\\x7E]+$";

    /**
     * @param text 文字列
     * @return メールアドレスの形式ならtrue
     */
    public static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * @param text 文字列
     * @return すべて半角英数記号ならtrue
     */
    public static boolean isHalfWidthChar(String text) {
        // Only space through tilde match. The empty string fails because of +, and tabs or
        // newlines fail too.
        return text.matches(HALF_WIDTH_CHAR);
    }
}
