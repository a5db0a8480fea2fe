package com.garteto.camera.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, to rate it or to update it: in the store app, or in the
 * browser where no store app is installed.
 */
public class MarketUtils {
    static final int STORE_APP = 1;

    public static void rateApp(Context context) {
        openUpdatePage(context, STORE_APP);
    }

    /** where: STORE_APP opens the store app (falling back to the web page), anything else the web page. */
    public static void openUpdatePage(Context context, int where) {
        String id = context.getPackageName();
        if (where == STORE_APP) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                return;
            } catch (ActivityNotFoundException e) {
                AppLog.logInfo("MarketUtils", "no store app, opening the web page");
            }
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
    }
}
