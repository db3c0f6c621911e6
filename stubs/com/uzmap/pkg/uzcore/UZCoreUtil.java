/*
 * Stand-in for the module host SDK's UZCoreUtil (the com.uzmap SDK is not served): converts
 * between dp and pixels at the screen's density.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {

    public static int dipToPix(int dip) {
        return Math.round(dip * density());
    }

    public static int pixToDip(int pix) {
        return Math.round(pix / density());
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
