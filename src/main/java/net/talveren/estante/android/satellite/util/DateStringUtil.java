/*
 * Formats a Date as a fixed-pattern date-time string in the device's default time zone.
 */
package net.talveren.estante.android.satellite.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日時文字列のユーティリティ
 */
public class DateStringUtil {

    /** 日時文字列の形式 (例: 2015-03-07 12:00:00) */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日時文字列を作成します。
     *
     * @param date 日時
     * @return "yyyy-MM-dd HH:mm:ss"形式の文字列
     */
    public static String createDateTimeString(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call. Locale.US keeps the
        // digits ASCII whatever the device language.
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }
}
