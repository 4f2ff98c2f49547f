/*
 * Scales dp by the display density and rounds, so 3 dp at density 1.5 gives Math.round(4.5) = 5
 * px.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
