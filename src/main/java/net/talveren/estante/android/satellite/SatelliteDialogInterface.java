package net.talveren.estante.android.satellite;

import android.os.Bundle;

/**
 * ダイアログを表示できる画面のインターフェース。
 * SatelliteApplicationはポイント使用の失敗時などにこのインターフェースでダイアログを表示させる。
 */
public interface SatelliteDialogInterface {

    /**
     * OKダイアログを表示する。
     *
     * @param dlgId ダイアログID
     * @param args  ダイアログに渡す引数(null可)
     */
    void showOkDialog(int dlgId, Bundle args);

    /**
     * Yes/Noダイアログを表示する。
     *
     * @param dlgId ダイアログID
     * @param args  ダイアログに渡す引数(null可)
     */
    void showYesNoDialog(int dlgId, Bundle args);
}
