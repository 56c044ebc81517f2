/*
 * Drives the main screen under Robolectric against the SatelliteServer from ServerRule. Each test
 * taps an episode cell, checks which screen was started and with which request code, builds that
 * screen and hands its result back through FlowSupport. The paths covered are download then
 * viewer, the update question, and the locked episode's point check, unlock screen and point use.
 * The unlock tests also cover a local shortage, a server refusal, a network error with retry and
 * an expired episode. Balances are set on the server by UUID and read back from both the server
 * and the app.
 */
package net.talveren.estante.android.satellite;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.talveren.estante.android.satellite.FlowSupport.open;
import static net.talveren.estante.android.satellite.FlowSupport.press;
import static net.talveren.estante.android.satellite.FlowSupport.relay;
import static net.talveren.estante.android.satellite.FlowSupport.started;
import static net.talveren.estante.android.satellite.FlowSupport.tapEpisode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.talveren.estante.android.satellite.api.content.EpisodeData;
import net.talveren.estante.android.satellite.database.EpisodeTblOpenHelper;
import net.talveren.estante.android.satellite.epub_download.DownloadEpubActivity;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.FxlViewerActivity;
import net.talveren.estante.android.satellite.viewer.PointCheckActivity;
import net.talveren.estante.android.satellite.viewer.ShowUnlockContentsActivity;
import net.talveren.estante.server.SatelliteServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Opening an episode from the main screen's grid: download and viewer, and the locked episode's
 * point check, unlock screen and point use.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeFlowTest {

    /**
     * Provides the server that setUp reads and that unlockErrors stops and restarts.
     */
    @Rule
    public final ServerRule mServerRule = new ServerRule();

    private MainActivity mMain;
    private SatelliteInterface mApp;
    private SatelliteServer mServer;
    private String mUuid;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        mMain = TestSupport.startToMainScreen();
        mApp = (SatelliteInterface) mMain.getApplication();
        mServer = mServerRule.getServer();
        // The server keeps balances under this UUID.
        mUuid = new IdentifierUtil(mMain).getUUID();
        // The first main screen gets the login bonus; wait for it before setting the balance.
        TestSupport.waitUntil("the login bonus", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.getPoints(mUuid) > 0;
            }
        });
        // the general tutorial
        shadowOf(mMain).getNextStartedActivityForResult();
    }

    /** Download then view; a stored episode opens at once; an update asks first (dialog 7). */
    @Test
    public void openEpisode() {
        // Episode 101 is not stored yet, so the tap starts the download for request 124 before the
        // viewer.
        tapEpisode(mMain, "第1話");
        Intent request = started(mMain, DownloadEpubActivity.class, 124);
        relay(open(DownloadEpubActivity.class, request), mMain, request);
        // The download wrote the epub file for 101 before the viewer was started for request 123.
        assertTrue(new File(SatellitePathUtil.getEpubFilePath(mMain, 101)).length() > 0);
        Intent viewer = started(mMain, FxlViewerActivity.class, 123);
        assertEquals(101, ((EpisodeDirectionInfo) viewer.getParcelableExtra("episodeDirectionInfo")).episodeId);

        // On the second tap the file already exists, so the viewer starts without a download.
        tapEpisode(mMain, "第1話");
        started(mMain, FxlViewerActivity.class, 123);

        EpisodeTblOpenHelper episodes = new EpisodeTblOpenHelper(mMain);
        EpisodeData episode = episodes.getEpisode(101);
        // Marking an update makes the next tap ask with dialog 7: no opens the stored copy, and
        // yes downloads it again first.
        episode.epubUpdate = true;
        episodes.updateRow(episode);
        tapEpisode(mMain, "第1話");
        press(mMain, "SimpleYesNoDialog", 7, BUTTON_NEGATIVE);
        started(mMain, FxlViewerActivity.class, 123);
        tapEpisode(mMain, "第1話");
        press(mMain, "SimpleYesNoDialog", 7, BUTTON_POSITIVE);
        request = started(mMain, DownloadEpubActivity.class, 124);
        relay(open(DownloadEpubActivity.class, request), mMain, request);
        started(mMain, FxlViewerActivity.class, 123);
        // After the new download the update flag no longer stops the tap, so the viewer opens
        // straight away.
        tapEpisode(mMain, "第1話");
        started(mMain, FxlViewerActivity.class, 123);
    }

    /** Point check, unlock screen, point use, download, viewer. */
    @Test
    public void unlockEpisode() {
        // With 100 points and a price of 30 the local check passes; 100 - 30 = 70 is what both the
        // server and the app report afterwards.
        mServer.setPoints(mUuid, 100);
        Intent request = toUnlock();
        ShowUnlockContentsActivity unlock = open(ShowUnlockContentsActivity.class, request);
        assertEquals("第3話 三日月", ((TextView) unlock.findViewById(R.id.unlock_contents_title)).getText().toString());
        unlock.findViewById(R.id.unlock_contents_use_point).performClick();
        // A successful use returns RESULT_OK for request 128, after which 103 is enabled and the
        // main screen starts its download.
        relay(unlock, mMain, request);
        assertEquals(70, mServer.getPoints(mUuid));
        assertEquals(70, mApp.getCurrentPoint());
        assertTrue(mApp.isEpisodeEnable(103));
        request = started(mMain, DownloadEpubActivity.class, 124);
        relay(open(DownloadEpubActivity.class, request), mMain, request);
        started(mMain, FxlViewerActivity.class, 123);

        // unlocked on the server but not here: a new point check goes straight to the download
        EpisodeTblOpenHelper episodes = new EpisodeTblOpenHelper(mMain);
        EpisodeData episode = episodes.getEpisode(103);
        // Locks the episode locally while the server still counts it as unlocked.
        episode.view_enabled = false;
        episodes.updateRow(episode);
        tapEpisode(mMain, "第3話");
        request = started(mMain, PointCheckActivity.class, 134);
        // The point check then goes straight to the download, skipping the unlock screen, and
        // enables 103 locally again.
        relay(open(PointCheckActivity.class, request), mMain, request);
        started(mMain, DownloadEpubActivity.class, 124);
        assertTrue(mApp.isEpisodeEnable(103));
    }

    /** Too few points: dialog 4 on the unlock screen; spent meanwhile: "40003", dialog 4 closes it. */
    @Test
    public void unlockTooFewPoints() {
        // With only the login bonus, the balance is below the 30 points needed, so dialog 4 comes
        // from the local check and leaves the screen open.
        ShowUnlockContentsActivity unlock = open(ShowUnlockContentsActivity.class, toUnlock());
        unlock.findViewById(R.id.unlock_contents_use_point).performClick();
        press(unlock, "SimpleOkDialog", 4, BUTTON_POSITIVE);
        assertFalse(unlock.isFinishing());

        mServer.setPoints(mUuid, 100);
        Intent request = toUnlock();
        unlock = open(ShowUnlockContentsActivity.class, request);
        // The balance is lowered after the screen has read 100, so the local check passes but the
        // server refuses; its dialog 4 closes the screen.
        mServer.setPoints(mUuid, 10);
        unlock.findViewById(R.id.unlock_contents_use_point).performClick();
        press(unlock, "SimpleOkDialog", 4, BUTTON_POSITIVE);
        relay(unlock, mMain, request);
        // The closed unlock screen returned no RESULT_OK, so nothing further is started and the
        // balance stays at 10.
        assertNull(shadowOf(mMain).getNextStartedActivityForResult());
        assertEquals(10, mServer.getPoints(mUuid));
        assertFalse(mApp.isEpisodeEnable(103));
    }

    /** Errors: the point use is retried after a network error (6); an expired episode (3). */
    @Test
    public void unlockErrors() throws Exception {
        mServer.setPoints(mUuid, 100);
        Intent request = toUnlock();
        ShowUnlockContentsActivity unlock = open(ShowUnlockContentsActivity.class, request);
        // With the server down, the use fails and dialog 6 asks whether to retry; the server is
        // running again before yes is pressed.
        mServer.stop();
        unlock.findViewById(R.id.unlock_contents_use_point).performClick();
        FlowSupport.waitForDialog(unlock, "SimpleYesNoDialog", 6);
        mServer.start();
        press(unlock, "SimpleYesNoDialog", 6, BUTTON_POSITIVE);
        relay(unlock, mMain, request);
        started(mMain, DownloadEpubActivity.class, 124);
        assertEquals(70, mServer.getPoints(mUuid));

        // Episode 106 leads to dialog 3 on the check screen; after OK the screen finishes, and the
        // relayed result leaves the processing flag cleared.
        mApp.checkPoint(mMain, new PointCheckActivity.CheckPointInfo(1, 106, 1, true, false));
        request = started(mMain, PointCheckActivity.class, 134);
        PointCheckActivity check = open(PointCheckActivity.class, request);
        press(check, "SimpleOkDialog", 3, BUTTON_POSITIVE);
        relay(check, mMain, request);
        assertFalse(PointCheckActivity.isProcessing());
    }

    /** Taps the locked episode 103 (30 points) and follows the point check to the unlock screen. */
    private Intent toUnlock() {
        // Shared path of the unlock tests; it consumes the started intents in order, so later
        // started() calls see only what comes after.
        tapEpisode(mMain, "第3話");
        Intent request = started(mMain, PointCheckActivity.class, 134);
        relay(open(PointCheckActivity.class, request), mMain, request);
        return started(mMain, ShowUnlockContentsActivity.class, 128);
    }
}
