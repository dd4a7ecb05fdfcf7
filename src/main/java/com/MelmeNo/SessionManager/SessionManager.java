/*
 * Wraps the app's default shared preferences: the constructor fetches the store once, each setter
 * overload opens a new editor, writes one string, int or boolean and saves it asynchronously with
 * apply, and each getter returns the stored value or the given default when the key is absent.
 */
package com.MelmeNo.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SessionManager {

    /**
     * Replaced on every write, so it only ever holds the editor of the most recent setter call.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;

    public SessionManager(Context context){

        pref = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public void setPrefrences(String key, String values){

        editor = pref.edit();
        editor.putString(key,values);
        editor.apply();
    }

    public void setPrefrences(String key, int values){

        editor = pref.edit();
        editor.putInt(key,values);
        editor.apply();
    }

    public void setPrefrences(String key, boolean values){

        editor = pref.edit();
        editor.putBoolean(key,values);
        editor.apply();
    }


    public String getPrefrence(String key, String default_value){

        return pref.getString(key,default_value);
    }

    /**
     * Reading a key with a different type from the one it was stored as throws ClassCastException
     * instead of returning the default.
     */
    public int getPrefrence(String key, int default_value){

        return pref.getInt(key,default_value);
    }


    public boolean getPrefrence(String key, boolean default_value) {

        return pref.getBoolean(key,default_value);
    }
}
