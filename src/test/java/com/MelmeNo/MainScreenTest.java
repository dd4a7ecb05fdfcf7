/*
 * Checks the main screen under Robolectric: its five tabs and marquee, the drawer menu and back
 * key, opening a page from a notification extra, the contact button's intro and booking numbers
 * dialog, and the offline bar. Each test builds MainActivity through the shared base class and
 * acts through views, clicks or broadcasts. It then reads the view state, the started intents or
 * the service's call log.
 */
package com.MelmeNo;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.fragments.UpdatesFragment;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5, 13 and 14: the main screen, the booking numbers dialog, connectivity changes. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenHasFiveTabsADrawerMenuBackToFirstTabAndTheMarquee() throws Exception {
        // A stored MARQUEE value should appear as visible marquee text; anEmptyMarqueeIsHidden
        // covers the unset case.
        prefs().edit().putString(Constant.MARQUEE, "Gold at record high").commit();
        MainActivity main = mainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs);
        String[] labels = {"Liverate", "Jewelry", "Message", "Bank Detail", "Contact Us"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(tabs.getTabAt(i).getCustomView(), R.id.tvTab));
        }
        TextView marquee = main.findViewById(R.id.tvMarquee);
        assertEquals("Gold at record high", marquee.getText().toString());
        assertEquals(View.VISIBLE, marquee.getVisibility());

        ViewPager pager = main.findViewById(R.id.viewpager);
        ListView menus = main.findViewById(R.id.menus);
        assertEquals(5, menus.getAdapter().getCount());
        // Clicks the fourth drawer entry with a freshly built row view, position 3 and id 3; the
        // pager should move to the fourth page.
        menus.performItemClick(menus.getAdapter().getView(3, null, menus), 3, 3);
        assertEquals(3, pager.getCurrentItem());
        // Back from a later page returns to the first page instead of closing the activity.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void anEmptyMarqueeIsHidden() {
        MainActivity main = mainScreen();
        assertEquals(View.GONE, main.findViewById(R.id.tvMarquee).getVisibility());
    }

    @Test
    public void aNotificationOfTypeOneOpensTheJewelleryPage() {
        registered();
        // A notification_type of "1" should open page 1, the Jewelry tab, instead of the first
        // page.
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("notification_type", "1"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theContactButtonIntroShowsUntilSeen() throws Exception {
        prefs().edit().putBoolean("isFirstTime", false).commit();
        final MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class).putExtra("OTR", "from_otr"));
        // Passes once a TapTargetView is anywhere in the window's view tree.
        waitUntil(() -> find((ViewGroup) main.getWindow().getDecorView(), TapTargetView.class) != null);
    }

    @Test
    public void theContactButtonShowsTheBookingNumbersAndATapDials() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.fbContactUs).performClick();
        Dialog dialog = shownDialog();
        int[] ids = {R.id.booking_no1, R.id.booking_no2, R.id.booking_no3, R.id.booking_no4, R.id.booking_no5, R.id.booking_no6};
        String[] numbers = {"01110000001", "01110000002", "01110000003", "9000000004", "9000000005", "9000000006"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(numbers[i], text(dialog.getWindow().getDecorView(), ids[i]));
        }
        dialog.findViewById(R.id.booking_no4).performClick();
        // The tap should start an ACTION_DIAL intent for the tapped number, which opens the
        // dialler rather than placing the call.
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000004", dial.getDataString());
    }

    @Test
    public void goingOfflineShowsTheBarAndComingBackHidesItAndRefreshesThePage() throws Exception {
        MainActivity main = mainScreen();
        page(main, 2, UpdatesFragment.class);
        waitUntil(() -> service.calls().contains(Constant.END_POINT_UPDATE_DETAIL));
        setOnline(false);
        // The connectivity broadcast is sent by hand after each setOnline change, and the bar is
        // read only after idling.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_internet).getVisibility());

        // Counted before reconnecting, so the final wait needs a new update request made after
        // coming back online.
        final int before = Collections.frequency(service.calls(), Constant.END_POINT_UPDATE_DETAIL);
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.txt_no_internet).getVisibility());
        waitUntil(() -> Collections.frequency(service.calls(), Constant.END_POINT_UPDATE_DETAIL) > before);
    }

    /**
     * Depth-first search for the first view of the given type: each child is tested before its own
     * children are searched, and null comes back when nothing matches.
     */
    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = type.isInstance(child) ? child
                    : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
