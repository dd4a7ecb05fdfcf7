/*
 * Constant preference key names, implicitly public static final as interface fields.
 */
package com.MelmeNo.SessionManager;

public interface SessionManagerKey {

        String TOKEN = "token";
        String IS_FIRST_TIME = "isFirstTime";
        String IS_UPDATE_DIALOG_SHOWING = "is_update_dialog_showing";


}
