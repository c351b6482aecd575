/*
 * Holds one shared Gson instance, built once in a static initializer, that converts java.util.Date
 * through GsonDateAdapter rather than Gson's default date handling. The adapter uses one
 * SimpleDateFormat for both serializing and parsing.
 */
package com.alretro.alretro;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {
    public static Gson GSON;

    static {
        GSON = new GsonBuilder().registerTypeAdapter(Date.class, new GsonDateAdapter()).create();
    }

    private static class GsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        /**
         * The Z pattern writes numeric offsets such as +0100 in the device's default time zone,
         * and parsing expects that same numeric form.
         */
        private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                Locale.ENGLISH);

        /**
         * Both methods are synchronized because SimpleDateFormat is not thread-safe, and this
         * single instance serves every user of GSON.
         */
        public synchronized JsonElement serialize(Date date, Type type,
                                                  JsonSerializationContext jsonSerializationContext) {
            String dateString = dateFormat.format(date);
            Log.d("serialize date", dateString);
            return new JsonPrimitive(dateString);
        }

        public synchronized Date deserialize(JsonElement jsonElement, Type type,
                                             JsonDeserializationContext jsonDeserializationContext) {
            try {
                return dateFormat.parse(jsonElement.getAsString());
            } catch (ParseException e) {
                // A parse failure is rethrown as JsonParseException, which reaches the caller of
                // Gson's fromJson.
                throw new JsonParseException(e);
            }
        }
    }
}
