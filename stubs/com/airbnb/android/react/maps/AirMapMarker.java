/*
 * Stand-in for react-native-maps (com.airbnb.android.react.maps), which is built on Google Maps and
 * so cannot run without Google Play services: a marker. The app's subclass reads
 * and writes these private fields by reflection, so their names and types are kept.
 */
package com.airbnb.android.react.maps;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class AirMapMarker extends AirMapFeature {

    private MarkerOptions markerOptions;
    private Marker marker;
    private LatLng position;
    private float markerHue;
    private Bitmap iconBitmap;
    private int zIndex;
    private float rotation;
    private boolean tracksViewChanges = true;
    // Used only by the app's subclass.
    private boolean tracksViewChangesActive;
    private boolean hasCustomMarkerView;
    private boolean hasViewChanges;
    private boolean anchorIsSet;
    private float anchorX;
    private float anchorY;

    public AirMapMarker(Context context, AirMapMarkerManager markerManager) {
        super(context);
    }

    /**
     * Only stores the position, while the library's version also moves a marker that is already on
     * the map.
     */
    public void setCoordinate(ReadableMap coordinate) {
        position = new LatLng(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setTracksViewChanges(boolean tracksViewChanges) {
        this.tracksViewChanges = tracksViewChanges;
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
    }

    public void update(boolean updateIcon) {
        if (marker != null && updateIcon) {
            updateMarkerIcon();
        }
    }

    public void updateMarkerIcon() {
        if (marker != null) {
            marker.setIcon(iconBitmap != null ? BitmapDescriptorFactory.fromBitmap(iconBitmap) : BitmapDescriptorFactory.defaultMarker(markerHue));
        }
    }

    public MarkerOptions getMarkerOptions() {
        if (markerOptions == null) {
            markerOptions = new MarkerOptions();
        }
        // Fills only position, rotation and z-index, so the marker is added with no icon; the
        // library also sets the icon, anchor and other options.
        return markerOptions.position(position).rotation(rotation).zIndex(zIndex);
    }

    @Override
    public void addToMap(GoogleMap map) {
        marker = map.addMarker(getMarkerOptions());
    }

    @Override
    public Object getFeature() {
        return marker;
    }
}
