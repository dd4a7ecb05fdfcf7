/*
 * Static helpers with no shared state. isOnline asks ConnectivityManager for the active network.
 * loadServiceString wraps a ksoap2 request in a SOAP 1.1 envelope and posts it to
 * Constant.BASE_URL, with the action Constant.ACTION_URL plus the method name. It blocks until the
 * reply comes and returns the reply as text. The two dialogs cannot be cancelled, and the internet
 * alert checks isOnline again on every Retry tap.
 */
package com.MelmeNo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.bumptech.glide.Glide;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Helpers shared by the screens: connectivity, the SOAP call to the rate service, toasts, dialogs,
 * dialling and image loading.
 */
public class CommonUtils {

    public static boolean isOnline(Context context) {
        // The manager may be null. The conditional then falls through to a null NetworkInfo and so
        // to false, rather than throwing. No active network also counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Sends the request to the rate service as a SOAP 1.1 (.NET style) call of the given method and
     * returns the text of its result.
     */
    public static String loadServiceString(SoapObject request, String method) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the call the way .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE(Constant.BASE_URL);
        // The SOAPAction is the action prefix joined directly to the method name. The call blocks
        // on network I/O, so it must run off the main thread, where Android throws
        // NetworkOnMainThreadException.
        transport.call(Constant.ACTION_URL + method, envelope);
        // getResponse returns the body's result, and toString turns a primitive result into its
        // text. A SOAP fault comes out of getResponse as an exception, not as a returned value.
        return envelope.getResponse().toString();
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the user that a newer version is out; Update opens the app's store page.
     */
    public static void openAppUpdateDialog(final Activity activity) {
        // Because the dialog cannot be cancelled, back and outside taps do not close it, and
        // Update is the only way out.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("A newer version of this app is available. Please update to continue.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .show();
    }

    /**
     * Shows the message with a Retry button: online, Retry starts the screen again; still offline,
     * the alert comes back.
     */
    public static void alertforInternet(final Activity activity, final String message, final SessionManager sessionManager) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.internet_error)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each Retry tap checks the connection again. When online, the activity is
                        // recreated so its startup runs afresh. When still offline, a new alert
                        // with the same message is shown, because the click has already dismissed
                        // the tapped one.
                        if (isOnline(activity)) {
                            activity.recreate();
                        } else {
                            alertforInternet(activity, message, sessionManager);
                        }
                    }
                })
                .show();
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean checkForEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void call(Context context, String number) {
        // ACTION_DIAL opens the dialler with the number filled in but does not place the call, so
        // it needs no call permission.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void displayNormalImage(Context context, String url, ImageView imageView) {
        // Glide loads the image off the main thread and ties the request to the lifecycle of the
        // given context.
        Glide.with(context).load(url).into(imageView);
    }
}
