/*
 * Reads width and height in pixels from the context's display metrics, and converts dp to pixels
 * through TypedValue using those same metrics.
 */
package com.bravemex.android.core.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen size and unit conversion from the context's display metrics.
 */
public class DisplayUtils {

    public static int getDisplayWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(final Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest.
     */
    public static int getPixel(final Context context, final float dp) {
        // applyDimension multiplies by the display density: with density 1.5, 3 dp gives 4.5,
        // which Math.round makes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
