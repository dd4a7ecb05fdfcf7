/*
 * Checks the messages, bank details and contact tabs against the test service's data. List tests
 * open a page through the shared base, wait for rows or the empty-data text, then read row text. A
 * refresh test swaps the service data and calls each fragment's refreshData to show that the
 * adapter changes only on the UI thread. The contact test covers stored values, dialling, and the
 * feedback form's checks and reply.
 */
package com.MelmeNo;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.fragments.BankDetailsFragment;
import com.MelmeNo.fragments.ContactFragment;
import com.MelmeNo.fragments.UpdatesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 10-12: the messages, bank details and contact tabs. */
public class TabsTest extends AppTestBase {

    @Test
    public void messagesTabShowsTheServiceUpdates() throws Exception {
        final View page = page(mainScreen(), 2, UpdatesFragment.class);
        final RecyclerView list = page.findViewById(R.id.rvUpdate);
        // Waits for the third row, after which the first and third rows can be read without
        // further waits.
        waitUntil(() -> rowText(list, 2, R.id.tvMessage) != null);
        assertEquals("Market will remain closed on Sunday for maintenance.", rowText(list, 0, R.id.tvMessage));
        assertEquals("05/03/2020", rowText(list, 2, R.id.tvDate));
        assertEquals(View.GONE, page.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    @Test
    public void messagesTabShowsTheServiceMessageWhenItHasNone() throws Exception {
        // An empty JSON array should hide the list and show the no-data text instead.
        service.setData("updates.json", "[]");
        final View page = page(mainScreen(), 2, UpdatesFragment.class);
        waitUntil(() -> "No messages found".equals(text(page, R.id.tvNoDataFound)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoDataFound).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rvUpdate).getVisibility());
    }

    @Test
    public void bankDetailsTabShowsTheAccountsWithTheirLogos() throws Exception {
        final View page = page(mainScreen(), 3, BankDetailsFragment.class);
        final RecyclerView list = page.findViewById(R.id.rvBankDetails);
        // Waits for the second row; the logo below loads later, so it gets its own wait.
        waitUntil(() -> rowText(list, 1, R.id.tvBankName) != null);
        assertEquals("State Bank of India", rowText(list, 0, R.id.tvBankName));
        assertEquals("50200012345678", rowText(list, 1, R.id.tvAccountNo));
        assertEquals("HDFC0000060", rowText(list, 1, R.id.tvIFSCCode));
        final ImageView logo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivBankLogo);
        waitUntil(() -> logo.getDrawable() != null);
    }

    @Test
    public void bankDetailsTabShowsTheServiceMessageWhenItHasNone() throws Exception {
        service.setData("banks.json", "[]");
        final View page = page(mainScreen(), 3, BankDetailsFragment.class);
        waitUntil(() -> "No bank details found".equals(text(page, R.id.tvNoDataFound)));
        assertEquals(View.GONE, page.findViewById(R.id.rvBankDetails).getVisibility());
    }

    @Test
    public void aRefreshChangesTheMessagesAndBankListsOnTheUiThreadOnly() throws Exception {
        MainActivity main = mainScreen();
        refreshChangesTheListOnTheUiThreadOnly(main, 2, UpdatesFragment.class, R.id.rvUpdate, "updates.json",
                "[{\"Message\": \"Closed on Monday\", \"Date\": \"01/04/2020\"}]", "UpdateDetail");
        refreshChangesTheListOnTheUiThreadOnly(main, 3, BankDetailsFragment.class, R.id.rvBankDetails, "banks.json",
                "[{\"BankName\": \"Axis Bank\", \"AccountNo\": \"91702\"}]", "BankDetail");
    }

    /**
     * Reads the row count once the first load shows more than one row, and replaces the service
     * data with one row. It then calls refreshData on every fragment of the given type that the
     * fragment manager holds.
     */
    private void refreshChangesTheListOnTheUiThreadOnly(MainActivity main, int position, Class<? extends Fragment> type,
                                                        int listId, String dataFile, String oneRow, String method) throws Exception {
        final RecyclerView list = page(main, position, type).findViewById(listId);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        int shown = list.getAdapter().getItemCount();
        service.setData(dataFile, oneRow);
        int calls = Collections.frequency(service.calls(), method);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // getMethod finds only public methods, so each refreshed fragment class must
                // declare refreshData as public with no parameters.
                type.getMethod("refreshData").invoke(fragment);
            }
        }
        awaitReply(method, calls);
        // Right after the reply the list must still show the old count, because an adapter changed
        // on the reply's thread would already show one row; a change posted to the UI thread shows
        // up only in the wait below.
        assertEquals(shown, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void contactTabShowsStoredValuesDialsAndSendsFeedback() throws Exception {
        // Only the first booking number, contact and address are stored, so the second booking
        // number and address layout are expected to be hidden.
        prefs().edit().putString(Constant.BOOKING_NO_1, "+91 (22) 555-0100").putString(Constant.CONTACT_NAME_1, "Ramesh Patel")
                .putString(Constant.CONTACT_NO_1, "+91 98250 44444").putString(Constant.ADDRESS_1, "12 Zaveri Bazaar").commit();
        MainActivity main = mainScreen();
        final View page = page(main, 4, ContactFragment.class);
        assertEquals("+91 (22) 555-0100", text(page, R.id.tvBookingNo1));
        // tvContactNo1 is expected to show the stored contact name, not the number.
        assertEquals("Ramesh Patel", text(page, R.id.tvContactNo1));
        assertEquals("12 Zaveri Bazaar", text(page, R.id.tvAddress1));
        assertEquals(View.GONE, page.findViewById(R.id.tvBookingNo2).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llAddresssLayout2).getVisibility());
        page.findViewById(R.id.tvBookingNo1).performClick();
        // Spaces, brackets and dashes are dropped from the stored number before dialling, and the
        // plus sign stays.
        assertEquals("tel:+91225550100", nextStarted(main).getDataString());
        page.findViewById(R.id.tvContactNo2).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(main).getAction());

        // The name is checked before the mobile number: with both empty the toast names the
        // missing name, and nothing is sent until both pass.
        page.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(app.getString(R.string.error_empty_name), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.evName)).setText("Asha");
        page.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(app.getString(R.string.error_empty_mobile), ShadowToast.getTextOfLatestToast());
        assertTrue(service.feedbacks().isEmpty());

        ((EditText) page.findViewById(R.id.evmobile)).setText("9825012345");
        ((EditText) page.findViewById(R.id.evFeedbackMSG)).setText("Please add platinum rates");
        page.findViewById(R.id.btnFeedbackSubmit).performClick();
        waitUntil(() -> shownDialog() instanceof AlertDialog);
        Dialog thanks = shownDialog();
        assertEquals("Thank you for your valuable feedback. We will get back to you soon.",
                ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        // The service received the message, and the name and mobile fields were cleared after
        // sending.
        assertEquals("Please add platinum rates", service.feedbacks().get(0).get("message"));
        assertEquals("", text(page, R.id.evName));
        assertEquals("", text(page, R.id.evmobile));
        // After 2.5 seconds of idling, the thank-you dialog should have closed by itself.
        idle(2500);
        assertTrue(!thanks.isShowing());
    }

    @Test
    public void choosingTheContactTabAgainShowsTheValuesTheServiceSent() throws Exception {
        MainActivity main = mainScreen();
        page(main, 4, ContactFragment.class);
        // Opening the tab starts a fetch whose stored ADDRESS_2 value shows it finished; leaving
        // for tab 3 and returning makes the page show the service's values.
        waitUntil(() -> prefs().contains(Constant.ADDRESS_2));
        page(main, 3, BankDetailsFragment.class);
        View page = page(main, 4, ContactFragment.class);
        assertEquals("+91 98250 11111", text(page, R.id.tvBookingNo1));
        assertEquals("5 Manek Chowk, Ahmedabad 380001", text(page, R.id.tvAddress2));
    }
}
