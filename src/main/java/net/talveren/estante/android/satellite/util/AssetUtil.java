/*
 * Reads a bundled asset file fully into memory and decodes it as UTF-8 text.
 */
package net.talveren.estante.android.satellite.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * アセットユーティリティ
 */
public class AssetUtil {

    /**
     * アセットファイルの内容を文字列(UTF-8)で取得します。
     *
     * @param context コンテキスト
     * @param path アセット内のパス
     * @return ファイルの内容
     * @throws IOException 読み込みに失敗した場合
     */
    public static String getStringFromAsset(Context context, String path) throws IOException {
        InputStream is = context.getAssets().open(path);
        try {
            // All bytes are collected before decoding, so a multibyte UTF-8 character split across
            // two 4096-byte reads stays intact. An empty file gives "".
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read or the decode throws.
            is.close();
        }
    }
}
