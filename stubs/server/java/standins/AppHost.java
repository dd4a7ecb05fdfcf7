// The start: runs the app in its host, Robolectric, against the stand-ins, as a device would, and
// prints what each screen shows. Run by the README's start command; not a test.
package standins;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StandIns standIns = StandIns.start();
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                Intent next = null;
                // Unlike a device, each screen gets at most 50 rounds of 100 ms of simulated time,
                // 5 seconds in all, to start the next screen, and a screen that starts none ends
                // the run.
                for (int waited = 0; next == null && waited < 5000; waited += 100) {
                    shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
                System.out.println("   shows: " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
                }
                System.out.println("   stored: " + PreferenceManager.getDefaultSharedPreferences(activity).getAll());
                intent = next != null && next.getComponent() != null ? next : null;
            }
        } finally {
            standIns.stop();
        }
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                found.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
