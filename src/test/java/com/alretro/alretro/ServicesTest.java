/*
 * Robolectric tests of two shared helpers: how AlretroService picks the server, and how the Gson
 * instance in Utilities writes and reads dates.
 */
package com.alretro.alretro;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.alretro.alretro.services.AlretroService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void serverComesFromPreferencesElseTheReleaseDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // A SERVER_ADDRESS stored in the app's preference file is returned unchanged, yet the
        // server name is still "release" even then.
        context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .edit().putString("SERVER_ADDRESS", "http://localhost:8080/api/").commit();

        assertEquals("http://localhost:8080/api/", AlretroService.getServerAddress(context));
        assertEquals("release", AlretroService.getServerName(context));
    }

    @Test
    public void gsonWritesAndReadsDatesWithOffset() {
        Date date = new Date(1583244300000L);

        String json = Utilities.GSON.toJson(date);

        // A date is written as a timestamp to the second followed by a four-digit numeric offset,
        // and that string reads back to an equal Date; text in any other layout fails with
        // JsonParseException.
        assertTrue(json, json.matches("\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}\""));
        assertEquals(date, Utilities.GSON.fromJson(json, Date.class));
        assertThrows(JsonParseException.class, () -> Utilities.GSON.fromJson("\"03/03/2020\"", Date.class));
    }
}
