package net.talveren.estante.android.satellite.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 一時停止可能なハンドラ。
 * Messages that arrive while paused are kept (as copies) and replayed, in order, on resume.
 */
public abstract class PauseHandler extends Handler {

    /** 一時停止中に届いたメッセージ */
    private final List<Message> mMessageBuffer = new ArrayList<Message>();

    private boolean mPaused = false;

    public PauseHandler() {
        // Bound to the main looper, so processMessage always runs on the UI thread, whichever
        // thread creates the handler.
        super(Looper.getMainLooper());
    }

    /**
     * 一時停止します。以降のメッセージはresumeまで保持されます。
     */
    public void pause() {
        // This does not hold back messages already queued. Each is caught in handleMessage when it
        // is dispatched.
        mPaused = true;
    }

    /**
     * 再開し、保持していたメッセージを届いた順に送り直します。
     */
    public void resume() {
        mPaused = false;
        // The kept messages were sent before anything still queued, so they go back in front of
        // the queue; going from the last one keeps their order.
        for (int i = mMessageBuffer.size() - 1; i >= 0; i--) {
            sendMessageAtFrontOfQueue(mMessageBuffer.get(i));
        }
        // The copies now belong to the queue, so the buffer only drops its references.
        mMessageBuffer.clear();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (mPaused) {
            // The original is recycled after dispatch, so a copy is kept.
            mMessageBuffer.add(Message.obtain(msg));
        } else {
            processMessage(msg);
        }
    }

    /**
     * 一時停止していないときに届いたメッセージを処理します。
     *
     * @param msg メッセージ
     */
    protected abstract void processMessage(Message msg);
}
