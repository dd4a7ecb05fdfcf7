/*
 * Robolectric tests of the app's start. A first launch of the main screen hands over to the splash
 * screen, which goes on to registration and stores the contact details the service sends. The
 * registration form checks its fields in turn and registers only when all are valid and the device
 * is online. Further tests cover the splash screen's version check, the offline retry alert, the
 * startup advert dialog and the push topic subscription. Each test sets what the service will
 * answer before launching, then runs the main looper until the expected screen, dialog or stored
 * value appears.
 */
package com.MelmeNo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.activity.OneTimeRegistration;
import com.MelmeNo.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1-4, 6 and 15: first launch, registration, version check, offline start, advert, push topic. */
public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchGoesThroughSplashToRegistrationWithContactDetailsStored() throws Exception {
        // No intent and no isFirstTime preference make this a first launch: the main screen starts
        // the splash screen and finishes itself.
        MainActivity main = launch(MainActivity.class, null);
        Intent splashIntent = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        final SplashActivity splash = launch(SplashActivity.class, splashIntent);
        final Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the first started intent, because
        // getNextStartedActivity removes each intent it returns.
        waitUntil(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals(OneTimeRegistration.class.getName(), next[0].getComponent().getClassName());
        // The contact details are stored apart from the screen change, so the test waits on a
        // stored key before reading the others.
        waitUntil(() -> prefs().contains(Constant.EMAIL_1));
        assertEquals("Welcome to Melme Bullion - live gold and silver rates all day", prefs().getString(Constant.MARQUEE, ""));
        assertEquals("+91 98250 11111", prefs().getString(Constant.BOOKING_NO_1, ""));
        assertEquals("5 Manek Chowk, Ahmedabad 380001", prefs().getString(Constant.ADDRESS_2, ""));
        assertEquals("info@bullion-store.example", prefs().getString(Constant.EMAIL_1, ""));
    }

    @Test
    public void registrationChecksTheFormThenRegistersAndOpensTheMainScreen() throws Exception {
        final OneTimeRegistration form = launch(OneTimeRegistration.class, null);
        // An empty form stops at the first check, the name, and sends no registration.
        form.findViewById(R.id.btnRegister).performClick();
        idle(500);
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());
        assertTrue(service.registrations().isEmpty());

        // All four fields are valid. The service records the sent values, which are read back
        // under Company and Mobile.
        fill(form, "Asha", "Asha Gold", "9825012345", "Rajkot");
        form.findViewById(R.id.btnRegister).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(form)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The OTR extra marks the main screen as opened from registration. isFirstTime false is
        // what later launches check to go straight to the main screen.
        assertEquals("from_otr", next[0].getStringExtra("OTR"));
        assertFalse(prefs().getBoolean("isFirstTime", true));
        assertTrue(form.isFinishing());
        assertEquals("Asha Gold", service.registrations().get(0).get("Company"));
        assertEquals("9825012345", service.registrations().get(0).get("Mobile"));
    }

    @Test
    public void registrationFormChecksEachFieldInTurnAndSendsNothing() throws Exception {
        OneTimeRegistration form = launch(OneTimeRegistration.class, null);
        // Each case makes one field wrong and names the toast it expects, with every earlier field
        // valid, so the order of the checks decides the message. A mobile that is too short (5
        // digits) and one with letters in it both fail as not valid.
        String[][] cases = {
                {"Asha", "", "9825012345", "Rajkot", "Please enter Firm name"},
                {"Asha", "Asha Gold", "", "Rajkot", "Please enter mobile number"},
                {"Asha", "Asha Gold", "98250", "Rajkot", "Please enter valid mobile number"},
                {"Asha", "Asha Gold", "98250abcde12", "Rajkot", "Please enter valid mobile number"},
                {"Asha", "Asha Gold", "9825012345", "", "Please enter city"},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.btnRegister).performClick();
            idle(300);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // With every field valid, being offline is the last check, and it still sends nothing.
        setOnline(false);
        fill(form, "Asha", "Asha Gold", "9825012345", "Rajkot");
        form.findViewById(R.id.btnRegister).performClick();
        idle(300);
        assertEquals("Please check your inter connection", ShadowToast.getTextOfLatestToast());
        assertTrue(service.registrations().isEmpty());
    }

    @Test
    public void aRefusedRegistrationShowsTheServiceMessageAndStaysOnTheForm() throws Exception {
        final OneTimeRegistration first = launch(OneTimeRegistration.class, null);
        fill(first, "Asha", "Asha Gold", "9825012345", "Rajkot");
        first.findViewById(R.id.btnRegister).performClick();
        // The first registration takes the mobile number, so a second form with the same number is
        // refused by the service.
        waitUntil(() -> nextStarted(first) != null);

        final OneTimeRegistration again = launch(OneTimeRegistration.class, null);
        fill(again, "Ravi", "Ravi Jewels", "9825012345", "Surat");
        again.findViewById(R.id.btnRegister).performClick();
        // The service's refusal text is shown as a toast, nothing is started and the form stays
        // open.
        waitUntil(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServiceOpensTheUpdateDialog() throws Exception {
        // The version the service reports is set to 13, which is expected to open the update
        // dialog and hold the launch.
        service.setData("version.txt", "13");
        final SplashActivity splash = launch(SplashActivity.class, null);
        waitUntil(() -> shownDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("newer version"));
        // While the dialog shows, the splash screen starts no next screen.
        assertNull(nextStarted(splash));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Update opens the store page built from the package name.
        assertEquals("market://details?id=com.MelmeNo", nextStarted(splash).getDataString());
    }

    @Test
    public void aVersionReplyThatIsNotANumberLetsTheLaunchGoOn() throws Exception {
        // 12.1 is not a whole number, and the launch goes on to registration as if no update were
        // due.
        service.setData("version.txt", "12.1");
        final SplashActivity splash = launch(SplashActivity.class, null);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals(OneTimeRegistration.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void anOfflineStartShowsTheRetryAlertAgainUntilOnline() throws Exception {
        // Offline and registered, the main screen shows the retry alert and makes no service
        // calls.
        setOnline(false);
        registered();
        launch(MainActivity.class, null);
        idle(100);
        AlertDialog alert = (AlertDialog) shownDialog();
        assertEquals("Turn on internet and tap on Retry",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Retry while still offline must bring up a new alert rather than leave the same one, and
        // must make no version or contact call.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Dialog again = shownDialog();
        assertNotNull(again);
        assertTrue(again != alert);
        assertFalse(service.calls().contains(Constant.GETVERSION_URL));
        assertFalse(service.calls().contains(Constant.END_POINT_CONTACT_DETAIL));
    }

    @Test
    public void theStartupAdvertShowsTheServiceImage() throws Exception {
        registered();
        launch(MainActivity.class, null);
        // The advert dialog is told apart from other dialogs by its imgLogo view.
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.imgLogo) != null);
        Dialog advert = shownDialog();
        final ImageView logo = advert.findViewById(R.id.imgLogo);
        assertTrue(logo.isShown());
        waitUntil(() -> logo.getDrawable() != null);
        advert.findViewById(R.id.ivCancel).performClick();
        assertFalse(advert.isShowing());
    }

    @Test
    public void theAdvertIsNotShownOnAScreenClosedBeforeItIsDue() throws Exception {
        registered();
        // Built directly rather than through launch, so the test destroys the screen itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> service.calls().contains(Constant.API_ADVERTIES_IMAGE_DETAIL));
        // Gives the worker time to read the advert reply before the looper runs and the screen is
        // destroyed.
        Thread.sleep(300);
        idle(100);
        screen.pause().stop().destroy();
        // Runs 2.5 s of looper time after the screen is destroyed; no advert dialog may appear on
        // it.
        idle(2500);
        Dialog dialog = shownDialog();
        assertTrue(dialog == null || dialog.findViewById(R.id.imgLogo) == null);
    }

    @Test
    public void noAdvertShowsWhenTheServiceHasNoImage() throws Exception {
        // An empty image reply must leave no advert dialog showing, even after 3 s of looper time.
        service.setData("advert.txt", "");
        registered();
        launch(MainActivity.class, null);
        waitUntil(() -> service.calls().contains(Constant.API_ADVERTIES_IMAGE_DETAIL));
        idle(3000);
        Dialog dialog = shownDialog();
        assertTrue(dialog == null || dialog.findViewById(R.id.imgLogo) == null);
    }

    @Test
    public void appStartSubscribesToThePushTopic() {
        // The subscription is made when the app starts, so no screen needs to be launched.
        assertTrue(FirebaseMessaging.getInstance().isSubscribed(Constant.FCM_NOTIFICATION_TOPIC));
    }

    /**
     * Sets all four fields, replacing any earlier text, so each case starts from a known form.
     */
    private static void fill(OneTimeRegistration form, String name, String firm, String mobile, String city) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etFirm)).setText(firm);
        ((EditText) form.findViewById(R.id.etContactNm)).setText(mobile);
        ((EditText) form.findViewById(R.id.etCity)).setText(city);
    }
}
