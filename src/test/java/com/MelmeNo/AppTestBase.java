package com.MelmeNo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.MelmeNo.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standins.RateFeed;
import standins.RateService;
import standins.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-ins with their own data for each test, and runs the app's main looper while the
 * app's background work finishes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected RateService service;
    protected RateFeed feed;
    protected Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startStandIns() {
        StandIns standIns = StandIns.start();
        service = standIns.service();
        feed = standIns.feed();
        service.resetData();
        feed.resetData();
        app = RuntimeEnvironment.getApplication();
        // On a device an exception that no code catches on any thread ends the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    /** Ends the screens a test opened, so nothing of theirs runs on in the next test; fails if the app crashed. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        idle(0);
        assertEquals("uncaught exceptions", "[]", crashes.toString());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A user who registered before and has seen the contact-button intro. */
    protected void registered() {
        prefs().edit().putBoolean("isFirstTime", false).putString("SHOWCASE", "true").commit();
    }

    /** The main screen as the registration form opens it, without the startup calls. */
    protected MainActivity mainScreen() {
        registered();
        return launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("OTR", "from_otr"));
    }

    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper, 100 ms of app time a step, until the condition holds (10 s at most). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int step = 0; step < 100; step++) {
            if (condition.call()) {
                return;
            }
            idle(100);
            Thread.sleep(30);
        }
        fail("condition not met in time");
    }

    /** Waits, without running the main looper, until the service has one more call of the method, and the app's worker has read the reply. */
    protected void awaitReply(String method, int callsBefore) throws InterruptedException {
        for (int waited = 0; Collections.frequency(service.calls(), method) <= callsBefore && waited < 5000; waited += 20) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
    }

    protected void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The dialog shown last that is still on screen. */
    protected Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : text(holder.itemView, id);
    }

    /** Selects the pager page, as a tab tap does, and gives the view of its fragment. */
    protected View page(MainActivity main, int position, Class<? extends Fragment> type) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        idle(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }
}
