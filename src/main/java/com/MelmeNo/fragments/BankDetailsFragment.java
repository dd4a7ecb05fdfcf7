/*
 * Shows bank detail entries from a SOAP service in a RecyclerView, with a text view for the empty
 * or error state. onCreateView binds the views and attaches an adapter to an empty list. When
 * online, refreshData starts BankDetailsApiCalling: its doInBackground calls the service and
 * parses the reply, and its onPostExecute copies the parsed entries into the adapter's list and
 * notifies it. setOfflineUI waits two seconds and calls refreshData if the connection is back.
 * refreshData needs onAttach and onCreateView to have run first, since the task uses context,
 * tvNoDataFound and rvBankDetails.
 */
package com.MelmeNo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.adapter.BankDetailsAdapter;
import com.MelmeNo.models.BankDetailsModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class BankDetailsFragment extends Fragment {

    /**
     * Cast to Activity in onAttach so the task can use runOnUiThread; a host Context that is not
     * an Activity throws ClassCastException there.
     */
    private Activity context;

    public static final String TAG = "BankDetailsFragment";
    private RecyclerView rvBankDetails;
    /**
     * Raw reply from the last service call, written on the task's background thread.
     */
    private String response;
    /**
     * Stays null until setAdapter runs, and onPostExecute calls clear() on it, so the view must
     * exist before a task finishes.
     */
    private List<BankDetailsModel> bankDetailsModelList;
    private AppCompatTextView tvNoDataFound;

    public BankDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_details, container, false);

        initView(view);
        setAdapter();
        return view;
    }

    /**
     * Wires the RecyclerView to a vertical LinearLayoutManager and a BankDetailsAdapter. Any
     * failure is only printed, leaving the list without an adapter.
     */
    private void setAdapter() {
        try {
            // This list instance is handed to the adapter, and the task later clears and refills
            // it on the UI thread.
            bankDetailsModelList = new ArrayList<>();

            BankDetailsAdapter bankDetailsAdapter = new BankDetailsAdapter(bankDetailsModelList, context);
            rvBankDetails.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvBankDetails.setItemAnimator(new DefaultItemAnimator());
            rvBankDetails.setAdapter(bankDetailsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        rvBankDetails = view.findViewById(R.id.rvBankDetails);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
    }

    /**
     * If offline, no task starts, but the log line below is still written.
     */
    public void refreshData() {
        if (CommonUtils.isOnline(context)) {
            try {
                new BankDetailsFragment.BankDetailsApiCalling().execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogCate.printError(TAG, "Bank Details Fragment called ", "Success");
    }
    public void setOfflineUI() {
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the main thread.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Connectivity is checked again after the delay; if still offline, nothing
                    // happens and no further retry is scheduled.
                    if (CommonUtils.isOnline(context)) {
                        try {
                            refreshData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one service round trip per execute(); a fresh instance is created on each refreshData
     * call.
     */
    @SuppressLint("StaticFieldLeak")
    class BankDetailsApiCalling extends AsyncTask<Void, Void, Void> {
        // Parsed in the background; onPostExecute puts it into the list the adapter reads.
        private List<BankDetailsModel> loadedList;

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject obj = new SoapObject(Constant.ACTION_URL, Constant.END_POINT_BANK_DETAIL);

            try {
                response = CommonUtils.loadServiceString(obj, Constant.END_POINT_BANK_DETAIL);
                LogCate.printError(TAG, "Bank details: ", response);
                // Response is "status~payload"; payload is JSON on success, a message otherwise
                final String[] responseSpliteArray = response.split("~");

                // Only the part before the first "~" decides the branch, e.g. "TRUE~[...]" parses
                // the payload, while "false~No records" shows "No records".
                if (responseSpliteArray[0].toLowerCase().equalsIgnoreCase("true")) {
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                        });
                        // loadedList is set only on the success branch, so after a non-true status
                        // or a network error it stays null and onPostExecute leaves the previous
                        // list contents in place.
                        loadedList = new ArrayList<>();
                        Gson gson = new Gson();
                        // The payload must be a JSON array of BankDetailsModel. On bad JSON the
                        // list is cleared, and onPostExecute shows the empty view.
                        loadedList.addAll(gson.<List<BankDetailsModel>>fromJson(responseSpliteArray[1], new TypeToken<List<BankDetailsModel>>() {
                        }.getType()));

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If an earlier load filled the list, onPostExecute then shows the list
                        // and hides this message again.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvNoDataFound.setVisibility(View.VISIBLE);
                                tvNoDataFound.setText(responseSpliteArray[1]);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException | XmlPullParserException e) {
                // On a network or XML parse failure only a log line is written; loadedList stays
                // null.
                LogCate.printError(TAG, "Update details: ", "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (loadedList != null) {
                    bankDetailsModelList.clear();
                    bankDetailsModelList.addAll(loadedList);
                }
                // An empty list hides the RecyclerView and shows tvNoDataFound with whatever text
                // it last had.
                if (bankDetailsModelList.size() > 0) {
                    // requireNonNull throws if no adapter was attached; the catch below absorbs
                    // it.
                    Objects.requireNonNull(rvBankDetails.getAdapter()).notifyDataSetChanged();
                    rvBankDetails.setVisibility(View.VISIBLE);
                    tvNoDataFound.setVisibility(View.GONE);
                } else {
                    rvBankDetails.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);

                }
                context.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
