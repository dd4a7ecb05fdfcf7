/*
 * Fetches a single "~~"-delimited contact string from the SOAP service when online. On the main
 * thread it splits that string and saves the first eleven fields as preferences under Constant
 * keys. Other code can then read values such as the marquee text, booking numbers, contact names,
 * addresses and email from SessionManager.
 */
package com.MelmeNo.Api;

import android.app.Activity;
import android.os.AsyncTask;

import com.MelmeNo.Constant;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class ContactApi extends AsyncTask<Void, Void, Void> {

    private static final String TAG = ContactApi.class.getSimpleName();

    /**
     * Set in doInBackground only if the device is online, then parsed in onPostExecute.
     */
    private String contact_detail;
    private Activity activity;
    private SessionManager sessionManager;

    public ContactApi(Activity activity) {
        this.activity = activity;
        sessionManager = new SessionManager(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            if (CommonUtils.isOnline(activity)) {
                SoapObject request = new SoapObject(Constant.ACTION_URL, Constant.END_POINT_CONTACT_DETAIL);
                contact_detail = CommonUtils.loadServiceString(request, Constant.END_POINT_CONTACT_DETAIL);
                LogCate.printError(TAG, " contact_detail: ", contact_detail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            // Response fields are separated by "~~"
            String[] details = contact_detail.split("~~");
            // Field positions are fixed: 0 is the marquee, 1–3 are booking numbers, 4–7 are name
            // and number pairs, 8–9 are addresses and 10 is the email. Fields stored before a
            // missing index stay saved. For example, "A~~B~~" splits to two elements because Java
            // drops trailing empty strings, so only MARQUEE and BOOKING_NO_1 are written before
            // the index error is caught.
            sessionManager.setPrefrences(Constant.MARQUEE,details[0]);
            sessionManager.setPrefrences(Constant.BOOKING_NO_1,details[1]);
            sessionManager.setPrefrences(Constant.BOOKING_NO_2,details[2]);
            sessionManager.setPrefrences(Constant.BOOKING_NO_3,details[3]);
            sessionManager.setPrefrences(Constant.CONTACT_NAME_1,details[4]);
            sessionManager.setPrefrences(Constant.CONTACT_NO_1,details[5]);
            sessionManager.setPrefrences(Constant.CONTACT_NAME_2,details[6]);
            sessionManager.setPrefrences(Constant.CONTACT_NO_2,details[7]);
            sessionManager.setPrefrences(Constant.ADDRESS_1,details[8]);
            sessionManager.setPrefrences(Constant.ADDRESS_2,details[9]);
            sessionManager.setPrefrences(Constant.EMAIL_1,details[10]);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
