/*
 * Stand-in for the module host SDK's UZResourcesIDFinder (the com.uzmap SDK is not served):
 * finds the ids of the app's own layouts, ids and drawables by name. The host hands it the app
 * context at start; here init(Context) does.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    // 0 when the app has no resource of that name and type.
    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
