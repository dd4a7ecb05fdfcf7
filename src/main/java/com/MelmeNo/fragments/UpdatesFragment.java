/*
 * Fetches a list of updates from a SOAP service when the fragment is created and again on refresh,
 * then shows them in a RecyclerView or shows a no-data message. UpdateDetailsApiCalling calls the
 * service in doInBackground and splits the reply on '~'. When the first part is "true", the second
 * part is a JSON list that Gson parses into loadedList; otherwise the second part is a message
 * shown in tvNoDataFound. onPostExecute copies loadedList into the list the adapter holds and
 * switches between the list and the message. setOfflineUI waits two seconds and refreshes only
 * when online.
 */
package com.MelmeNo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.MelmeNo.adapter.UpdateAdapter;
import com.MelmeNo.models.UpdateModel;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class UpdatesFragment extends Fragment {

    public static final String TAG = UpdatesFragment.class.getSimpleName();
    private AppCompatTextView tvNoDataFound;
    private RecyclerView rvUpdate;
    /**
     * This is the host activity, cast in onAttach, so the host must be an Activity. It is used for
     * runOnUiThread, the adapter and the connectivity checks.
     */
    private Activity context;
    /**
     * This is the same list object the adapter was given in setAdapter. onPostExecute changes it
     * in place and calls notifyDataSetChanged instead of creating a new adapter.
     */
    private List<UpdateModel> updateModelArrayList;
    private String response;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task starts in onCreate, before onCreateView. onPostExecute uses rvUpdate and
        // tvNoDataFound, which initView assigns.
        new UpdateDetailsApiCalling().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updates, container, false);
        initView(view);
        setAdapter();
        return view;
    }

    private void setAdapter() {
        try {
            // The adapter is built around this exact list instance, which later updates fill in
            // place.
            updateModelArrayList = new ArrayList<>();
            UpdateAdapter updateAdapter = new UpdateAdapter(updateModelArrayList, context);
            rvUpdate.setLayoutManager(new LinearLayoutManager(context));
            rvUpdate.setItemAnimator(new DefaultItemAnimator());
            rvUpdate.setAdapter(updateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        rvUpdate = view.findViewById(R.id.rvUpdate);
        tvNoDataFound = view.findViewById(R.id.tvNoDataFound);
    }

    @SuppressLint("StaticFieldLeak")
    class UpdateDetailsApiCalling extends AsyncTask<Void, Void, Void> {
        // Parsed in the background; onPostExecute puts it into the list the adapter reads.
        private List<UpdateModel> loadedList;

        @Override
        protected Void doInBackground(Void... voids) {
            final SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.END_POINT_UPDATE_DETAIL);

            try {
                response = CommonUtils.loadServiceString(request, Constant.END_POINT_UPDATE_DETAIL);
                LogCate.printError(TAG, "Update details: ", response);
                // The reply has the form "flag~payload". For example, "true~[{...}]" is parsed as
                // a JSON list, while "false~No updates" shows "No updates" in the no-data text.
                final String[] responseSpliteArray = response.split("~");
                if (responseSpliteArray[0].toLowerCase().equalsIgnoreCase("true")) {
                    try {
                        // Views are changed from this background thread only through
                        // runOnUiThread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvNoDataFound.setVisibility(View.GONE);
                            }
                        });
                        // loadedList is created only in this success branch. On the "false" branch
                        // it stays null, and onPostExecute then leaves the current items in place.
                        loadedList = new ArrayList<>();

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UpdateModel>>() {
                        }.getType();
                        List<UpdateModel> modelArrayList = gson.fromJson(responseSpliteArray[1], type);
                        loadedList.addAll(modelArrayList);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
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
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This covers the case where the task finishes before setAdapter has created the list.
            // A list created here is not the one attached to any adapter.
            if (updateModelArrayList == null) {
                updateModelArrayList = new ArrayList<>();
            }
            if (loadedList != null) {
                updateModelArrayList.clear();
                updateModelArrayList.addAll(loadedList);
            }
            // The list or the message is chosen from the list size after the copy. An empty result
            // hides the RecyclerView and shows the no-data text.
            if (updateModelArrayList.size() > 0) {
                try {
                    Objects.requireNonNull(rvUpdate.getAdapter()).notifyDataSetChanged();
                    rvUpdate.setVisibility(View.VISIBLE);
                    tvNoDataFound.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                rvUpdate.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshData() {
        try {
            // Offline calls do nothing. Each online call starts a new task instance, because an
            // AsyncTask can run only once.
            if (CommonUtils.isOnline(context)) {
                try {
                    new UpdateDetailsApiCalling().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOfflineUI() {
        try {
            // The Handler posts to the calling thread's Looper. After 2000 ms, connectivity is
            // checked again before refreshing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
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
}
