/*
 * Resolves the backend base address and server label from the app's private preferences file,
 * falling back to fixed release values. Each getter reads preferences lazily on its first call and
 * caches the result in a static field shared by the whole process.
 */
package com.alretro.alretro.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.alretro.alretro.R;

public abstract class AlretroService {

    private static String overriddenServer = null;
    private static String overriddenServerName = null;

    public static String getServerAddress(Context context){
        if(overriddenServer != null && !overriddenServer.isEmpty()){
            return overriddenServer;
        }

        // Preferences are read only while the cache is null; if the key is missing, the cache
        // becomes "" and later calls skip straight to the default, so a value saved afterwards is
        // not picked up until the process restarts.
        if(overriddenServer == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            overriddenServer = sharedPref.getString("SERVER_ADDRESS", "");
            if (!overriddenServer.isEmpty()) {
                return overriddenServer;
            }
        }

        //default to RELEASE
        return "https://api.backend.example/api/";
    }

    public static String getServerName(Context context){

        if(overriddenServerName != null && !overriddenServerName.isEmpty()){
            return overriddenServerName;
        }

        // Same read-once caching as getServerAddress: a missing SERVER_NAME caches "" and every
        // later call returns "release".
        if(overriddenServerName == null) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            overriddenServerName = sharedPref.getString("SERVER_NAME", "");
            if (!overriddenServerName.isEmpty()) {
                return overriddenServerName;
            }
        }

        //default to RELEASE
        return "release";
    }

}
