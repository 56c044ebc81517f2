/*
 * Exercises the FXL viewer and the screens around an episode's start and end under Robolectric.
 * setUp waits for the login bonus on the server, taps episode 1, runs the download screen, and
 * keeps the viewer's request (code 123) in mRequest. Tests open each screen from its recorded
 * intent with open and pass results back down the chain main, viewer, next/previous/end screen,
 * point check (134) with relay. checkPoint stores the inner screen and both requests in fields
 * that back reads, so each back call must follow the checkPoint it belongs to. The balance set on
 * the server before a check decides which dialog the check shows.
 */
package net.talveren.estante.android.satellite;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static net.talveren.estante.android.satellite.FlowSupport.open;
import static net.talveren.estante.android.satellite.FlowSupport.press;
import static net.talveren.estante.android.satellite.FlowSupport.relay;
import static net.talveren.estante.android.satellite.FlowSupport.started;
import static net.talveren.estante.android.satellite.FlowSupport.tapEpisode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.talveren.estante.android.satellite.api.analysis.AnalysisItemData;
import net.talveren.estante.android.satellite.database.AnalysisTblOpenHelper;
import net.talveren.estante.android.satellite.epub_download.DownloadEpubActivity;
import net.talveren.estante.android.satellite.favorite.FavoriteAddActivity;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.SatellitePathUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;
import net.talveren.estante.android.satellite.viewer.FxlViewerActivity;
import net.talveren.estante.android.satellite.viewer.PointCheckForContentEndActivity;
import net.talveren.estante.android.satellite.viewer.ShowContentEndActivity;
import net.talveren.estante.android.satellite.viewer.ShowNextEpisodeActivity;
import net.talveren.estante.android.satellite.viewer.ShowPrevEpisodeActivity;
import net.talveren.estante.android.satellite.viewer.ShowUndeliveredContentsActivity;
import net.talveren.estante.server.SatelliteServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The viewer: pages and their analysis data, which is sent when the viewer closes, the end and
 * the start of an episode, and the favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * A fresh server for each test, so balances, analysis uploads and delivered episodes start the
     * same every time.
     */
    @Rule
    public final ServerRule mServerRule = new ServerRule();

    private MainActivity mMain;
    private SatelliteServer mServer;
    private String mUuid;
    /** The viewer's request of episode 101, downloaded from the main screen. */
    private Intent mRequest;
    /**
     * mShow, mShowRequest and mCheckRequest are written by checkPoint and read by back.
     */
    private Activity mShow;
    private Intent mShowRequest;
    private Intent mCheckRequest;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        mMain = TestSupport.startToMainScreen();
        mServer = mServerRule.getServer();
        mUuid = new IdentifierUtil(mMain).getUUID();
        // The bonus must be credited first, so the later balances start from a known value.
        TestSupport.waitUntil("the login bonus", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mServer.getPoints(mUuid) > 0;
            }
        });
        tapEpisode(mMain, "第1話");
        // Episode 101 is not stored yet, so tapping it starts the download (124) before the
        // viewer.
        Intent request = started(mMain, DownloadEpubActivity.class, 124);
        // Relaying the download's result makes the main activity start the viewer for request 123.
        relay(open(DownloadEpubActivity.class, request), mMain, request);
        mRequest = started(mMain, FxlViewerActivity.class, 123);
    }

    /** Pages, analysis data (page 3, long tap 10), sent to the server when the viewer closes. */
    @Test
    public void pagesAndAnalysisData() {
        FxlViewerActivity viewer = open(FxlViewerActivity.class, mRequest);
        viewer.findViewById(R.id.viewer_next_button).performClick();
        // The long tap is on page 2, after the next button, so it is recorded with that page.
        viewer.findViewById(R.id.viewer_page_text).performLongClick();
        assertEquals("2 / 5", ((TextView) viewer.findViewById(R.id.viewer_page_number)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.viewer_page_text)).getText().toString().contains("第1話"));

        final AnalysisTblOpenHelper table = new AnalysisTblOpenHelper(viewer);
        List<AnalysisItemData> rows = table.getAll();
        // Three rows: row 1 is action 3 on page 2 of episode 101, screen V-01, and row 2 is action
        // 10 with the long-tapped page stored as the string "2".
        assertEquals(3, rows.size());
        assertEquals(3, rows.get(1).analysis_action_id);
        assertEquals(2, rows.get(1).page);
        assertEquals(101, rows.get(1).episode_id);
        assertEquals("V-01", rows.get(1).screen_id);
        assertEquals(10, rows.get(2).analysis_action_id);
        assertEquals("2", rows.get(2).long_tapped_page);

        viewer.onBackPressed();
        // Handing the viewer's result to the main activity is what starts the upload.
        relay(viewer, mMain, mRequest);
        TestSupport.waitUntil("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty table means the rows were sent and then deleted locally.
                return table.getAll().isEmpty();
            }
        });
        List<JsonObject> uploads = mServer.getAnalysisUploads();
        // All three rows reach the server in order, starting with page 1 and carrying the device
        // UUID.
        assertEquals(3, uploads.size());
        assertEquals(1, uploads.get(0).get("page").getAsInt());
        assertEquals(mUuid, uploads.get(2).get("uuid").getAsString());
    }

    /** The next free episode is downloaded; the previous, stored one opens at once; a paid one asks (5). */
    @Test
    public void nextAndPreviousEpisode() {
        FxlViewerActivity viewer = open(FxlViewerActivity.class, mRequest);
        // Episode 102 is free, so the check passes without a dialog.
        back(viewer, checkPoint(viewer, ShowNextEpisodeActivity.class, 125));
        relay(viewer, mMain, mRequest);
        Intent request = started(mMain, DownloadEpubActivity.class, 124);
        // 102 is not stored, so the download comes before the viewer.
        assertEquals(102, episode(request).episodeId);
        relay(open(DownloadEpubActivity.class, request), mMain, request);

        request = started(mMain, FxlViewerActivity.class, 123);
        viewer = open(FxlViewerActivity.class, request);
        // Episode 101 is already stored, so going back opens the viewer directly without a
        // download.
        back(viewer, checkPoint(viewer, ShowPrevEpisodeActivity.class, 126));
        relay(viewer, mMain, request);
        assertEquals(101, episode(started(mMain, FxlViewerActivity.class, 123)).episodeId);

        // 100 points before opening 102 again, so the paid next episode can be bought.
        mServer.setPoints(mUuid, 100);
        viewer = open(FxlViewerActivity.class, request);
        PointCheckForContentEndActivity check = checkPoint(viewer, ShowNextEpisodeActivity.class, 125);
        // Yes to dialog 5 buys episode 103.
        press(check, "SimpleYesNoDialog", 5, BUTTON_POSITIVE);
        back(viewer, check);
        relay(viewer, mMain, request);
        assertEquals(103, episode(started(mMain, DownloadEpubActivity.class, 124)).episodeId);
        // 100 minus 70 means the purchase of 103 cost 30 points.
        assertEquals(70, mServer.getPoints(mUuid));
    }

    /** Too few points at the end of an episode: dialog 4 keeps the viewer; "40003" closes it. */
    @Test
    public void nextEpisodeTooFewPoints() throws Exception {
        // A stored copy of 101 stands in the place of 102, and viewer(1, 102) opens it.
        FxlViewerActivity viewer = viewer(1, 102);
        PointCheckForContentEndActivity check = checkPoint(viewer, ShowNextEpisodeActivity.class, 125);
        // Dialog 4 means too few points; after OK the viewer stays open.
        press(check, "SimpleOkDialog", 4, BUTTON_POSITIVE);
        back(viewer, check);
        assertFalse(viewer.isFinishing());

        mServer.setPoints(mUuid, 100);
        // The check opens with 100 points, then the balance drops to 10 before the purchase, so
        // yes to dialog 5 is followed by dialog 4.
        check = checkPoint(viewer, ShowNextEpisodeActivity.class, 125);
        mServer.setPoints(mUuid, 10);
        press(check, "SimpleYesNoDialog", 5, BUTTON_POSITIVE);
        press(check, "SimpleOkDialog", 4, BUTTON_POSITIVE);
        back(viewer, check);
        assertTrue(viewer.isFinishing());
        // This time the viewer finishes with RESULT_CANCELED, and episode 103 stays disabled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        assertFalse(((SatelliteInterface) mMain.getApplication()).isEpisodeEnable(103));
    }

    /** The last episode of a content: content end, undelivered next content, or no next content (10). */
    @Test
    public void endOfContent() throws Exception {
        // Episode 105 is the last of content 1, so passing its end starts the content-end screen
        // (127) instead of the next-episode screen.
        FxlViewerActivity viewer = viewer(1, 105);
        toLastPage(viewer);
        Intent request = started(viewer, ShowContentEndActivity.class, 127);
        ShowContentEndActivity end = open(ShowContentEndActivity.class, request);
        end.findViewById(R.id.content_end_next).performClick();
        Intent check = started(end, PointCheckForContentEndActivity.class, 134);
        relay(open(PointCheckForContentEndActivity.class, check), end, check);
        // The viewer's result names episode 201, the first of the next content.
        relay(end, viewer, request);
        assertEquals(201, episode(shadowOf(viewer).getResultIntent()).episodeId);

        toLastPage(viewer(2, 203));
        // The undelivered screen is recorded on the main activity, not on the viewer.
        Intent undelivered = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ShowUndeliveredContentsActivity.class.getName(), undelivered.getComponent().getClassName());
        assertEquals(3, episode(undelivered).contentId);
        // The first episode id as given: content 3 has none delivered yet.
        assertEquals(-1, episode(undelivered).episodeId);

        // At the end of content 3 there is no next content, so dialog 10 appears.
        viewer = viewer(3, 301);
        toLastPage(viewer);
        press(viewer, "SimpleOkDialog", 10, BUTTON_POSITIVE);
    }

    /** Favourite: only on the last page (15), asked first (16), points added once (18, then 19). */
    @Test
    public void favorite() {
        FxlViewerActivity viewer = open(FxlViewerActivity.class, mRequest);
        ViewGroup content = (ViewGroup) viewer.findViewById(android.R.id.content);
        // The last child of the content root is taken as the favourite control that sits on top of
        // the pages.
        content.getChildAt(content.getChildCount() - 1).performClick();
        press(viewer, "SimpleOkDialog", 15, BUTTON_POSITIVE);

        // Only on the last page does the favourite ask dialog 16 instead of showing 15.
        viewer.moveToPage(viewer.getPageCount() - 1);
        content.getChildAt(content.getChildCount() - 1).performClick();
        press(viewer, "SimpleYesNoDialog", 16, BUTTON_POSITIVE);
        Intent favorite = shadowOf(viewer).getNextStartedActivity();
        // The favourite screen is started without a result and carries the episode id as an int
        // extra.
        assertEquals(101, favorite.getIntExtra("episodeId", 0));
        FavoriteAddActivity add = open(FavoriteAddActivity.class, favorite);
        press(add, "SimpleOkDialog", 18, BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        // 15 is the 10 of the login bonus plus the points that adding the favourite credits.
        assertEquals(15, ((SatelliteInterface) mMain.getApplication()).getCurrentPoint());
        // A second add of the same episode shows dialog 19 instead of 18.
        press(open(FavoriteAddActivity.class, favorite), "SimpleOkDialog", 19, BUTTON_POSITIVE);
    }

    /** Passes the end (or start) of the episode and opens the point check of the next (previous) one. */
    private PointCheckForContentEndActivity checkPoint(FxlViewerActivity viewer,
            Class<? extends Activity> screen, int requestCode) {
        // Going back from page 0 with the previous button reaches the previous-episode screen;
        // every other screen is reached by passing the last page.
        if (screen == ShowPrevEpisodeActivity.class) {
            viewer.moveToPage(0);
            viewer.findViewById(R.id.viewer_prev_button).performClick();
        } else {
            toLastPage(viewer);
        }
        // The inner screen and both requests are kept for back, which relays through them in
        // reverse order.
        mShowRequest = started(viewer, screen, requestCode);
        mShow = open(screen, mShowRequest);
        mCheckRequest = started(mShow, PointCheckForContentEndActivity.class, 134);
        return open(PointCheckForContentEndActivity.class, mCheckRequest);
    }

    /** Hands the point check's result through the next (previous) episode screen to the viewer. */
    private void back(FxlViewerActivity viewer, PointCheckForContentEndActivity check) {
        // The point check's result must reach the episode screen before that screen can hand its
        // own result to the viewer.
        relay(check, mShow, mCheckRequest);
        relay(mShow, viewer, mShowRequest);
    }

    private FxlViewerActivity viewer(int contentId, int episodeId) throws Exception {
        // Files.copy fails if the target exists, so each call needs an episode that is not stored
        // yet; the viewer then reads episode 101's file under the new id.
        Files.copy(new File(SatellitePathUtil.getEpubFilePath(mMain, 101)).toPath(),
                new File(SatellitePathUtil.getEpubFilePath(mMain, episodeId)).toPath());
        ((SatelliteInterface) mMain.getApplication()).callViewer(mMain,
                new EpisodeDirectionInfo(contentId, episodeId, 1));
        // callViewer starts the viewer from the main activity for request 123, and that request is
        // opened here.
        return open(FxlViewerActivity.class, started(mMain, FxlViewerActivity.class, 123));
    }

    private static void toLastPage(FxlViewerActivity viewer) {
        // From the last page, the next button passes the end of the episode.
        viewer.moveToPage(viewer.getPageCount() - 1);
        viewer.findViewById(R.id.viewer_next_button).performClick();
        // Idles so the screen started by the click is recorded before the caller looks it up.
        FlowSupport.idle();
    }

    private static EpisodeDirectionInfo episode(Intent intent) {
        // Both the viewer's requests and the screens around it carry the episode in this extra.
        return intent.getParcelableExtra("episodeDirectionInfo");
    }
}
