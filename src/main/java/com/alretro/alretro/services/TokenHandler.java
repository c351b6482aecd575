/*
 * Saves and removes the user's auth token under the "userToken" key in the default shared
 * preferences, reached through a lazily created single instance.
 */
package com.alretro.alretro.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alretro.alretro.MainApplication;

public class TokenHandler {

    private static TokenHandler _instance = null;

    private TokenHandler(){
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TokenHandler _instance(){
        if(_instance == null) {
            _instance = new TokenHandler();
        }
        return _instance;
    }

    //saves the user token for later use
    public void saveAuthToken(String token){
        // Uses the default preferences file, not the preference_file_key file that AlretroService
        // reads.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("userToken", token) ;
        // commit() writes synchronously, so the token is persisted before this method returns.
        editor.commit();
    }

    public void deleteAuthToken(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("userToken");
        editor.commit();
        invalidateAuthToken();
    }

    public void invalidateAuthToken(){
    }

    public void setAppContext(Context ctx){
        return;
    }
}
