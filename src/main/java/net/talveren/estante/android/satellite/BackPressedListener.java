package net.talveren.estante.android.satellite;

/**
 * 戻るキーの押下をActivityより先に受け取るFragmentのインターフェース。
 */
public interface BackPressedListener {

    /**
     * 戻るキーが押された。
     *
     * @return 処理した場合true。falseの場合はActivityが処理する。
     */
    boolean onBackPressed();
}
