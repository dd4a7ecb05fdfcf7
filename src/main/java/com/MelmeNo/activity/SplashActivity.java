/*
 * Splash screen that starts the contact request at once on the thread-pool executor, so it can run
 * alongside other tasks. After 500 ms it starts the version check. Before each step it checks
 * connectivity and, when offline, shows a retry alert instead.
 */
package com.MelmeNo.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.MelmeNo.Api.CheckVersionApi;
import com.MelmeNo.Api.ContactApi;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.utils.CommonUtils;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        sessionManager=new SessionManager(activity);
        apiCalls();
    }

    private Activity activity;
    private SessionManager sessionManager;

    private void apiCalls() {
        try {
            if (CommonUtils.isOnline(activity)) {
                new ContactApi(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                CommonUtils.alertforInternet(activity, "Turn on internet and tap on Retry", sessionManager);
            }

            // The Handler is created in onCreate, so the delayed check runs on the main thread. It
            // tests connectivity again because the network may change during the delay; a device
            // offline the whole time sees the alert twice.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.isOnline(activity)) {
                        new CheckVersionApi(activity).execute();
                    } else {
                        CommonUtils.alertforInternet(activity, "Turn on internet and tap on Retry", sessionManager);
                    }
                }
            },500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
