/*
 * Collects name, firm, mobile and city, and checks them in order, showing a toast for the first
 * problem. It then sends them, with the device's unique id, to a SOAP registration service on a
 * background task. The reply is split on "~". When its first part is "ok", the first-time flag is
 * cleared in the session and MainActivity replaces this screen. Any other first part is shown to
 * the user as a message.
 */
package com.MelmeNo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.SessionManager.SessionManagerKey;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;

import org.ksoap2.serialization.SoapObject;

public class OneTimeRegistration extends AppCompatActivity {

    AppCompatEditText etName, etFirm, etContactNm, etCity;
    AppCompatButton btnRegister;
    Context context;
    /**
     * Set by the background task and read only inside it.
     */
    String regisrationResponse;
    SessionManager sessionManager;

    private static final String TAG = "OneTimeRegistration";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time_registration);
        context = this;
        sessionManager = new SessionManager(context);
        // context and sessionManager are assigned before the listener is wired, because validation
        // and the task use both.
        initalizeUI();
    }

    private void initalizeUI() {

        etName = findViewById(R.id.etName);
        etFirm = findViewById(R.id.etFirm);
        etContactNm = findViewById(R.id.etContactNm);
        etCity = findViewById(R.id.etCity);
        btnRegister = findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Validation runs on the UI thread. The task starts only when every check
                    // passes, so a failed check leaves just its toast.
                    if (isValidateData()){
                        new RegistrationApiCalling().execute();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns true only when all checks pass, and stops at the first failure with its toast. An
     * exception in any check also yields false. Example: with a name filled in and the firm empty,
     * it shows "Please enter Firm name" and returns false without looking at mobile or city.
     */
    private boolean isValidateData() {

        boolean isValid= false;

        try{
            if (TextUtils.isEmpty(etName.getText())){
                CommonUtils.displayToast(context, "Please enter Name");
            }else if (TextUtils.isEmpty(etFirm.getText())){
                CommonUtils.displayToast(context, "Please enter Firm name");
            }else if (TextUtils.isEmpty(etContactNm.getText())){
                CommonUtils.displayToast(context, "Please enter mobile number");
            }else if (!Patterns.PHONE.matcher(etContactNm.getText()).matches() || etContactNm.getText().length() <10){
                CommonUtils.displayToast(context, "Please enter valid mobile number");
            }else if (TextUtils.isEmpty(etCity.getText())){
                CommonUtils.displayToast(context, "Please enter city");
            }else if (!CommonUtils.isOnline(context)){
                CommonUtils.displayToast(context, "Please check your inter connection");
            }else {
                isValid = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return isValid;
    }

    @SuppressLint("StaticFieldLeak")
    class RegistrationApiCalling extends AsyncTask<Void, Void, Void> {
        /**
         * Parts of the reply split on "~".
         */
        String []spliteRegisterResponse;

        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The field values are read here on the background thread, at send time rather
                // than click time, which is why WrongThread is suppressed.
                SoapObject soapObjectRequest = new SoapObject(Constant.ACTION_URL, Constant.API_CLIENT_REGISTRATION_DETAILS);
                soapObjectRequest.addProperty("Name", etName.getText().toString());
                soapObjectRequest.addProperty("Company", etFirm.getText().toString());
                soapObjectRequest.addProperty("Mobile", etContactNm.getText().toString());
                soapObjectRequest.addProperty("City", etCity.getText().toString());
                soapObjectRequest.addProperty("Mac",CommonUtils.getUniqueId(context));

                Log.e("request", soapObjectRequest.toString());

                regisrationResponse = CommonUtils.loadServiceString(soapObjectRequest, Constant.API_CLIENT_REGISTRATION_DETAILS);

                LogCate.printError(TAG, "Registraion response: ", regisrationResponse);
                // For example, a reply "ok~x" gives the first part "ok". A reply with no "~" gives
                // a one-element array holding the whole reply.
                spliteRegisterResponse = regisrationResponse.split("~");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the request or split throws, spliteRegisterResponse stays null. onPostExecute
            // then ends in its catch, which tells the user.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (spliteRegisterResponse.length>0){
                    // The comparison ignores case, so "OK" also counts as success.
                    if (spliteRegisterResponse[0].equalsIgnoreCase("ok")){
                        // The flag is cleared before leaving. The extra tells MainActivity it was
                        // opened from here, and finish removes this screen from the back stack.
                        sessionManager.setPrefrences(SessionManagerKey.IS_FIRST_TIME, false);
                        Intent intent= new Intent(context, MainActivity.class);
                        intent.putExtra(Constant.KEY_FROM_OTR, "from_otr");
                        startActivity(intent);
                        finish();

                    }else {
                        CommonUtils.displayToast( context, spliteRegisterResponse[0]);
                    }
                }else {
                    CommonUtils.displayToast( context, spliteRegisterResponse[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Also reached when the array is null, that is, whenever the request or split
                // failed.
                CommonUtils.displayToast(context, "Something went wrong");
            }
        }


    }
}
