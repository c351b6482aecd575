/*
 * Renders a marker layout into a Bitmap and caches each result in a static map that every instance
 * shares. createBitmap first looks in the cache by a key built from its six strings. On a miss it
 * inflates the layout and sets text, text colour and background tint on whichever of the topText
 * and bottomText views exist, and may swap the triangle drawable. It then measures and lays out
 * the layout at its natural size and returns the view's drawing cache.
 */
package com.alretro.alretro.react.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alretro.alretro.R;

import java.util.HashMap;
import java.util.Map;

public class MapMarkerBitmapFactory {
    private Context context;

    /**
     * Gains one entry for each distinct combination of the six strings; this class never removes
     * entries.
     */
    public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    public MapMarkerBitmapFactory(Context context) {
        this.context = context;
    }

    public Bitmap createBitmap(int markerLayoutId, String topText, String bottomText, String topColour, String bottomColour, String topBackgroundColour, String bottomBackgroundColour){

        // The key is the six strings joined by NUL characters, so texts split differently give
        // different keys; a null part shows up as "null".
        String uniqueBitmapId = topText + "\0" + bottomText + "\0" + topColour + "\0" + bottomColour + "\0" + topBackgroundColour + "\0" + bottomBackgroundColour;

        // Example: two markers with the same six strings get the same key, so the second call
        // returns the first Bitmap object without inflating.
        if(bitmapCache.containsKey(uniqueBitmapId)){
            return bitmapCache.get(uniqueBitmapId);
        }
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Returns null without caching; AlretroMapMarker then shows the default pin.
            if(inflater == null){ return null; }
            // Inflated with no parent, so the root view's layout_ attributes are not turned into
            // layout params.
            ViewGroup markerLayout = (ViewGroup) inflater.inflate(
                    markerLayoutId, null);
            if (markerLayout.findViewById(R.id.topText) != null) {
                TextView markerTopText = markerLayout.findViewById(R.id.topText);
                markerTopText.setText(topText);
                // Color.parseColor throws IllegalArgumentException for a colour string it does not
                // recognise; the catch below logs the error and rethrows it.
                markerTopText.setTextColor(Color.parseColor(topColour));
                markerTopText.getBackground().setColorFilter(Color.parseColor(topBackgroundColour), PorterDuff.Mode.SRC);
            }
            if (markerLayout.findViewById(R.id.bottomText) != null) {
                TextView markerBottomText = markerLayout.findViewById(R.id.bottomText);
                markerBottomText.setText(bottomText);
                markerBottomText.setTextColor(Color.parseColor(bottomColour));
                if(bottomText == null || bottomText.isEmpty()){
                    // Changed before measuring, so a null or empty bottom text makes this label 17
                    // high in the bitmap.
                    markerBottomText.getLayoutParams().height = 17;
                }
                markerBottomText.getBackground().setColorFilter(Color.parseColor(bottomBackgroundColour), PorterDuff.Mode.SRC);
            }
            if(markerLayout.findViewById(R.id.triangle) != null){
                // contentEquals is case-sensitive, so only this exact string switches to
                // triangle_grey; any other colour keeps the triangle from the layout.
                if(bottomBackgroundColour.contentEquals("#DBE3E7")){ // grey color
                    ImageView markerTriangle = markerLayout.findViewById(R.id.triangle);
                    int triangleDrawableId = context.getResources().getIdentifier("triangle_grey","drawable",context.getPackageName());
                    markerTriangle.setImageDrawable(ContextCompat.getDrawable(context,triangleDrawableId));
                }
            }
            markerLayout.setDrawingCacheEnabled(true);
            // UNSPECIFIED lets the layout take its natural size, and layout() must apply that size
            // before the drawing cache can be built.
            markerLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(),
                    markerLayout.getMeasuredHeight());
            markerLayout.buildDrawingCache();
            Bitmap out = markerLayout.getDrawingCache();
            bitmapCache.put(uniqueBitmapId, out);
            return out;
        }
        catch(Exception ex){
            // Logs the layout id and the message, then rethrows, so nothing is cached for this
            // key.
            Log.d("TAG", "layout id is: " + markerLayoutId);
            Log.d("TAG", ex.getMessage());
            throw ex;
        }
    }
}
