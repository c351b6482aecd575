/*
 * Robolectric tests of the map markers supplied by the app's maps package. Each test adds one
 * marker through ReactHost.addMarkerToNewMap and compares the lines logged under the GoogleMap
 * tag, which give position, z-index, rotation and icon. A pin marker type renders a layout
 * template into a bitmap that is kept in MapMarkerBitmapFactory's static cache. The cache key
 * joins the two texts and the four colours with NUL characters.
 */
package com.alretro.alretro;

import android.graphics.Bitmap;

import com.facebook.react.bridge.JavaOnlyMap;
import com.alretro.alretro.react.Map.MapMarkerBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * bitmapCache is static, so a bitmap made by one factory is found by another, as the last test
     * checks.
     */
    private final ReactHost host = new ReactHost();

    /** Adds a marker at (51.5, -0.25) with this markerType to a new map, and returns the map's log. */
    private List<String> addMarker(JavaOnlyMap markerType) {
        host.addMarkerToNewMap(JavaOnlyMap.of(
                "coordinate", JavaOnlyMap.of("latitude", 51.5, "longitude", -0.25),
                "markerType", markerType));
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleMap")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static JavaOnlyMap pin(String topText, boolean isOrgOrFav) {
        return JavaOnlyMap.of("type", "pin", "topText", topText, "bottomText", "2 free",
                "topColour", "#FFFFFF", "bottomColour", "#000000",
                "topBackgroundColour", "#0187B9", "bottomBackgroundColour", "#DBE3E7", "isOrgOrFav", isOrgOrFav);
    }

    @Test
    public void pinMarkerShowsTheRenderedTemplateRaisedForFavourites() {
        List<String> log = addMarker(pin("£2/h", true));

        // The key order is top text, bottom text, top colour, bottom colour, top background, then
        // bottom background, each separated by a NUL character.
        Bitmap bitmap = MapMarkerBitmapFactory.bitmapCache.get("£2/h\0" + "2 free\0#FFFFFF\0#000000\0#0187B9\0#DBE3E7");
        assertNotNull(bitmap);
        String icon = "icon bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
        // A pin with isOrgOrFav set gets z-index 500, above the 0 that other markers get. The icon
        // is logged twice, once when the marker is added and again when its icon is set.
        assertEquals(List.of(
                "marker added at (51.5, -0.25), z-index 500.0, rotation 0.35, " + icon,
                "marker icon set at (51.5, -0.25), z-index 500.0, rotation 0.35, " + icon), log);
    }

    @Test
    public void searchMarkerUsesTheRedPin() {
        List<String> log = addMarker(JavaOnlyMap.of("type", "search"));

        // A search marker gets a 32x32 bitmap icon instead of the default pin.
        assertEquals("marker added at (51.5, -0.25), z-index 0.0, rotation 0.35, icon bitmap 32x32", log.get(0));
    }

    @Test
    public void blankTopTextLeavesTheDefaultIcon() {
        // Top text made only of a space produces no bitmap, so the marker keeps the default pin;
        // isOrgOrFav false leaves z-index at 0.
        List<String> log = addMarker(pin(" ", false));

        assertEquals(List.of("marker added at (51.5, -0.25), z-index 0.0, rotation 0.35, icon default pin, hue 0.0"), log);
    }

    @Test
    public void nullMarkerTypeIsIgnored() {
        // With no markerType the marker is added with the same defaults as a blank pin.
        List<String> log = addMarker(null);

        assertEquals(List.of("marker added at (51.5, -0.25), z-index 0.0, rotation 0.35, icon default pin, hue 0.0"), log);
    }

    @Test
    public void bitmapFactoryCachesByTextsAndColours() {
        MapMarkerBitmapFactory factory = new MapMarkerBitmapFactory(RuntimeEnvironment.getApplication());
        Bitmap first = factory.createBitmap(R.layout.marker_template, "A", "", "#FFFFFF", "#000000", "#0187B9", "#FFFFFF");

        // A second factory on another context returns the very same Bitmap object, so the cache
        // key depends only on the texts and colours, not on the factory, the context or the
        // layout.
        assertSame(first, new MapMarkerBitmapFactory(host.activity).createBitmap(R.layout.marker_template, "A", "", "#FFFFFF", "#000000", "#0187B9", "#FFFFFF"));
        // "#12" is not a parseable colour, so the factory throws IllegalArgumentException and
        // stores nothing under that key.
        assertThrows(IllegalArgumentException.class,
                () -> factory.createBitmap(R.layout.marker_template, "B", "", "#12", "#000000", "#0187B9", "#FFFFFF"));
        assertFalse(MapMarkerBitmapFactory.bitmapCache.containsKey("B\0\0#12\0#000000\0#0187B9\0#FFFFFF"));
    }
}
