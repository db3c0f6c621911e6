/*
 * Stand-in for the module host SDK's UZUtility (the com.uzmap SDK is not served): dp to pixels,
 * and a local image file decoded to a bitmap.
 */
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.uzmap.pkg.uzcore.UZCoreUtil;

public class UZUtility {

    public static int dipToPix(int dip) {
        return UZCoreUtil.dipToPix(dip);
    }

    // null when the file is missing or is not an image.
    public static Bitmap getLocalImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
