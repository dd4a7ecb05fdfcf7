/*
 * Runs the same version check as CheckVersionApi but never navigates. Instead it records in the
 * IS_UPDATE_DIALOG_SHOWING preference whether the update dialog was opened. Adverties_imgeApiCall
 * reads that flag before showing its advert, so the two tasks share state through the session
 * preferences.
 */
package com.MelmeNo.Api;

import android.app.Activity;
import android.os.AsyncTask;

import com.MelmeNo.Constant;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.SessionManager.SessionManagerKey;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class CheckVersionApiMainActivity extends AsyncTask<Void, Void, Void> {

    private static final String TAG = CheckVersionApiMainActivity.class.getSimpleName();

    private String play_store_version_code;
    private int CURRENT_VERSION_CODE;
    private Activity activity;
    private SessionManager sessionManager;

    /**
     * Uses the caller's SessionManager instead of creating one, so the flag is written through
     * that same instance.
     */
    public CheckVersionApiMainActivity(Activity activity, SessionManager sessionManager) {
        this.activity = activity;
        this.sessionManager = sessionManager;
        CURRENT_VERSION_CODE = 12;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.GETVERSION_URL);
            play_store_version_code = CommonUtils.loadServiceString(request, Constant.GETVERSION_URL);
            LogCate.printError(TAG, " Version: ", play_store_version_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            if (play_store_version_code != null && !play_store_version_code.isEmpty()) {
                if (CURRENT_VERSION_CODE < Integer.parseInt(play_store_version_code)) {
                    CommonUtils.openAppUpdateDialog(activity);
                    // The flag is stored as the string "true", which the advert task compares
                    // case-insensitively.
                    sessionManager.setPrefrences(SessionManagerKey.IS_UPDATE_DIALOG_SHOWING, "true");
                }else{
                    // Every path that does not open the dialog writes "false", clearing a "true"
                    // left over from an earlier run. That includes an equal code, an empty reply,
                    // and a parse failure.
                    sessionManager.setPrefrences(SessionManagerKey.IS_UPDATE_DIALOG_SHOWING, "false");

                }
            } else {
                sessionManager.setPrefrences(SessionManagerKey.IS_UPDATE_DIALOG_SHOWING, "false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            sessionManager.setPrefrences(SessionManagerKey.IS_UPDATE_DIALOG_SHOWING, "false");
        }
    }
}
