/*
 * Asks the SOAP service for the latest version code and compares it with the build's own code. If
 * the server's code is higher it opens the update dialog and stays on the current screen. Any
 * other outcome goes to moveToNextActivity: an empty or missing reply, an equal or lower code, or
 * a parse error.
 */
package com.MelmeNo.Api;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.SessionManager.SessionManagerKey;
import com.MelmeNo.activity.MainActivity;
import com.MelmeNo.activity.OneTimeRegistration;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class CheckVersionApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = CheckVersionApi.class.getSimpleName();

    private String play_store_version_code;
    private int CURRENT_VERSION_CODE;
    private Activity activity;
    private SessionManager sessionManager;

    public CheckVersionApi(Activity activity) {
        this.activity = activity;
        this.sessionManager = new SessionManager(activity);
        // The build's version code is fixed here. For example, a server reply of "13" gives 12 <
        // 13, so the update dialog opens, while "12" leads to navigation.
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
                // A non-numeric reply makes parseInt throw. The catch below then navigates onward,
                // as if no update existed.
                if (CURRENT_VERSION_CODE < Integer.parseInt(play_store_version_code)) {
                    CommonUtils.openAppUpdateDialog(activity);
                } else {
                    moveToNextActivity();
                }
            } else {
                moveToNextActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            moveToNextActivity();
        }
    }

    /**
     * When online, picks the next screen from IS_FIRST_TIME, which defaults to true, so an install
     * with no stored value opens OneTimeRegistration. Calling finish() removes this activity so
     * Back does not return to it. When offline, it only shows a toast and the user stays on the
     * current screen.
     */
    private void moveToNextActivity() {
        try {
            if (CommonUtils.isOnline(activity)) {

                if (sessionManager.getPrefrence(SessionManagerKey.IS_FIRST_TIME, true)) {
                    Intent intent = new Intent(activity, OneTimeRegistration.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                CommonUtils.displayToast(activity,activity.getString(R.string.internet_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
