/*
 * On start-up, keeps the application context in a static field and subscribes this install to the
 * FCM topic named in Constant.
 */
package com.MelmeNo;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

public class ApplicationController extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseMessaging.getInstance().subscribeToTopic(Constant.FCM_NOTIFICATION_TOPIC);
    }
}
