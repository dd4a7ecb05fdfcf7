/*
 * Holds shared string constants, which are implicitly public, static and final: the SOAP namespace
 * and endpoint, the SOAP operation names, the FCM topic, image and socket addresses, and
 * SharedPreferences keys.
 */
package com.MelmeNo;

public interface Constant {

    /**
     * Used as the namespace of every SoapObject request, paired with one of the operation names
     * below.
     */
    String ACTION_URL = "http://tempuri.org/";
    String BASE_URL = "https://rates-service.example/WebService/RateWebService.asmx";
    /**
     * Each operation name is passed both as the SoapObject method name and to
     * CommonUtils.loadServiceString.
     */
    String END_POINT_INSERT_FEEDBACK_DETAIL = "InsertFeedbackDetail";
    String END_POINT_UPDATE_DETAIL = "UpdateDetail";
    String END_POINT_CONTACT_DETAIL = "GetMarquee";
    String END_POINT_BANK_DETAIL = "BankDetail";
    String API_CLIENT_REGISTRATION_DETAILS = "ClientRegistrationDetails";
    String API_ADVERTIES_IMAGE_DETAIL = "GetImageDetailsMobile";
    String GETVERSION_URL = "GetVersion";
    /**
     * ApplicationController subscribes to this topic when the app starts.
     */
    String FCM_NOTIFICATION_TOPIC = "lalji_saraf_android";
    String API_JEWELLERY_CATAGORY = "GetJewelleryCategory";
    String API_JEWELLERY_DETAIL = "GetJewelleryImageByID";
    String BASE_URL_FOR_IMAGE_LOADING = "http://rates-service.example/";
    String IMAGE_BASE_URL = "http://rates-service.example//JwelleryImage/";

    /**
     * From here down the strings serve as keys. For example, MARQUEE through EMAIL_1 are the
     * preference keys that ContactApi fills from the split contact reply.
     */
    String LIVE_RATE = "live_rate";
    String HIGH_LOW = "HIGH_LOW";
    String BUY = "BUY";
    String SELL = "SELL";
    String LIVE_RATE_VALUE = "live_rate_value";
    String HIGH_LOW_VALUE = "HIGH_LOw_value";
    String BUY_VALUE = "BUY_value";
    String SELL_VALUE = "SELL_value";
    String MARQUEE = "marquee";
    String LOW = "LOW";
    String LOW_VALUE = "LOW_value";
    String BOOKING_NO_1 = "booking_no_1";
    String BOOKING_NO_2 = "booking_no_2";
    String BOOKING_NO_3 = "booking_no_3";
    String BOOKING_NO_4 = "booking_no_4";
    String BOOKING_NO_5 = "booking_no_5";
    String CONTACT_NAME_1 = "contact_name_1";
    String CONTACT_NO_1 = "contact_no_1";
    String CONTACT_NAME_2 = "contact_name_2";
    String CONTACT_NO_2 = "contact_no_2";
    String CONTACT_NO_3 = "contact_no_3";
    String CONTACT_NO_4 = "contact_no_4";
    String CONTACT_NO_5 = "contact_no_5";
    String ADDRESS_1 = "address_1";
    String ADDRESS_2 = "address_2";
    String EMAIL_1 = "email_1";
    String EMAIL_2 = "email_2";
    String IMG = "image";
    String FILTER_INTERNET = "INTERNET_AVAIBILITY_FILTER";
    String MAIN_PRODUCT_SOCKET_URL = "ws://rates-service.example:1060";
    String KEY_FROM_OTR = "OTR";

}
