package net.talveren.estante.android.satellite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import net.talveren.estante.android.satellite.database.SatelliteSQLiteOpenHelper;
import net.talveren.estante.android.satellite.main.MainActivity;
import net.talveren.estante.android.satellite.util.VolleyUtil;
import net.talveren.estante.android.satellite.viewer.PointCheckActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Helpers shared by the tests: running the main looper while the server answers on other threads,
 * starting the app through its launcher intent, and finding the app's dialogs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // A wall-clock deadline of ten seconds from the first call.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling runs what is posted to the main looper, including answers from the
                // server's threads.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is no Exception, so the catch below
                    // passes it on unwrapped.
                    fail("timed out waiting for " + what);
                }
                // The sleep gives the server's threads time to answer between polls.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** Process-wide state that Robolectric keeps from one test to the next. */
    public static void resetStatics() throws Exception {
        // The names must match the declared fields; any other name throws NoSuchFieldException and
        // the setup fails.
        for (String name : new String[] {"sRequestQueue", "sImageLoader", "sThumbnailLoader"}) {
            setStatic(VolleyUtil.class, name, null);
        }
        setStatic(SatelliteSQLiteOpenHelper.class, "sInstance", null);
        PointCheckActivity.setProcessing(false);
    }

    private static void setStatic(Class<?> klass, String name, Object value) throws Exception {
        Field field = klass.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver, since the fields are static.
        field.set(null, value);
    }

    /** Launches the app as the launcher does; the activity is created, started and resumed. */
    public static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launches the app and waits until the loading screen has handed over to the main screen. */
    public static MainActivity startToMainScreen() {
        final MainActivity activity = launch().get();
        waitUntil("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The content list exists only after the loading screen has handed over.
                return activity.findViewById(R.id.content_select_view) != null;
            }
        });
        return activity;
    }

    /** The shown dialog of a SimpleOkDialog / SimpleYesNoDialog with this id, or null. */
    public static Dialog findDialog(FragmentActivity activity, String kind, int dlgId) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(kind + dlgId);
        // Null when no such fragment exists or its dialog is not created yet.
        return fragment == null ? null : fragment.getDialog();
    }
}
