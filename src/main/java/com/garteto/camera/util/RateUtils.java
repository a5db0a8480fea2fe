package com.garteto.camera.util;

import android.content.Context;

/**
 * Sends the user to the app's store page to rate it (see MarketUtils).
 */
public class RateUtils {

    public static void goToRate(Context context) {
        MarketUtils.rateApp(context);
    }

    public static void showRating(Context context) {
        MarketUtils.rateApp(context);
    }
}
