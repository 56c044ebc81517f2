/*
 * Abstract base for handlers used with fragments. It defines integer message codes for dialogs,
 * fragment switching and the login bonus dialog, and it holds an activity and a SatelliteInterface
 * that callers inject through setters for subclasses to use.
 */
package net.talveren.estante.android.satellite.util;

import android.support.v4.app.FragmentActivity;

import net.talveren.estante.android.satellite.SatelliteInterface;

/**
 * Fragmentのための一時停止可能なハンドラ
 */
public abstract class FragmentPauseHandler extends PauseHandler {
    public static final int MSG_SHOW_OK_DIALOG = 1;
    public static final int MSG_SHOW_YESNO_DIALOG = 2;
    public static final int MSG_SET_FRAGMENT = 3;
    public static final int MSG_SHOW_LOGIN_BONUS_DIALOG = 4;

    protected SatelliteInterface mSatelliteInterface;
    protected FragmentActivity mActivity;

    public void setSatelliteInterface(SatelliteInterface satelliteInterface) {
        mSatelliteInterface = satelliteInterface;
    }

    public void setActivity(FragmentActivity activity) {
        mActivity = activity;
    }

}
