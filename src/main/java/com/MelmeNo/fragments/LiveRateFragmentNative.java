/*
 * Shows live rates pushed over a WebSocket, split into main, spot (COMEX) and future sections,
 * each backed by its own RecyclerView. onCreateView wires the views and empty adapters, onResume
 * builds and connects a new socket client, and onPause closes it. Each incoming message is parsed
 * with Gson on a worker thread: its beans are sorted by product type, and its '~'-separated header
 * details are saved to SessionManager. Then, on the UI thread, the field lists are replaced, the
 * adapters are refilled, and updateVisibleData reads the saved header preferences back to set
 * which sections and column headers show. The socket client and the context are static, so they
 * are shared by every instance.
 */
package com.MelmeNo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.adapter.FutureProductAdapter;
import com.MelmeNo.adapter.LiveRateMainProductAdapter;
import com.MelmeNo.adapter.SpotProductAdapter;
import com.MelmeNo.models.NewSymbolModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class LiveRateFragmentNative extends Fragment {

    private static final String TAG = LiveRateFragmentNative.class.getSimpleName();
    /**
     * Public and static, so it can be reached without an instance. Each getWebsocketProductData
     * call replaces it, and onPause closes whichever client it holds at that moment.
     */
    public static WebSocketClient liveRateWebsocketclient;
    @SuppressLint("StaticFieldLeak")
    static Context context;
    AVLoadingIndicatorView loading;
    AppCompatTextView tvLiveRateNotAvailable;
    AppCompatTextView tvMainProductName, tvMainProductHeader, tvMainBuyHeader,
            tvMainSellHeader, tvMainLowHeader, tvMainHighHeader;
    private Activity activity;
    private MainActivity mainActivity;
    private LinearLayout llMainProductLayout, llFutureProductLayout, llComexProductLayout;
    private RecyclerView rvMainProduct, rvFutureProduct, rvSpotProduct;
    private LiveRateMainProductAdapter mainProductAdapter;
    private FutureProductAdapter futureProductAdapter;
    private SpotProductAdapter spotProductAdapter;
    /**
     * These three lists are written only inside the runOnUiThread block of onMessage. They are
     * replaced wholesale from the per-message temporary lists and then handed to the adapters'
     * refillData.
     */
    private ArrayList<NewSymbolModel.GeneralPremiumBean> spotProductSymbolList;
    private ArrayList<NewSymbolModel.GeneralPremiumBean> mainProductSymbolList;
    private ArrayList<NewSymbolModel.GeneralPremiumBean> futureProductSymbolList;
    private SessionManager sessionManager;
    /**
     * Written on the socket worker thread and read on the UI thread in updateVisibleData.
     * displayValue holds "true" or "false", produced by String.valueOf of the server's display
     * flag.
     */
    private String displayValue, displayMessage;
    private String buy_header, buy_value;
    private String sell_header, sell_value;
    private String high_low_value;
    private String productname;
    private String productValue;

    @SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liverate_fragment_native, container, false);
        // The order matters: initializeUI assigns context, activity and the RecyclerViews, and
        // setAdapters dereferences all of them.
        initializeUI(view);
        setAdapters();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh client is created and connected on every resume, which pairs with the close in
        // onPause.
        getWebsocketProductData();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from close is only printed. This includes the NullPointerException
            // raised when no client has been assigned yet.
            liveRateWebsocketclient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here. The reference is used later to hide the splash dialog.
        mainActivity = (MainActivity) context;
    }

    private void setAdapters() {
        try {
            // One decoration instance is built here and added to all three RecyclerViews.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.recycle_divider_line);//set drawable on divide line
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(drawable);

            mainProductSymbolList = new ArrayList<>();
            // Each adapter starts with its own empty list. Rows appear only after the first
            // message calls refillData with the field lists.
            mainProductAdapter = new LiveRateMainProductAdapter(new ArrayList<>(), activity);
            rvMainProduct.setLayoutManager(new WrapContentLinearLayoutManager(context));
            rvMainProduct.addItemDecoration(dividerItemDecoration);
            rvMainProduct.setAdapter(mainProductAdapter);

            futureProductSymbolList = new ArrayList<>();
            futureProductAdapter = new FutureProductAdapter(new ArrayList<>(), activity);
            rvFutureProduct.setLayoutManager(new WrapContentLinearLayoutManager(context));
            rvFutureProduct.addItemDecoration(dividerItemDecoration);
            rvFutureProduct.setAdapter(futureProductAdapter);

            spotProductSymbolList = new ArrayList<>();
            spotProductAdapter = new SpotProductAdapter(new ArrayList<>(), activity);
            rvSpotProduct.setLayoutManager(new WrapContentLinearLayoutManager(context));
            rvSpotProduct.addItemDecoration(dividerItemDecoration);
            rvSpotProduct.setAdapter(spotProductAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getWebsocketProductData() {
        URI uri;
        try {
            uri = new URI("ws://liverates.example:1060");
            // The anonymous subclass supplies the callbacks. onMessage does the real work, while
            // open and close are only logged.
            liveRateWebsocketclient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    LogCate.printInfo("Websocket", "Opened", "");
                }

                @Override
                public void onMessage(final String response) {
                    // onMessage runs on the socket's own thread, and every message gets a new
                    // thread for parsing. Two messages that arrive close together are parsed in
                    // parallel, and whichever posts to runOnUiThread last decides what is shown.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Responses of 100 characters or fewer are dropped without
                                // touching the UI. For example, a 20-character string leaves the
                                // current rows and headers as they are.
                                if (response != null && !response.isEmpty() && response.length() > 100) {
                                    final NewSymbolModel model = new Gson().fromJson(response, NewSymbolModel.class);

                                    List<NewSymbolModel.GeneralPremiumBean> temp_mainSymbolList = new ArrayList<>();
                                    List<NewSymbolModel.GeneralPremiumBean> temp_futureSymbolList = new ArrayList<>();
                                    List<NewSymbolModel.GeneralPremiumBean> temp_spotSymbolList = new ArrayList<>();
                                    // Beans are sorted by product type, compared
                                    // case-insensitively. "0" goes to main, "1" to spot (shown in
                                    // the COMEX layout), "2" to future, and any other value is
                                    // discarded. A null product type throws, and the outer catch
                                    // then drops the whole message.
                                    for (NewSymbolModel.GeneralPremiumBean bean : model.getGeneralPremium()) {
                                        if (bean.getProductType().equalsIgnoreCase("0")) {
                                            // main market
                                            temp_mainSymbolList.add(bean);
                                        } else if (bean.getProductType().equalsIgnoreCase("1")) {
                                            // COMEX Market
                                            temp_spotSymbolList.add(bean);
                                        } else if (bean.getProductType().equalsIgnoreCase("2")) {
                                            // Future Market
                                            temp_futureSymbolList.add(bean);
                                        }
                                    }

                                    // This separate try lets the product lists still reach the UI
                                    // when the data block or the header string is missing. In that
                                    // case displayValue and displayMessage keep their previous
                                    // values.
                                    try {
                                        displayValue = String.valueOf(model.getData().isDisplayRate()).toLowerCase();
                                        displayMessage = model.getData().getDisplayRateMessage();

                                        // The header string holds label/flag pairs separated by
                                        // '~', and at least 9 parts are needed. For example,
                                        // "Buy~true~Sell~TRUE~H/L~false~Low~false~Product" splits
                                        // into 9 parts: BUY="Buy", BUY_VALUE="true",
                                        // SELL_VALUE="true", HIGH_LOW_VALUE="false",
                                        // LIVE_RATE="Product" and LIVE_RATE_VALUE="". With fewer
                                        // than 9 parts, the previously saved preferences stay in
                                        // place.
                                        String[] headerDetails = model.getData().getProductHeaderDetails().split("~");
                                        if (headerDetails.length >= 9) {
                                            sessionManager.setPrefrences(Constant.BUY, headerDetails[0]);
                                            sessionManager.setPrefrences(Constant.BUY_VALUE, headerDetails[1].toLowerCase());
                                            sessionManager.setPrefrences(Constant.SELL, headerDetails[2]);
                                            sessionManager.setPrefrences(Constant.SELL_VALUE, headerDetails[3].toLowerCase());
                                            sessionManager.setPrefrences(Constant.HIGH_LOW, headerDetails[4]);
                                            sessionManager.setPrefrences(Constant.HIGH_LOW_VALUE, headerDetails[5].toLowerCase());
                                            sessionManager.setPrefrences(Constant.LOW, headerDetails[6]);
                                            sessionManager.setPrefrences(Constant.LOW_VALUE, headerDetails[7].toLowerCase());
                                            sessionManager.setPrefrences(Constant.LIVE_RATE, headerDetails[8]);
                                            // The optional tenth part is lowercased, has "\r\n"
                                            // replaced with a space and is then trimmed, so
                                            // "TRUE\r\n" is stored as "true".
                                            sessionManager.setPrefrences(Constant.LIVE_RATE_VALUE, headerDetails.length > 9 ? headerDetails[9].toLowerCase().replaceAll("\r\n", " ").trim() : "");
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The field lists, the adapters and every view are touched
                                    // only here, on the main thread.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Clearing and then adding keeps the same list
                                                // objects, so no references to them elsewhere in
                                                // this class go stale.
                                                mainProductSymbolList.clear();
                                                mainProductSymbolList.addAll(temp_mainSymbolList);

                                                spotProductSymbolList.clear();
                                                spotProductSymbolList.addAll(temp_spotSymbolList);

                                                futureProductSymbolList.clear();
                                                futureProductSymbolList.addAll(temp_futureSymbolList);

                                                mainProductAdapter.refillData(mainProductSymbolList);
                                                spotProductAdapter.refillData(spotProductSymbolList);
                                                futureProductAdapter.refillData(futureProductSymbolList);

                                                // The sizes from this message decide which sections
                                                // are visible. The header flags are read back from
                                                // the preferences saved just above.
                                                updateVisibleData(mainProductSymbolList.size(),
                                                        spotProductSymbolList.size(),
                                                        futureProductSymbolList.size());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    LogCate.printInfo("Websocket", "Closed", reason);
                }

                @Override
                public void onError(Exception e) {
                }
            };
            // The client is connected only when online. Otherwise it stays built but unconnected,
            // and onPause still calls close on it.
            if (CommonUtils.isOnline(activity))
                liveRateWebsocketclient.connect();
            else
                LogCate.printError(TAG, "getMainProductData: Internet not available", "");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void initializeUI(View view) {
        // context and activity both come from getActivity(). The static context is overwritten by
        // whichever instance initialised its views last.
        context = getActivity();
        activity = getActivity();

        sessionManager = new SessionManager(context);

        loading = view.findViewById(R.id.loading);
        tvLiveRateNotAvailable = view.findViewById(R.id.tvLiveRateNotAvailable);
        tvMainProductName = view.findViewById(R.id.tvMainProductName);
        tvMainProductHeader = view.findViewById(R.id.tvMainProductHeader);
        tvMainBuyHeader = view.findViewById(R.id.tvMainBuyHeader);
        tvMainSellHeader = view.findViewById(R.id.tvMainSellHeader);
        tvMainLowHeader = view.findViewById(R.id.tvMainLowHeader);
        tvMainHighHeader = view.findViewById(R.id.tvMainHighHeader);

        llMainProductLayout = view.findViewById(R.id.llMainProductLayout);
        llFutureProductLayout = view.findViewById(R.id.llFutureProductLayout);
        llComexProductLayout = view.findViewById(R.id.llComexProductLayout);

        rvMainProduct = view.findViewById(R.id.rvMainProduct);
        rvFutureProduct = view.findViewById(R.id.rvFutureProduct);
        rvSpotProduct = view.findViewById(R.id.rvComexProduct);
    }

    /**
     * Every visibility flag here is the string "true", compared case-insensitively, either from
     * displayValue or from the preferences that onMessage stored. A missing preference reads as
     * "", which hides the matching header.
     */
    private void updateVisibleData(int mainSize, int spotSize, int futureSize) {
        try {

            buy_header = sessionManager.getPrefrence(Constant.BUY, "");
            buy_value = sessionManager.getPrefrence(Constant.BUY_VALUE, "");
            sell_header = sessionManager.getPrefrence(Constant.SELL, "");
            sell_value = sessionManager.getPrefrence(Constant.SELL_VALUE, "");
            high_low_value = sessionManager.getPrefrence(Constant.HIGH_LOW_VALUE, "");
            productname = sessionManager.getPrefrence(Constant.LIVE_RATE, "");
            productValue = sessionManager.getPrefrence(Constant.LIVE_RATE_VALUE, "");


            // When the server's display flag is false, the message text is shown and the main
            // section is hidden.
            tvLiveRateNotAvailable.setVisibility(displayValue.equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
            tvLiveRateNotAvailable.setText(displayMessage);
            llMainProductLayout.setVisibility(displayValue.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvMainHighHeader.setVisibility(high_low_value.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvMainLowHeader.setVisibility(high_low_value.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvMainBuyHeader.setVisibility(buy_value.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            tvMainSellHeader.setVisibility(sell_value.equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);

            // When the product header is enabled but no label was saved, it shows "PRODUCTS"
            // instead.
            if (productValue.trim().equalsIgnoreCase("true")) {
                tvMainProductHeader.setVisibility(View.VISIBLE);
                if (productname != null && !productname.isEmpty())
                    tvMainProductHeader.setText(productname);
                else
                    tvMainProductHeader.setText("PRODUCTS");
            } else {
                tvMainProductHeader.setVisibility(View.GONE);
            }

            // There is no else branch: an empty main list hides the main section, but a non-empty
            // one keeps whatever the display flag set above. The spot and future sections depend
            // only on their sizes, not on the display flag.
            if (mainSize <= 0)
                llMainProductLayout.setVisibility(View.GONE);

            if (spotSize <= 0)
                llComexProductLayout.setVisibility(View.GONE);
            else
                llComexProductLayout.setVisibility(View.VISIBLE);

            if (futureSize <= 0)
                llFutureProductLayout.setVisibility(View.GONE);
            else
                llFutureProductLayout.setVisibility(View.VISIBLE);

            // The splash dialog is hidden after each UI update that gets this far.
            mainActivity.hideSplashDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects by building and connecting a new client, the same way onResume does, and the
     * static field then points at the new client.
     */
    public void setOfflineUI() {
        try {
            getWebsocketProductData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps LinearLayoutManager so that an IndexOutOfBoundsException during a layout pass is
     * logged instead of propagating. That layout pass is simply abandoned.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }
        }
    }
}
