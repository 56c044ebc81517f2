/*
 * Tracks a short disabled window for repeated taps. setDisabled raises a flag and posts a delayed
 * message, and handleMessage on the handler's looper clears the flag again.
 */
package net.talveren.estante.android.satellite.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ダブルタップ無効化ハンドラ。
 * setDisabled() blocks further taps; the handler enables itself again after ENABLE_DELAY ms.
 */
public class DisableHandler extends Handler {

    /** 無効化してから再び有効になるまでの時間(ms) */
    private static final long ENABLE_DELAY = 500;

    private static final int MSG_ENABLE = 1;

    private boolean mDisabled = false;

    /**
     * @param looper 再有効化を処理するLooper。nullならメインスレッドのLooper
     */
    public DisableHandler(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * @return 無効化中ならtrue
     */
    public boolean isDisabled() {
        return mDisabled;
    }

    /**
     * 無効化します。ENABLE_DELAY後に自動で有効に戻ります。
     */
    public void setDisabled() {
        mDisabled = true;
        // Dropping the pending message first restarts the window: calls at 0 ms and 300 ms keep
        // the handler disabled until 800 ms, not 500 ms.
        removeMessages(MSG_ENABLE);
        sendEmptyMessageDelayed(MSG_ENABLE, ENABLE_DELAY);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value leave the flag untouched.
        if (msg.what == MSG_ENABLE) {
            mDisabled = false;
        }
    }
}
