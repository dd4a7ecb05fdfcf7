/*
 * Shows contact details read from SessionManager preferences (booking numbers, contact lines and
 * two addresses), dials a number when one of the number views is tapped, and sends a feedback form
 * to a SOAP service. onCreateView creates the SessionManager, binds views in initUi and fills them
 * in setContactValues. The submit button checks connectivity, validates name and mobile, then
 * calls feedbackDetails. That method posts the form on a worker thread and shows the reply on the
 * UI thread. refreshData runs ContactApi and reads the preferences again.
 */
package com.MelmeNo.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelmeNo.Api.ContactApi;
import com.MelmeNo.Constant;
import com.MelmeNo.R;
import com.MelmeNo.SessionManager.SessionManager;
import com.MelmeNo.utils.CommonUtils;
import com.MelmeNo.utils.LogCate;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for the email, booking and contact views, and onClick dispatches on
 * the view id.
 */
public class ContactFragment extends Fragment implements View.OnClickListener {
    public final String TAG = ContactFragment.class.getSimpleName();
    /**
     * Held as an Activity for runOnUiThread and for building dialogs.
     */
    private Activity context;
    /**
     * Created in onCreateView before setContactValues, which reads every preference through it.
     */
    private SessionManager sessionManager;
    private LinearLayout llAddresssLayout,llAddresssLayout2, llBookingLayout, llContactLayout, llemailLayout;
    private TextView tvAddress1,tvAddress2, tvBookingNo1, tvBookingNo2, tvBookingNo3, tvBookingNo4, tvBookingNo5;
    private TextView tvContactNo1, tvContactNo2, tvContactNo3, tvContactNo4, tvContactNo5;
    private TextView tvEmail_1, tvEmail_2;
    /**
     * The values below are kept as fields so onClick can dial what setContactValues loaded.
     */
    private String Address1S;
    private String Address2S;
    private String Booking_no_1S,Booking_no_2S,Booking_no_3S,Booking_no_4S,Booking_no_5S;
    private String ContactNo1S, ContactNo2S, ContactNo3S, ContactNo4S, ContactNo5S;
    private String Email1S, Email2S;
    /**
     * Feedback form inputs. feedbackDetails reads all four and clears them after a reply.
     */
    private AppCompatEditText evName, evEmail,evmobile, evFeedbackMSG;
    private Button btnFeedbackSubmit;
    private String MarqueeS;


    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_contact, container, false);

        // Must be created before setContactValues, which reads through it.
        sessionManager = new SessionManager(context);

        initUi(view);
        setContactValues();

        return view;
    }

    private void initUi(View view) {
        try {
            // This typeface is applied to the four form fields and the submit button. If loading
            // it throws, the outer catch skips the rest of the view binding.
            Typeface fontRegular = Typeface.createFromAsset(context.getAssets(), "SourceSansPro-SemiBold.ttf");

            tvAddress1 = view.findViewById(R.id.tvAddress1);
            tvAddress2 = view.findViewById(R.id.tvAddress2);

            tvBookingNo1 = view.findViewById(R.id.tvBookingNo1);
            tvBookingNo2 = view.findViewById(R.id.tvBookingNo2);
            tvBookingNo3 = view.findViewById(R.id.tvBookingNo3);
            tvBookingNo4 = view.findViewById(R.id.tvBookingNo4);
            tvBookingNo5 = view.findViewById(R.id.tvBookingNo5);
            tvContactNo1 = view.findViewById(R.id.tvContactNo1);
            tvContactNo2 = view.findViewById(R.id.tvContactNo2);
            tvContactNo3 = view.findViewById(R.id.tvContactNo3);
            tvContactNo4 = view.findViewById(R.id.tvContactNo4);
            tvContactNo5 = view.findViewById(R.id.tvContactNo5);

            tvEmail_1 = view.findViewById(R.id.tvEmail_1);
            tvEmail_2 = view.findViewById(R.id.tvEmail_2);
            // Every text view registered here is handled by this fragment's onClick.
            tvEmail_1.setOnClickListener(this);
            tvEmail_2.setOnClickListener(this);
            tvContactNo1.setOnClickListener(this);
            tvContactNo2.setOnClickListener(this);
            tvContactNo3.setOnClickListener(this);
            tvContactNo4.setOnClickListener(this);
            tvContactNo5.setOnClickListener(this);
            tvBookingNo1.setOnClickListener(this);
            tvBookingNo2.setOnClickListener(this);
            tvBookingNo3.setOnClickListener(this);
            tvBookingNo4.setOnClickListener(this);
            tvBookingNo5.setOnClickListener(this);

            llAddresssLayout = view.findViewById(R.id.llAddresssLayout);
            llAddresssLayout2 = view.findViewById(R.id.llAddresssLayout2);
            llBookingLayout = view.findViewById(R.id.llBookingLayout);
            llContactLayout = view.findViewById(R.id.llContactLayout);
            llemailLayout = view.findViewById(R.id.llemailLayout);

            evName = view.findViewById(R.id.evName);
            evEmail = view.findViewById(R.id.evEmail);
            evmobile = view.findViewById(R.id.evmobile);
            evFeedbackMSG = view.findViewById(R.id.evFeedbackMSG);
            evName.setTypeface(fontRegular);
            evEmail.setTypeface(fontRegular);
            evFeedbackMSG.setTypeface(fontRegular);
            evmobile.setTypeface(fontRegular);

            btnFeedbackSubmit = view.findViewById(R.id.btnFeedbackSubmit);
            btnFeedbackSubmit.setTypeface(fontRegular);

            // When offline, taps only show the internet_error toast; when online, feedbackDetails
            // runs only if isValidateData returns true.
            btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onClick(View view) {
                    try {
                        if (CommonUtils.isOnline(context)) {
                            if (CommonUtils.isOnline(context)) {
                                if (isValidateData()) {
                                    feedbackDetails();
                                }
                            } else {
                                CommonUtils.displayToast(context, getString(R.string.internet_error));
                            }
                        } else {
                            CommonUtils.displayToast(context, getString(R.string.internet_error));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads preferences with "" as default and sets visibility per group. A whole group is hidden
     * when every value in it counts as empty to checkForEmpty; otherwise only the non-empty
     * entries are shown. Example: booking 1 is "0221234" and the rest are empty, so
     * llBookingLayout is visible and only tvBookingNo1 shows text.
     */
    private void setContactValues() {
        try {
            Booking_no_1S = sessionManager.getPrefrence(Constant.BOOKING_NO_1, "");
            Booking_no_2S = sessionManager.getPrefrence(Constant.BOOKING_NO_2, "");
            Booking_no_3S = sessionManager.getPrefrence(Constant.BOOKING_NO_3, "");

            // Contact slots alternate name and number: slot 1 gets CONTACT_NAME_1, slot 2
            // CONTACT_NO_1, slot 3 CONTACT_NAME_2 and slot 4 CONTACT_NO_2. This is why onClick
            // dials only slots 2 and 4.
            ContactNo1S = sessionManager.getPrefrence(Constant.CONTACT_NAME_1, "");
            ContactNo2S = sessionManager.getPrefrence(Constant.CONTACT_NO_1, "");
            ContactNo3S = sessionManager.getPrefrence(Constant.CONTACT_NAME_2, "");
            ContactNo4S = sessionManager.getPrefrence(Constant.CONTACT_NO_2, "");

            Address1S = sessionManager.getPrefrence(Constant.ADDRESS_1, "");
            Address2S = sessionManager.getPrefrence(Constant.ADDRESS_2, "");

            Email1S = sessionManager.getPrefrence(Constant.EMAIL_1, "");
            Email2S = sessionManager.getPrefrence(Constant.EMAIL_2, "");

            // Every booking slot must be empty to hide the container; a single filled slot shows
            // it.
            if (CommonUtils.checkForEmpty(Booking_no_1S) && CommonUtils.checkForEmpty(Booking_no_2S) && CommonUtils.checkForEmpty(Booking_no_3S) && CommonUtils.checkForEmpty(Booking_no_4S) && CommonUtils.checkForEmpty(Booking_no_5S)) {
                llBookingLayout.setVisibility(View.GONE);
            } else {
                llBookingLayout.setVisibility(View.VISIBLE);
                if (CommonUtils.checkForEmpty(Booking_no_1S)) {
                    tvBookingNo1.setVisibility(View.GONE);
                } else {
                    tvBookingNo1.setVisibility(View.VISIBLE);
                    tvBookingNo1.setText(Booking_no_1S);
                }

                if (CommonUtils.checkForEmpty(Booking_no_2S))
                {
                    tvBookingNo2.setVisibility(View.GONE);
                }
                else
                    {
                        tvBookingNo2.setVisibility(View.VISIBLE);
                        tvBookingNo2.setText(Booking_no_2S);
                    }

                if (CommonUtils.checkForEmpty(Booking_no_3S))
                    {
                        tvBookingNo3.setVisibility(View.GONE);
                    }
                else
                    {
                        tvBookingNo3.setVisibility(View.VISIBLE);
                        tvBookingNo3.setText(Booking_no_3S);
                    }

                if (CommonUtils.checkForEmpty(Booking_no_4S))
                    {
                        tvBookingNo4.setVisibility(View.GONE);
                    }
                else
                    {
                        tvBookingNo4.setVisibility(View.VISIBLE);
                        tvBookingNo4.setText(Booking_no_4S);
                    }
                if (CommonUtils.checkForEmpty(Booking_no_5S))
                {
                    tvBookingNo5.setVisibility(View.GONE);
                }
                else
                    {
                        tvBookingNo5.setVisibility(View.VISIBLE);
                        tvBookingNo5.setText(Booking_no_5S);
                    }
            }

            // Same all-empty rule as the booking group, applied to the contact slots.
            if (CommonUtils.checkForEmpty(ContactNo1S) && CommonUtils.checkForEmpty(ContactNo2S) && CommonUtils.checkForEmpty(ContactNo3S) && CommonUtils
                    .checkForEmpty(ContactNo4S) && CommonUtils.checkForEmpty(ContactNo5S))
            {
               llContactLayout.setVisibility(View.GONE);
            }
            else
            {
                llContactLayout.setVisibility(View.VISIBLE);
                if (CommonUtils.checkForEmpty(ContactNo1S))
                {
                    tvContactNo1.setVisibility(View.GONE);
                }
                else
                    {
                        tvContactNo1.setVisibility(View.VISIBLE);
                        tvContactNo1.setText(ContactNo1S);
                    }

                if (CommonUtils.checkForEmpty(ContactNo2S))
                {
                    tvContactNo2.setVisibility(View.GONE);
                }
                else
                    {
                        tvContactNo2.setVisibility(View.VISIBLE);
                        tvContactNo2.setText(ContactNo2S);
                    }
                if (CommonUtils.checkForEmpty(ContactNo3S))
                {
                    tvContactNo3.setVisibility(View.GONE);
                }
                else
                    {
                        tvContactNo3.setVisibility(View.VISIBLE);
                        tvContactNo3.setText(ContactNo3S);
                    }
                if (CommonUtils.checkForEmpty(ContactNo4S))
                {
                    tvContactNo4.setVisibility(View.GONE);
                }
                else
                    {
                        tvContactNo4.setVisibility(View.VISIBLE);
                        tvContactNo4.setText(ContactNo4S);
                    }
                if (CommonUtils.checkForEmpty(ContactNo5S))
                {
                    tvContactNo5.setVisibility(View.GONE);
                }
                else
                    {
                        tvContactNo5.setVisibility(View.VISIBLE);
                        tvContactNo5.setText(ContactNo5S);
                    }
            }

            // Each address has its own container, so the text view and its layout are hidden or
            // shown together.
            if (CommonUtils.checkForEmpty(Address1S))
            {
                tvAddress1.setVisibility(View.GONE);
                llAddresssLayout.setVisibility(View.GONE);
            }
            else
                {
                    llAddresssLayout.setVisibility(View.VISIBLE);
                    tvAddress1.setVisibility(View.VISIBLE);
                    tvAddress1.setText(Address1S);
                }
            if (CommonUtils.checkForEmpty(Address2S))
            {
                tvAddress2.setVisibility(View.GONE);
                llAddresssLayout2.setVisibility(View.GONE);
            }
            else
                {
                    llAddresssLayout2.setVisibility(View.VISIBLE);
                    tvAddress2.setVisibility(View.VISIBLE);
                    tvAddress2.setText(Address2S);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name and mobile are required, while email and message may be empty. Only the first missing
     * field is reported, so each tap gives at most one toast.
     */
    private boolean isValidateData() {
        boolean isValid = false;
        try {
            if (TextUtils.isEmpty(evName.getText())) {
                CommonUtils.displayToast(context, getString(R.string.error_empty_name));
            } else if (TextUtils.isEmpty(evmobile.getText())) {
                CommonUtils.displayToast(context, getString(R.string.error_empty_mobile));
            } else {
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }


    /**
     * The blocking service call runs on a new Thread, and every UI change is posted back with
     * runOnUiThread. Each tap on submit starts a separate thread.
     */
    public void feedbackDetails() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The four inputs are sent as SOAP properties named name, email, message and
                    // mobile.
                    SoapObject obj = new SoapObject(Constant.ACTION_URL, Constant.END_POINT_INSERT_FEEDBACK_DETAIL);
                    obj.addProperty("name", evName.getText().toString());
                    obj.addProperty("email", evEmail.getText().toString());
                    obj.addProperty("message", evFeedbackMSG.getText().toString());
                    obj.addProperty("mobile", evmobile.getText().toString());

                    try {
                        final String response = CommonUtils.loadServiceString(obj, Constant.END_POINT_INSERT_FEEDBACK_DETAIL);
                        LogCate.printError(TAG, "Feedback response:", response);

                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // A non-empty reply is expected to have at least three
                                // "~"-separated parts, and the third is shown. Example:
                                // "true~1~Thanks" shows "Thanks". With fewer parts, indexing
                                // throws, the catch below skips the dialog, and the fields are
                                // still cleared.
                                if (response != null && !response.equalsIgnoreCase("")) {
                                    try {
                                        String[] spliteString = response.split("~");
                                        final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomDialogTheme);
                                        builder.setTitle(R.string.app_name);
                                        if (spliteString[2] != null && !spliteString[2].equalsIgnoreCase("")) {
                                            builder.setMessage(spliteString[2]);
                                        } else {
                                            // Fallback text when the third part of the reply is
                                            // empty.
                                            builder.setMessage("Thankyu For Your valuable feedback");
                                        }
                                        builder.setIcon(R.drawable.ic_thankful);

                                        final AlertDialog dialog = builder.create();
                                        dialog.show();

                                        // Close the thank-you dialog automatically after two seconds
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }, 2000);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null or empty reply gets a generic toast instead of a
                                    // dialog.
                                    CommonUtils.displayToast(context, "Something went wrong");
                                }
                                // The form is cleared after any reply, whether a dialog or a toast
                                // was shown.
                                evName.getText().clear();
                                evEmail.getText().clear();
                                evFeedbackMSG.getText().clear();
                                evmobile.getText().clear();
                            }
                        });

                    } catch (XmlPullParserException | IOException e) {
                        e.printStackTrace();
                        // A failed call is told like an empty reply; the form keeps its text.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.displayToast(context, "Something went wrong");
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Before dialling, every character other than a digit or "+" is removed. Example: "+91 (22)
     * 1234-5678" becomes "+912212345678". Taps on the email views and on contact slots 1 and 3,
     * which are filled from the CONTACT_NAME keys, match no case and do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.tvBookingNo1:
                    CommonUtils.call(context, Booking_no_1S.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.tvBookingNo2:
                    CommonUtils.call(context, Booking_no_2S.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.tvBookingNo3:
                    CommonUtils.call(context, Booking_no_3S.replaceAll("[^0-9+]","").trim());
                    break;
                case R.id.tvBookingNo4:
                    CommonUtils.call(context, Booking_no_4S.replaceAll("[^0-9+]","").trim());
                    break;
                case R.id.tvBookingNo5:
                    CommonUtils.call(context, Booking_no_5S.replaceAll("[^0-9+]","").trim());
                    break;

                case R.id.tvContactNo2:
                    CommonUtils.call(context,ContactNo2S.replaceAll("[^0-9+]", "").trim());
                    break;

                case R.id.tvContactNo4:
                    CommonUtils.call(context,ContactNo4S.replaceAll("[^0-9+]", "").trim());
                    break;
                case R.id.tvContactNo5:
                    CommonUtils.call(context,ContactNo5S.replaceAll("[^0-9+]", "").trim());
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContactValues runs as soon as execute() returns, so it shows whatever the preferences
     * hold at that moment.
     */
    public void refreshData() {

        try {
            new ContactApi(context).execute();
            setContactValues();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Has no body, so losing the connection changes nothing on this screen.
     */
    public void setOfflineUI() {

    }
}
