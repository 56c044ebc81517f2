/*
 * Covers the start sequence from the launcher intent to the main screen against the local test
 * server: the loading fragment, the balance and access token, the error dialog when the server is
 * down, and both version checks. Each test resets the statics and sets the server through its
 * hooks before TestSupport.launch, because the app reads the server from the first request on.
 * Dialogs are then answered through FlowSupport, and comic_title appearing is taken as the sign
 * that the main screen is built.
 */
package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.talveren.estante.android.satellite.loading.LoadingFragment;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.util.IdentifierUtil;
import net.talveren.estante.server.SatelliteServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The loading screen, tokens, version checks and the network error retry, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * A fresh server for each test, so versions, layout pattern and balances set by one test never
     * reach another.
     */
    @Rule
    public final ServerRule mServer = new ServerRule();

    @Before
    public void setUp() throws Exception {
        // Only a reset here: each test launches the app itself, after it has set up the server.
        TestSupport.resetStatics();
    }

    @Test
    public void freshStartShowsServerDataOnMainScreen() {
        // Read before the launch, so the balance of 120 is set for this device's account before
        // the app's first request.
        final String uuid = new IdentifierUtil(RuntimeEnvironment.getApplication()).getUUID();
        mServer.getServer().setPoints(uuid, 120);
        final MainActivity activity = TestSupport.launch().get();
        // The loading screen first, with the balance still unknown.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(LoadingFragment.TAG));
        // The footer stays GONE while the loading fragment is up.
        assertEquals(View.GONE, activity.findViewById(R.id.main_footer).getVisibility());
        final TextView point = (TextView) activity.findViewById(R.id.toolbar_point);
        // Before the first answer the toolbar shows the point_getting_error text followed by "pt".
        assertEquals(activity.getString(R.string.point_getting_error) + "pt", point.getText().toString());

        waitForMainScreen(activity);
        // An array, so the anonymous Callable can hand the last server balance back out.
        final int[] serverPoints = new int[1];
        TestSupport.waitUntil("the balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Read again on every poll, because start-up can still add to the server's balance
                // after 120 was set.
                serverPoints[0] = mServer.getServer().getPoints(uuid);
                return point.getText().toString().equals(serverPoints[0] + "pt");
            }
        });
        // At least 120, because start-up may credit more than was set.
        assertTrue(serverPoints[0] >= 120);
        // Start-up stores a non-empty access token.
        assertFalse(new IdentifierUtil(activity).getAccessToken().isEmpty());
        assertEquals("月影の剣士", ((TextView) activity.findViewById(R.id.comic_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_footer).getVisibility());
    }

    @Test
    public void serverDownShowsDialog2AndRetryReachesMainScreen() throws Exception {
        // The rule keeps the port lock, so no other run's server answers meanwhile.
        mServer.getServer().stop();
        // Launching with no server makes the first request fail.
        MainActivity activity = TestSupport.launch().get();
        AlertDialog dialog = FlowSupport.waitForDialog(activity, "SimpleOkDialog", 2);
        // A second server is started on the same port to answer the retry; the port lock the rule
        // holds keeps other runs off it.
        SatelliteServer server = new SatelliteServer();
        server.start();
        try {
            FlowSupport.press(dialog, DialogInterface.BUTTON_POSITIVE);
            waitForMainScreen(activity);
        } finally {
            // Stopped even when the wait fails, so the port is free again for the next test.
            server.stop();
        }
    }

    @Test
    public void belowMinVersionForcesTheUpdate() {
        // With these versions the app asks SimpleYesNoDialog 12, whose yes button must lead to the
        // update.
        mServer.getServer().setVersions(2, 2);
        MainActivity activity = TestSupport.launch().get();
        FlowSupport.press(activity, "SimpleYesNoDialog", 12, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The store page is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(activity.isFinishing());
        // The activity finishes before the main screen is ever built.
        assertNull(activity.findViewById(R.id.content_select_view));
    }

    /** "No" to dialog 13 goes on with the server's layout pattern: 1 has news and links, no banners. */
    @Test
    public void belowLatestVersionOffersTheUpdateAndNoGoesOn() {
        // These versions lead to dialog 13 instead of 12.
        mServer.getServer().setVersions(1, 2);
        mServer.getServer().setLayoutPattern(1);
        MainActivity activity = TestSupport.launch().get();
        // The negative button declines the update, so start-up continues to the main screen.
        FlowSupport.press(activity, "SimpleYesNoDialog", 13, DialogInterface.BUTTON_NEGATIVE);
        waitForMainScreen(activity);
        assertFalse(activity.isFinishing());
        // News and links are present, while banners and the point image are not.
        assertNotNull(activity.findViewById(R.id.news_title));
        assertNotNull(activity.findViewById(R.id.links_titile));
        assertNull(activity.findViewById(R.id.banner_select_view));
        assertNull(activity.findViewById(R.id.point_get_image));
    }

    private static void waitForMainScreen(final MainActivity activity) {
        TestSupport.waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.comic_title) != null;
            }
        });
    }
}
