/*
 * Gives a map marker an icon bitmap chosen by the "markerType" prop and draws it as a flat marker,
 * reading and writing the parent marker's private state through static reflective Field handles
 * opened at class load. setMarkerType builds or loads a bitmap, stores it with setIconBitmap,
 * which flags view changes, and then calls the parent's update(true). getMarkerOptions and
 * updateMarkerIcon turn the stored bitmap, or a default pin tinted by the stored hue, into the
 * Google Maps icon. addToMap has to run before updateMarkerIcon can reach a Marker, because until
 * then the marker field is null. The boolean and number getters return false or zero for a null
 * value.
 */
package com.alretro.alretro.react.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.airbnb.android.react.maps.AirMapMarker;
import com.airbnb.android.react.maps.AirMapMarkerManager;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alretro.alretro.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlretroMapMarker extends AirMapMarker {

    /**
     * One shared Render; every setMarkerType call appends to thisRender.markerRenders, and this
     * class never clears it.
     */
    public static List<Render> renders = new ArrayList<>();
    public static Render thisRender = new Render();

    /**
     * Set only in the "pin" branch of setMarkerType; while it is true, getZIndex adds 500 to the
     * stored zIndex.
     */
    private boolean isOrgOrFav = false;

    /**
     * Built in the constructor from the marker's context; its bitmap cache is static, so every
     * marker shares it.
     */
    private MapMarkerBitmapFactory mapMarkerBitmapFactory;

    /**
     * Handles on AirMapMarker's private fields, looked up by name; each name must match a declared
     * field of that class.
     */
    private static Field markerHue;
    private static Field iconBitmap;
    private static Field hasCustomMarkerView;
    private static Field hasViewChanges;
    private static Field marker;
    private static Field markerOptions;
    private static Field tracksViewChanges;
    private static Field tracksViewChangesActive;
    private static Field position;

    private static Field anchorIsSet;
    private static Field anchorX;
    private static Field anchorY;
    private static Field zIndex;

    private static Field rotation;

    static
    {
        try {
            // Adds the shared Render before the field lookups, so renders holds exactly this one
            // entry from class load on.
            renders.add(thisRender);
            markerHue = AirMapMarker.class.getDeclaredField("markerHue");
            markerHue.setAccessible(true);

            iconBitmap = AirMapMarker.class.getDeclaredField("iconBitmap");
            iconBitmap.setAccessible(true);


            hasCustomMarkerView = AirMapMarker.class.getDeclaredField("hasCustomMarkerView");
            hasCustomMarkerView.setAccessible(true);

            hasViewChanges = AirMapMarker.class.getDeclaredField("hasViewChanges");
            hasViewChanges.setAccessible(true);

            marker = AirMapMarker.class.getDeclaredField("marker");
            marker.setAccessible(true);

            markerOptions = AirMapMarker.class.getDeclaredField("markerOptions");
            markerOptions.setAccessible(true);

            tracksViewChanges = AirMapMarker.class.getDeclaredField("tracksViewChanges");
            tracksViewChanges.setAccessible(true);

            tracksViewChangesActive = AirMapMarker.class.getDeclaredField("tracksViewChangesActive");
            tracksViewChangesActive.setAccessible(true);

            position = AirMapMarker.class.getDeclaredField("position");
            position.setAccessible(true);

            anchorIsSet = AirMapMarker.class.getDeclaredField("anchorIsSet");
            anchorIsSet.setAccessible(true);

            anchorX = AirMapMarker.class.getDeclaredField("anchorX");
            anchorX.setAccessible(true);

            anchorY = AirMapMarker.class.getDeclaredField("anchorY");
            anchorY.setAccessible(true);

            zIndex = AirMapMarker.class.getDeclaredField("zIndex");
            zIndex.setAccessible(true);

            rotation = AirMapMarker.class.getDeclaredField("rotation");
            rotation.setAccessible(true);
        }
        catch(Exception e){
            // A single missing field fails class initialization, and after that no
            // AlretroMapMarker can be constructed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Has no state; setMarkerType adds one instance for each call that reaches its end.
     */
    public static class MarkerRender {

    }

    public static class Render {
        public List<MarkerRender> markerRenders = new ArrayList<>();
    }

    public AlretroMapMarker(Context context, AirMapMarkerManager manager) {
        super(context, manager);
        // These run before any prop arrives. With hasCustomMarkerView true, updateMarkerIcon
        // leaves hasViewChanges set, so every later call applies the icon again.
        setTracksViewChanges(false);
        setHasCustomMarkerView(true);
        setRotation(.35f);

        if(mapMarkerBitmapFactory == null) {
            mapMarkerBitmapFactory = new MapMarkerBitmapFactory(context);
        }
    }

    /**
     * For "pin", topText and all four colours must be non-blank; a missing key counts as "". If
     * any of them is blank, the method returns without changing the icon, calling update or
     * recording a MarkerRender. bottomText may be blank. "search" loads the red_map_pin drawable,
     * and any other type keeps the current icon but still calls update(true). Example:
     * {type:"pin", topText:"A", topColour:"#000000"} with no bottomColour returns at the
     * bottomColour check.
     */
    public void setMarkerType(String markerType, ReadableMap map){
        Date dateStart = new Date();
        if("pin".equals(markerType)){
            String topText = map.hasKey("topText") ? map.getString("topText") : "";
            if(map.hasKey("isOrgOrFav")){
                isOrgOrFav = map.getBoolean("isOrgOrFav");
            }
            // isOrgOrFav is read before this check, so it changes even when the pin is rejected.
            if(Strings.isEmptyOrWhitespace(topText)) {return;}

            String bottomText = map.hasKey("bottomText") ? map.getString("bottomText") : "";
            String topColour = map.hasKey("topColour") ? map.getString("topColour") : "";
            if(Strings.isEmptyOrWhitespace(topColour)) {return;}

            String bottomColour = map.hasKey("bottomColour") ? map.getString("bottomColour") : "";
            if(Strings.isEmptyOrWhitespace(bottomColour)) {return;}

            String topBackgroundColour = map.hasKey("topBackgroundColour") ? map.getString("topBackgroundColour") : "";
            if(Strings.isEmptyOrWhitespace(topBackgroundColour)) {return;}

            String bottomBackgroundColour = map.hasKey("bottomBackgroundColour") ? map.getString("bottomBackgroundColour") : "";
            if(Strings.isEmptyOrWhitespace(bottomBackgroundColour)) {return;}

            // The colours go to Color.parseColor inside the factory, so a colour that is non-blank
            // but not recognised throws from there.
            Bitmap bitmap = mapMarkerBitmapFactory.createBitmap(R.layout.marker_template, topText, bottomText, topColour, bottomColour, topBackgroundColour, bottomBackgroundColour);
            setIconBitmap(bitmap);
        }
        else  if("search".equals(markerType)) {
            Log.d("TAG", "setMarkerType: ****unknown marker type " + markerType);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.red_map_pin);
            setIconBitmap(bitmap);
        }

        Date dateFinishedCreation = new Date();
        update(true);
        Date dateFinished = new Date();
        MarkerRender markerRender = new MarkerRender();
        double elapsedBitmapCreation = dateFinishedCreation.getTime() - dateStart.getTime();
        double elapsedTotalTime = dateFinished.getTime() - dateFinishedCreation.getTime();
        thisRender.markerRenders.add(markerRender);
    }

    /**
     * Does nothing unless hasViewChanges is set. Markers without a custom view clear the flag
     * after one update; custom-view markers keep it. Before addToMap, getMarker is null, so no
     * icon is applied.
     */
    @Override
    public void updateMarkerIcon() {
        if (!getHasViewChanges())  {
            return;
        }
        if(!getHasCustomMarkerView()){
            setHasViewChanges(false);
        }

        Marker marker = getMarker();
        if (marker != null) {
            marker.setIcon(getIcon());
        }
    }

    /**
     * Uses the stored bitmap when one exists, otherwise the default pin in the stored hue. A
     * factory that returns null therefore leads to the default pin.
     */
    private BitmapDescriptor getIcon() {
        Bitmap iconBitmap = getIconBitmap();
        if (iconBitmap != null) {
            return BitmapDescriptorFactory.fromBitmap(iconBitmap);
        }
        return BitmapDescriptorFactory.defaultMarker(getMarkerHue());
    }

    /**
     * The icon goes in through the options. With tracking off, active is computed as false, so
     * updateTracksViewChanges applies the icon again only if tracksViewChangesActive was true
     * before.
     */
    @Override
    public void addToMap(GoogleMap map) {
        setMarker(map.addMarker(getMarkerOptions()));
        updateTracksViewChanges();
    }

    /**
     * Acts only when the computed state differs from the stored flag; a switch to inactive applies
     * the icon once more.
     */
    private void updateTracksViewChanges() {
        boolean active = getTracksViewChanges() && getHasCustomMarkerView() && getMarker() != null;
        if (active == getTracksViewChangesActive()) return;
        setTracksViewChangesActive(active);
        if(!active){
            updateMarkerIcon();
        }
    }

    /**
     * Reuses the parent's stored options object when there is one, so any property that
     * fillMarkerOptions does not set keeps its earlier value on it.
     */
    @Override
    public MarkerOptions getMarkerOptions() {
        MarkerOptions options = _getMarkerOptions();
        if (options == null) {
            options = new MarkerOptions();
        }
        fillMarkerOptions(options);
        return options;
    }

    /**
     * Flat, not draggable and alpha 1 are fixed here; the anchor is applied only when anchorIsSet
     * is true.
     */
    private MarkerOptions fillMarkerOptions(MarkerOptions options) {
        options.position(getPosition());
        if(getAnchorIsSet()) {
            options.anchor(getAnchorX(), getAnchorY());
        }
        options.rotation(_getRotation());
        options.flat(true);
        options.draggable(false);
        options.zIndex(getZIndex());
        options.alpha(1);
        options.icon(getIcon());
        return options;
    }

    /**
     * Each accessor below wraps Field.get or Field.set on one private parent field and rethrows an
     * IllegalAccessException as a RuntimeException.
     */
    private boolean getTracksViewChangesActive() {
        try {
            Boolean x = (Boolean) tracksViewChangesActive.get(this);
            return x == null ? false : x.booleanValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setTracksViewChangesActive(Boolean value) {
        try {
            tracksViewChangesActive.set(this, value == null ? false : value.booleanValue());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean getTracksViewChanges() {
        try {
            Boolean x = (Boolean) tracksViewChanges.get(this);
            return x == null ? false : x.booleanValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private float getMarkerHue() {
        try {
            Float x = (Float) markerHue.get(this);
            return x == null ? 0.f : x.floatValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private float _getRotation() {
        try {
            Float x = (Float) rotation.get(this);
            return x == null ? 0.f : x.floatValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    private Bitmap getIconBitmap() {
        try {
            return (Bitmap)iconBitmap.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the bitmap directly and sets hasViewChanges, so the next updateMarkerIcon applies it
     * to the Marker.
     */
    @Override
    public void setIconBitmap(Bitmap bitmap) {
        try {
            iconBitmap.set(this, bitmap);
            setHasViewChanges(true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setHasCustomMarkerView(Boolean hasCustomMarkerView) {
        try {
            this.hasCustomMarkerView.set(this, hasCustomMarkerView == null ? false : hasCustomMarkerView.booleanValue());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean getHasViewChanges() {
        try {
            Boolean x = (Boolean) hasViewChanges.get(this);
            return x == null ? false : x.booleanValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setHasViewChanges(Boolean hasViewChanges) {
        try {
            this.hasViewChanges.set(this, hasViewChanges == null ? false : hasViewChanges.booleanValue());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean getHasCustomMarkerView() {
        try {
            Boolean x = (Boolean) hasCustomMarkerView.get(this);
            return x == null ? false : x.booleanValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stays null until addToMap stores the Marker that the map returns.
     */
    private Marker getMarker() {
        try {
            return (Marker) marker.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void setMarker(Marker value) {
        try {
            marker.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private MarkerOptions _getMarkerOptions() {
        try {
            return (MarkerOptions) markerOptions.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private LatLng getPosition() {
        try {
            return (LatLng) position.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean getAnchorIsSet() {
        try {
            Boolean x = (Boolean) anchorIsSet.get(this);
            return x == null ? false : x.booleanValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private float getAnchorX() {
        try {
            Float x = (Float) anchorX.get(this);
            return x == null ? 0.f : x.floatValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private float getAnchorY() {
        try {
            Float x = (Float) anchorY.get(this);
            return x == null ? 0.f : x.floatValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // org or favourite markers are drawn above the others
    private int getZIndex() {
        // Example: a stored zIndex of 3 gives 503 for an org or favourite marker and 3 otherwise;
        // a null value counts as 0.
        try {
            Integer zI = (Integer) zIndex.get(this);
            zI = zI == null ? 0 : zI;
            zI = isOrgOrFav ? zI + 500 : zI;
            return zI;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
