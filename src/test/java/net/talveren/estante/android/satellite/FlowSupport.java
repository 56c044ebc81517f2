package net.talveren.estante.android.satellite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.talveren.estante.android.satellite.tutorial.TutorialActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Helpers of the tests: following the screens the app starts, handing their results back, waiting
 * for texts and dialogs, pressing dialog buttons and tapping episode cells.
 */
final class FlowSupport {

    /**
     * Static helpers only.
     */
    private FlowSupport() {
    }

    /** The screen the app started last for a result: checks its class and request code. */
    static Intent started(Activity caller, Class<?> screen, int requestCode) {
        // Each call takes the next started screen from the queue, so calls must follow the order
        // in which the app starts screens.
        IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        // The viewer's tutorial is started after the viewer.
        if (next != null && next.intent.getComponent().getClassName().equals(TutorialActivity.class.getName())) {
            // At most one tutorial is skipped, and only when it comes first.
            next = shadowOf(caller).getNextStartedActivityForResult();
        }
        assertNotNull("no screen started for " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Creates, starts and resumes the started screen as the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to finish, then hands its result back to the caller. */
    static void relay(final Activity screen, Activity caller, Intent request) {
        TestSupport.waitUntil(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing turns true on finish(), after setResult, so the code and intent read
                // below are final.
                return screen.isFinishing();
            }
        });
        // Hands the result over as the system would. The idle runs the caller's onActivityResult
        // and whatever it posts before the next step.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }

    /** Waits for the SimpleOkDialog/SimpleYesNoDialog with this id to show, and returns it. */
    static AlertDialog waitForDialog(final FragmentActivity activity, final String kind, final int dlgId) {
        TestSupport.waitUntil(kind + dlgId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = TestSupport.findDialog(activity, kind, dlgId);
                // A dialog that is found but not yet showing keeps the wait going.
                return dialog != null && dialog.isShowing();
            }
        });
        return (AlertDialog) TestSupport.findDialog(activity, kind, dlgId);
    }

    /** Waits for the SimpleOkDialog/SimpleYesNoDialog with this id and presses a button of it. */
    static void press(FragmentActivity activity, String kind, int dlgId, int button) {
        press(waitForDialog(activity, kind, dlgId), button);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs the button's listener and whatever it posts before the caller asserts.
        idle();
    }

    static void waitForText(final TextView view, final String text) {
        TestSupport.waitUntil("the text " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    /** Taps the episode cell of the main screen's grid whose title starts with the given text. */
    static void tapEpisode(Activity main, String title) {
        // Taps are blocked for a moment after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.episode_select_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView text = (TextView) cell.findViewById(R.id.episode_title);
            // Titles are matched by prefix and the first cell in child order wins, so a title that
            // prefixes another must be given in a longer form.
            if (text != null && text.getText().toString().startsWith(title)) {
                cell.performClick();
                idle();
                return;
            }
        }
        // The test fails when no cell matches.
        throw new AssertionError("no episode cell " + title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
