/*
 * Both methods read the display metrics of the context's resources on each call.
 */
package com.jalririo.app.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class L {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int d2p(Context context, float dp) {
        // The result is rounded to the nearest pixel: 10 dp at density 1.5 gives 15.0 + 0.5, cast
        // to 15, and 3 dp gives 4.5 + 0.5, cast to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
