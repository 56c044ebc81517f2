/*
 * Drives the login bonus and the Points tab of MainActivity under Robolectric against the local
 * test server, which a fresh ServerRule starts for each test. Every test starts from setUp: the
 * statics are reset, the app runs to its main screen, and the bonus dialog of the fragment tagged
 * "point" is kept in mBonus once it shows. Tests click views, change the server through its hooks
 * (setPoints, stop) and then follow what the app starts. next() reads the screen the main activity
 * started for a given request code, and runAdsProgress() opens the ads progress screen and relays
 * its result back.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.talveren.estante.android.satellite.ads_announcement.AdsAnnouncementActivity;
import net.talveren.estante.android.satellite.ads_announcement.AdsAnnouncementProgressActivity;
import net.talveren.estante.android.satellite.epub_download.DownloadEpubActivity;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.point.PointFragment;
import net.talveren.estante.android.satellite.point_history.PointHistoryActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.android.satellite.util.IntentUtil;
import net.talveren.estante.android.satellite.util.VolleyUtil;
import net.talveren.estante.android.satellite.viewer.EpisodeDirectionInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login-bonus dialog of the first start, the Points tab (balance, message, stamps, refresh,
 * history) and its reward buttons: ads announcement, offerwall and video through request codes
 * 130 and 131 (the stand-in ad SDKs never have an ad).
 */
@RunWith(RobolectricTestRunner.class)
public class PointTest {

    /**
     * A new server for each test, so every test starts from an empty bonus log and the same
     * balance, and the rule holds the port's file lock while the test runs.
     */
    @Rule
    public final ServerRule mServer = new ServerRule();

    private MainActivity mActivity;
    /**
     * Captured by setUp while the dialog is showing; tests keep this same object to check that it
     * is dismissed afterwards.
     */
    private Dialog mBonus;

    @Before
    public void setUp() throws Exception {
        // Clears the Volley queue and loaders, the database helper singleton and the point-check
        // flag that an earlier test in this process left behind, before the launch creates new
        // ones.
        TestSupport.resetStatics();
        // Returns only once content_select_view exists, so the loading screen has already handed
        // over.
        mActivity = TestSupport.startToMainScreen();
        // The first start earns the first stamp, so the login-bonus dialog comes up.
        TestSupport.waitUntil("the login-bonus dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fragment may not be added yet, or may be added before its dialog exists;
                // both cases give null and the poll goes on.
                DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("point");
                mBonus = (dialog == null) ? null : dialog.getDialog();
                return mBonus != null && mBonus.isShowing();
            }
        });
        // The first start also asks for the tutorial.
        shadowOf(mActivity).clearNextStartedActivities();
    }

    @Test
    public void loginBonusReadOpensTheFirstEpisode() {
        // One stamp after the first start: the day-1 image has a drawable and the day-2 image has
        // none.
        assertNotNull(((ImageView) mBonus.findViewById(R.id.dialog_point_day_1)).getDrawable());
        assertNull(((ImageView) mBonus.findViewById(R.id.dialog_point_day_2)).getDrawable());
        // The consume indicator takes its space but stays hidden on the first day.
        assertEquals(View.INVISIBLE, mBonus.findViewById(R.id.dialog_point_consume).getVisibility());
        TextView read = (TextView) mBonus.findViewById(R.id.dialog_point_button);
        assertEquals(mActivity.getString(R.string.bonus_init), read.getText().toString());

        read.performClick();
        // Episode 101 is free and not downloaded yet: the download comes first.
        Intent next = next(DownloadEpubActivity.class, 124);
        // Read from the parcelable extra of the download request (code 124), so the read button
        // passes the episode on to the download screen.
        assertEquals(101, ((EpisodeDirectionInfo) next.getParcelableExtra("episodeDirectionInfo")).episodeId);
        // Following the read button also dismisses the bonus dialog.
        assertFalse(mBonus.isShowing());
    }

    @Test
    public void loginBonusGetPointsOpensThePointsTab() {
        mBonus.findViewById(R.id.dialog_point_get).performClick();
        // Polls for up to ten seconds until the tab's balance view exists, and then until it shows
        // the 10 points the first stamp credits on a fresh server.
        FlowSupport.waitForText((TextView) waitForView(mActivity, R.id.point_value), "10pt");
        // The selected footer button is how the main screen marks the Points tab.
        assertTrue(mActivity.findViewById(R.id.footer_point_get).isSelected());
        assertFalse(mBonus.isShowing());
    }

    @Test
    public void loginBonusCloseStaysHome() {
        mBonus.findViewById(R.id.dialog_point_close).performClick();
        // Runs the dismiss that the click posted, so isShowing is checked after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mBonus.isShowing());
        assertNotNull(mActivity.findViewById(R.id.content_select_view));
        // Nothing started for a result: closing the dialog leaves the home screen in place.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }

    @Test
    public void pointsTabShowsBalanceMessageStampsAndRefreshes() {
        // openPointsTab returns only when the balance reads 10pt, so the stamps and message below
        // are already loaded.
        TextView point = openPointsTab();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.point_bonus_day_1).getVisibility());
        // In the tab an unearned stamp is GONE, while in the dialog it is INVISIBLE with no
        // drawable.
        assertEquals(View.GONE, mActivity.findViewById(R.id.point_bonus_day_2).getVisibility());
        // The server's span colour is shown as a font colour.
        Spanned message = (Spanned) ((TextView) mActivity.findViewById(R.id.point_message)).getText();
        // The full text is passed as the failure message, so a mismatch shows what was rendered.
        assertTrue(message.toString(), message.toString().endsWith("毎日ログインでボーナスポイント"));
        // The first ForegroundColorSpan over the whole text must carry this opaque ARGB value.
        assertEquals(0xffcc0000, message.getSpans(0, message.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // The server now holds 80 for this device's UUID while the tab still shows the earlier 10,
        // so only a working refresh can change the view.
        mServer.getServer().setPoints(new IdentifierUtil(mActivity).getUUID(), 80);
        // Drags the swipe-refresh layout down by 300 px and releases it, which starts the refresh.
        pull(mActivity.findViewById(R.id.point_swipe_refresh_layout));
        FlowSupport.waitForText(point, "80pt");
        // The same refresh also updates the toolbar balance.
        assertEquals("80pt", ((TextView) mActivity.findViewById(R.id.toolbar_point)).getText().toString());
    }

    @Test
    public void failedRefreshKeepsTheBalanceAndShowsDialog2() {
        TextView point = openPointsTab();
        // With the server down, the refresh request fails.
        mServer.getServer().stop();
        pull(mActivity.findViewById(R.id.point_swipe_refresh_layout));
        FlowSupport.waitForDialog(mActivity, "SimpleOkDialog", 2);
        // The failed refresh leaves the last known balance on screen instead of clearing it.
        assertEquals("10pt", point.getText().toString());
    }

    @Test
    public void answersForALeftPointsTabAreDropped() {
        // This is the queue the app uses; resetStatics forced a new one for this test, so the
        // listener only sees this test's requests.
        final RequestQueue queue = VolleyUtil.getRequestQueue(mActivity);
        // Counts queued requests minus finished ones; zero means every request has finished,
        // whether it worked or failed.
        final AtomicInteger pending = new AtomicInteger();
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
        // The tab's first requests are held until the tab is left, then fail.
        queue.stop();
        // Once the queue restarts, each held request goes to a stopped server and fails.
        mServer.getServer().stop();
        // Opening the tab while the queue is stopped leaves its requests waiting in the queue.
        mActivity.findViewById(R.id.footer_point_get).performClick();
        waitForView(mActivity, R.id.point_value);
        // Runs the tab's posted work so all of its requests are queued before the tab is left.
        FlowSupport.idle();
        mActivity.findViewById(R.id.footer_home).performClick();
        waitForView(mActivity, R.id.content_select_view);
        // Restarting lets the held requests run; their failures arrive after the tab is gone.
        queue.start();
        // Waits for the counter to reach zero, so every failure callback has run before the dialog
        // check.
        TestSupport.waitUntil("the failed requests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pending.get() == 0;
            }
        });
        // No dialog 2: failures of a tab that is no longer shown raise no error dialog.
        assertNull(TestSupport.findDialog(mActivity, "SimpleOkDialog", 2));
    }

    @Test
    public void pointHistoryInThePointsTabAndBack() {
        openPointsTab();
        // The history opens inside the main activity, so the list is looked up there.
        mActivity.findViewById(R.id.point_hisotory).performClick();
        assertHistoryListed(mActivity);
        // Back goes from the history to the Points tab; idling runs the fragment transaction
        // before the checks.
        mActivity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mActivity.findViewById(R.id.point_value));
        assertNull(mActivity.findViewById(R.id.point_history_list));
    }

    @Test
    public void pointHistoryScreen() {
        // The history as its own activity, built from an IntentUtil intent, must list the same
        // bonus entry.
        assertHistoryListed(Robolectric.buildActivity(PointHistoryActivity.class,
                IntentUtil.setIntent(mActivity, PointHistoryActivity.class, "Point history")).setup().get());
    }

    @Test
    public void videoButtonShowsTheAnnouncementThenDialog35() {
        openPointsTab();
        mActivity.findViewById(R.id.point_ads_video).performClick();
        // The extra defaults to -1, so a missing adsScreenType fails here; the video button uses
        // type 1.
        assertEquals(1, runAdsProgress().getIntExtra("adsScreenType", -1));
        // The announcement's tap asks for the video, and no ad is ready.
        Intent next = next(AdsAnnouncementActivity.class, 131);
        // The announcement is opened from the recorded intent, and its result is relayed back to
        // the main activity with request 131.
        Activity announcement = FlowSupport.open(AdsAnnouncementActivity.class, next);
        announcement.findViewById(R.id.ads_announcement_image).performClick();
        FlowSupport.relay(announcement, mActivity, next);
        // SimpleOkDialog 35 appears on the main activity.
        FlowSupport.waitForDialog(mActivity, "SimpleOkDialog", 35);
    }

    @Test
    public void rewardButtonOpensTheOfferwall() {
        openPointsTab();
        mActivity.findViewById(R.id.point_reward).performClick();
        // The offerwall goes through the same progress screen (request 130) first.
        runAdsProgress();
        // The offerwall is the ad SDK's own screen: no announcement of the app's follows.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
    }

    @Test
    public void onlyAVideoWatchedToTheEndIsRewarded() {
        openPointsTab();
        mActivity.findViewById(R.id.point_ads_video).performClick();
        // Drops the progress screen the click started, so only what onVideoCompleted starts is
        // seen.
        shadowOf(mActivity).clearNextStartedActivities();
        // As the video ad SDK tells the Points tab.
        PointFragment fragment = (PointFragment) mActivity.getSupportFragmentManager().findFragmentByTag(PointFragment.TAG);
        // Passing true starts nothing for a result.
        fragment.onVideoCompleted("rewardedVideo", true);
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        fragment.onVideoCompleted("rewardedVideo", false);
        // Passing false opens the ads progress screen again, now with adsScreenType 2.
        assertEquals(2, next(AdsAnnouncementProgressActivity.class, 130).getIntExtra("adsScreenType", -1));
    }

    @Test
    public void offlineOnlyTheOfferwallIsOffered() {
        openPointsTab();
        // With no active network, the app sees no connection.
        shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        mActivity.findViewById(R.id.point_ads_video).performClick();
        // Offline, the video button starts nothing.
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        mActivity.findViewById(R.id.point_reward).performClick();
        // The reward button still goes to the ads progress screen, request 130.
        next(AdsAnnouncementProgressActivity.class, 130);
    }

    /**
     * Opens the Points tab and waits until it shows the 10 points of the first start, the balance
     * every caller's checks assume.
     */
    private TextView openPointsTab() {
        mActivity.findViewById(R.id.footer_point_get).performClick();
        TextView point = (TextView) waitForView(mActivity, R.id.point_value);
        FlowSupport.waitForText(point, "10pt");
        return point;
    }

    /** The screen the main activity started last for a result. */
    private Intent next(Class<?> screen, int requestCode) {
        // Idles first so activities started by posted work are recorded before the lookup.
        FlowSupport.idle();
        return FlowSupport.started(mActivity, screen, requestCode);
    }

    /** Runs the ads progress screen (request 130) and hands its result back; returns its intent. */
    private Intent runAdsProgress() {
        // Request 130 is the progress screen that the video and reward buttons start first.
        Intent request = next(AdsAnnouncementProgressActivity.class, 130);
        // Opens the progress screen from its recorded intent and hands its result to the main
        // activity under the same request.
        FlowSupport.relay(FlowSupport.open(AdsAnnouncementProgressActivity.class, request), mActivity, request);
        return request;
    }

    /** The first start's bonus is the one entry of the server's log. */
    private static void assertHistoryListed(Activity activity) {
        // The list view appears before its rows, which load asynchronously, so the adapter count
        // is polled separately.
        final ListView list = (ListView) waitForView(activity, R.id.point_history_list);
        TestSupport.waitUntil("the point history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // A row built with no view to reuse, read straight from the adapter.
        View item = list.getAdapter().getView(0, null, list);
        // The entry's title and its +10pt must match the first start's bonus in the server log.
        assertEquals("ログインボーナス(1日目)", ((TextView) item.findViewById(R.id.point_history_title)).getText().toString());
        assertEquals("+10pt", ((TextView) item.findViewById(R.id.point_history_points)).getText().toString());
    }

    /** Pulls the view down by 300 pixels and lets go. */
    private static void pull(View view) {
        // All four events share one timestamp as both down time and event time.
        long time = SystemClock.uptimeMillis();
        // Each pair is {action, y}: down at y 10, moves to 100 and 310, and up at 310, a 300 px
        // pull at x 50.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 310}, {MotionEvent.ACTION_UP, 310}};
        for (int[] move : moves) {
            // obtain(downTime, eventTime, action, x, y, metaState).
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, move[0], 50, move[1], 0));
        }
    }

    /**
     * Polls for up to ten seconds until the id resolves and then returns the view, failing the
     * test otherwise.
     */
    private static View waitForView(final Activity activity, final int id) {
        TestSupport.waitUntil("view " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        });
        return activity.findViewById(id);
    }

}
