/*
 * Fetches an advert image reference from the SOAP service in the background and, if the reply
 * names an image, shows it two seconds later in a full-screen translucent dialog. doInBackground
 * stores the reply in img_res rather than returning it, and onPostExecute reads that field on the
 * main thread. Before showing anything, the delayed step checks the IS_UPDATE_DIALOG_SHOWING
 * preference, which CheckVersionApiMainActivity writes. So the advert only appears if that version
 * check has not flagged an update dialog.
 */
package com.MelmeNo.Api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.SessionManager.SessionManagerKey;
import com.MelmeNo.utils.CommonUtils;
import com.bumptech.glide.Glide;

import org.ksoap2.serialization.SoapObject;

public class Adverties_imgeApiCall extends AsyncTask<String, String, String> {

    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute.
     * The service reply is handed to Glide as the image source.
     */
    private String img_res;

    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private SessionManager sessionManager;

    public Adverties_imgeApiCall(Activity activity) {
        this.activity = activity;
        sessionManager = new SessionManager(activity);
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The service is only called when the device is online; otherwise img_res keeps its
            // previous value.
            if (CommonUtils.isOnline(activity)) {
                SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.API_ADVERTIES_IMAGE_DETAIL);
                img_res = CommonUtils.loadServiceString(request, Constant.API_ADVERTIES_IMAGE_DETAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply travels through img_res, so the value returned here, and the s parameter of
        // onPostExecute, are unused.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // The marker "noimage" in the reply means there is no advert, so the dialog is only
            // built for a non-empty reply that lacks it.
            if (!img_res.contains("noimage") && !img_res.isEmpty() && !img_res.equalsIgnoreCase("")) {
                // onPostExecute runs on the main thread, so this Handler posts the Runnable back
                // to the main thread 2000 ms later. The activity can close during that wait, which
                // is why the Runnable re-checks its state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skip the advert while the update dialog is on screen, or once the screen is closed
                        if (!activity.isFinishing() && !activity.isDestroyed() && !sessionManager.getPrefrence(SessionManagerKey.IS_UPDATE_DIALOG_SHOWING, "").equalsIgnoreCase("true")) {
                            // The translucent no-title theme combined with MATCH_PARENT layout
                            // makes the dialog cover the whole screen.
                            final Dialog settingsDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                            settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            Window window = settingsDialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            wlp.gravity = Gravity.CENTER;
                            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                            window.setAttributes(wlp);
                            settingsDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.activity_adverties_imge, null));

                            ImageView imgLogo = settingsDialog.findViewById(R.id.imgLogo);
                            Button ivCancel = settingsDialog.findViewById(R.id.ivCancel);
                            RelativeLayout rlRootView = settingsDialog.findViewById(R.id.rlRootView);

                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    settingsDialog.dismiss();
                                }
                            });

                            // Glide.with(activity) ties the image load to the activity's
                            // lifecycle, and the image fills imgLogo asynchronously after the
                            // dialog is built.
                            Glide.with(activity)
                                    .load(img_res)
                                    .into(imgLogo);

                            settingsDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            // The dialog can be closed in three ways: touching outside it, tapping
                            // ivCancel, or tapping rlRootView.
                            settingsDialog.setCanceledOnTouchOutside(true);
                            settingsDialog.show();
                            rlRootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    settingsDialog.dismiss();
                                }
                            });
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
