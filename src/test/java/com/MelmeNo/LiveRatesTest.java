/*
 * Drives the live rates page and its three rate adapters under Robolectric and checks how price
 * moves are coloured. The page test feeds JSON from rates() through the shared feed and reads rows
 * from the main, spot and future lists. The adapter tests rebind one view holder through bind(),
 * so each expected colour depends on the prices bound just before. The main adapter marks a move
 * with a coloured background and white text, while the spot and future adapters use text colour
 * only; a first, unchanged or non-numeric price stays black.
 */
package com.MelmeNo;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.adapter.FutureProductAdapter;
import com.MelmeNo.adapter.LiveRateMainProductAdapter;
import com.MelmeNo.adapter.SpotProductAdapter;
import com.MelmeNo.fragments.LiveRateFragmentNative;
import com.MelmeNo.models.NewSymbolModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 7: the live rates tab, and the price colour rules of its three adapters. */
public class LiveRatesTest extends AppTestBase {

    /**
     * Tilde-separated name and flag pairs; with every flag true the page should show all five
     * headers, and the product header should read PRODUCTS.
     */
    private static final String HEADERS = "BUY~true~SELL~true~HIGH~true~LOW~true~PRODUCTS~true";

    @Test
    public void liveRatesShowTheFeedsThreeListsAndColourMoves() throws Exception {
        // Ticking is stopped first so the rates on screen change only through the setData and
        // broadcastNow calls below.
        feed.stopTicking();
        feed.setData(rates(true, "52000", "1890.45", "52210"));
        final MainActivity main = mainScreen();
        final View page = page(main, 0, LiveRateFragmentNative.class);
        final RecyclerView mainList = page.findViewById(R.id.rvMainProduct);
        final RecyclerView spotList = page.findViewById(R.id.rvComexProduct);
        final RecyclerView futureList = page.findViewById(R.id.rvFutureProduct);
        // The future row is awaited as the sign that the feed reached the page; the other lists
        // are then read without waiting.
        waitUntil(() -> "52210".equals(rowText(futureList, 0, R.id.tvBuyValue)));
        assertEquals("GOLD 999", rowText(mainList, 0, R.id.tvMainProductName));
        assertEquals("GOLD ($)", rowText(spotList, 0, R.id.tvMainProductName));
        assertEquals("GOLD FUTURE", rowText(futureList, 0, R.id.tvMainProductName));
        for (int id : new int[]{R.id.tvMainBuyHeader, R.id.tvMainSellHeader, R.id.tvMainHighHeader, R.id.tvMainLowHeader, R.id.tvMainProductHeader}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        assertEquals("PRODUCTS", text(page, R.id.tvMainProductHeader));
        assertEquals(View.GONE, page.findViewById(R.id.tvLiveRateNotAvailable).getVisibility());

        // The main bid drops from 52000 to 51990 and the spot bid rises from 1890.45 to 1891.00,
        // while the future bid stays at 52210.
        feed.setData(rates(true, "51990", "1891.00", "52210"));
        feed.broadcastNow();
        waitUntil(() -> "51990".equals(rowText(mainList, 0, R.id.tvBuyValue)));
        TextView mainBid = mainList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBuyValue);
        // A fall in the main list shows as a red background, while the spot rise just below shows
        // as green text.
        assertEquals(color(R.color.red), backgroundColor(mainBid));
        waitUntil(() -> "1891.00".equals(rowText(spotList, 0, R.id.tvBuyValue)));
        TextView spotBid = spotList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBuyValue);
        assertEquals(color(R.color.green), spotBid.getCurrentTextColor());

        feed.setData(rates(false, "51990", "1891.00", "52210"));
        feed.broadcastNow();
        waitUntil(() -> page.findViewById(R.id.tvLiveRateNotAvailable).getVisibility() == View.VISIBLE);
        assertEquals("Live rates are not available now", text(page, R.id.tvLiveRateNotAvailable));
        assertEquals(View.GONE, page.findViewById(R.id.llMainProductLayout).getVisibility());
    }

    @Test
    public void mainRatesFlashRedOrGreenBehindAMovedPriceOnly() {
        // The BUY and SELL flags are true and the high/low flag is empty, which the last asserts
        // tie to a visible bid and hidden high and low columns.
        prefs().edit().putString("BUY_value", "true").putString("SELL_value", "true").putString("HIGH_LOw_value", "").commit();
        LiveRateMainProductAdapter adapter = new LiveRateMainProductAdapter(new ArrayList<>(), activity());
        RecyclerView.ViewHolder row = row(adapter);
        TextView bid = row.itemView.findViewById(R.id.tvBuyValue);
        TextView ask = row.itemView.findViewById(R.id.tvSellValue);

        // This is the first bind, so there is no earlier value: no background and black text, even
        // though 52,000 carries a comma.
        bind(adapter, row, "52,000", "52,050");
        assertNull(bid.getBackground());
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        // 52,000 to 51990 is a fall, so red background with white text; ask 52,050 to 52060 rises
        // to green, which needs the comma ignored when comparing.
        bind(adapter, row, "51990", "52060");
        assertEquals(color(R.color.red), backgroundColor(bid));
        assertEquals(color(R.color.white), bid.getCurrentTextColor());
        assertEquals(color(R.color.green), backgroundColor(ask));
        // Same prices again means no move, so the background is cleared, not kept from the last
        // bind.
        bind(adapter, row, "51990", "52060");
        assertNull(bid.getBackground());
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        bind(adapter, row, "52,000", "52,050");
        assertEquals(color(R.color.green), backgroundColor(bid));
        assertEquals(color(R.color.red), backgroundColor(ask));
        bind(adapter, row, "--", "abc");
        assertNull(bid.getBackground());
        assertNull(ask.getBackground());
        assertEquals("abc", ask.getText().toString());
        // The previous values were non-numeric, so there is nothing to compare 52100 with and it
        // stays uncoloured.
        bind(adapter, row, "52100", "52070");
        assertNull(bid.getBackground());
        assertEquals(color(R.color.black), bid.getCurrentTextColor());

        assertEquals(View.VISIBLE, bid.getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvHighValue).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvLowValue).getVisibility());
    }

    @Test
    public void spotRatesColourTheTextOfAMovedPriceOnly() {
        checkTextColourRules(new SpotProductAdapter(new ArrayList<>(), activity()));
    }

    @Test
    public void futureRatesColourTheTextOfAMovedPriceOnly() {
        checkTextColourRules(new FutureProductAdapter(new ArrayList<>(), activity()));
    }

    /**
     * Shared by the spot and future adapters, which colour only the text of a moved price; the raw
     * Adapter type lets both go through bind().
     */
    @SuppressWarnings("rawtypes")
    private void checkTextColourRules(RecyclerView.Adapter adapter) {
        RecyclerView.ViewHolder row = row(adapter);
        TextView bid = row.itemView.findViewById(R.id.tvBuyValue);
        TextView ask = row.itemView.findViewById(R.id.tvSellValue);
        bind(adapter, row, "1,890.45", "1890.95");
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        bind(adapter, row, "1890.40", "1891.00");
        assertEquals(color(R.color.red), bid.getCurrentTextColor());
        assertEquals(color(R.color.green), ask.getCurrentTextColor());
        bind(adapter, row, "1890.40", "1890.00");
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        assertEquals(color(R.color.red), ask.getCurrentTextColor());
        bind(adapter, row, "1,890.50", "1,889.00");
        assertEquals(color(R.color.green), bid.getCurrentTextColor());
        assertEquals(color(R.color.red), ask.getCurrentTextColor());
        bind(adapter, row, "--", "x");
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        assertEquals(color(R.color.black), ask.getCurrentTextColor());
        // After the non-numeric bind there is no number to compare with, so 1895.00 is shown black
        // and exactly as written.
        bind(adapter, row, "1895.00", "1890.00");
        assertEquals(color(R.color.black), bid.getCurrentTextColor());
        assertEquals("1895.00", bid.getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvHighValue).getVisibility());
    }

    private MainActivity activity() {
        return Robolectric.buildActivity(MainActivity.class).get();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private RecyclerView.ViewHolder row(RecyclerView.Adapter adapter) {
        // The adapter inflates its row into a real RecyclerView with a layout manager; view type 0
        // is passed for every adapter.
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        return adapter.onCreateViewHolder(parent, 0);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row, String bid, String ask) {
        // Wraps the two prices in a one-element JSON array with fixed High 1, Low 0 and
        // ProductType 0, and parses it with Gson into the adapters' model.
        String json = "[{\"Symbol\":\"GOLD\",\"Bid\":\"" + bid + "\",\"Ask\":\"" + ask + "\",\"High\":\"1\",\"Low\":\"0\",\"ProductType\":\"0\"}]";
        // The element is copied into an ArrayList because Collections.singletonList rejects any
        // change.
        List<NewSymbolModel.GeneralPremiumBean> list = new ArrayList<>(Collections.singletonList(
                new Gson().fromJson(json, NewSymbolModel.GeneralPremiumBean[].class)[0]));
        // refillData is declared on each concrete adapter, not on RecyclerView.Adapter, so each is
        // cast in turn; anything else counts as a future adapter.
        if (adapter instanceof LiveRateMainProductAdapter) {
            ((LiveRateMainProductAdapter) adapter).refillData(list);
        } else if (adapter instanceof SpotProductAdapter) {
            ((SpotProductAdapter) adapter).refillData(list);
        } else {
            ((FutureProductAdapter) adapter).refillData(list);
        }
        // The same holder is bound again at position 0 on each call; the expected colours in the
        // tests depend on the prices from the call before.
        adapter.onBindViewHolder(row, 0);
    }

    private int color(int id) {
        return ContextCompat.getColor(app, id);
    }

    /**
     * Works only on a GradientDrawable: a null background throws NullPointerException, so tests
     * use assertNull where no flash is expected.
     */
    private static int backgroundColor(TextView view) {
        Drawable background = view.getBackground();
        return ((GradientDrawable) background).getColor().getDefaultColor();
    }

    /**
     * One feed reply with a product of each ProductType 0, 1 and 2, expected in the main, spot and
     * future lists; display false should show the message.
     */
    private static String rates(boolean display, String mainBid, String spotBid, String futureBid) {
        return "{\"GeneralPremium\":["
                + "{\"Symbol\":\"GOLD 999\",\"Bid\":\"" + mainBid + "\",\"Ask\":\"52050\",\"High\":\"52500\",\"Low\":\"51800\",\"ProductType\":\"0\"},"
                + "{\"Symbol\":\"GOLD ($)\",\"Bid\":\"" + spotBid + "\",\"Ask\":\"1890.95\",\"High\":\"1899.10\",\"Low\":\"1881.30\",\"ProductType\":\"1\"},"
                + "{\"Symbol\":\"GOLD FUTURE\",\"Bid\":\"" + futureBid + "\",\"Ask\":\"52240\",\"High\":\"52600\",\"Low\":\"51950\",\"ProductType\":\"2\"}],"
                + "\"Data\":{\"DisplayRate\":" + display + ",\"DisplayRateMessage\":\"Live rates are not available now\","
                + "\"ProductHeaderDetails\":\"" + HEADERS + "\"}}";
    }
}
