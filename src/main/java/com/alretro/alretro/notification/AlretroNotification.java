/*
 * Hands a string map to a newly constructed messaging service object, whose createNotification
 * builds and posts a notification from it.
 */
package com.alretro.alretro.notification;

import android.content.Context;

import com.alretro.alretro.AlretroFirebaseMessagingService;

import java.util.Map;

public class AlretroNotification{
    public static void createNotification(Context context, Map<String, String> data){
        AlretroFirebaseMessagingService service = new AlretroFirebaseMessagingService();
        service.createNotification(context, data);
    }
}
