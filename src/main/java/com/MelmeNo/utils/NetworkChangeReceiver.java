package com.MelmeNo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.MelmeNo.Constant;

/**
 * Passes each connectivity change on as the local broadcast Constant.FILTER_INTERNET, whose
 * boolean extra "ACTION" is true when the device is online.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent internetIntent = new Intent(Constant.FILTER_INTERNET);
        internetIntent.putExtra("ACTION", CommonUtils.isOnline(context));
        LocalBroadcastManager.getInstance(context).sendBroadcast(internetIntent);
    }
}
