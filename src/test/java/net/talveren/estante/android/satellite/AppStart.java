package net.talveren.estante.android.satellite;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.talveren.estante.android.satellite.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;

import java.util.concurrent.Callable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the server stand-in, launches the app through its launcher intent, waits for the
 * main screen and prints what is visible on it as text, one view a line. Not a test (surefire's name
 * patterns skip it): run it with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final ServerRule mServer = new ServerRule();

    @Test
    public void start() throws Exception {
        TestSupport.resetStatics();
        final MainActivity activity = TestSupport.startToMainScreen();
        // The main screen appears before the balance arrives from the server. Printing earlier
        // would show an empty point field.
        TestSupport.waitUntil("the point balance", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.toolbar_point)).length() > 0;
            }
        });
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids made at runtime have no entry name, so the lookup throws. The line then keeps
            // only the class name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so that each view stays on a single output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
