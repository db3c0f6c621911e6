package com.britezo.ijkplayer.module;

import android.app.Activity;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Watches the device orientation and tells the handler when the device turns to landscape:
 * message 1 with its top to the left (sensor about 270 degrees, Surface.ROTATION_90), message 3
 * with its top to the right (about 90 degrees, Surface.ROTATION_270), once per change.
 */
public class OrientationSensorUtils {

    private final Handler mHandler;
    private final OrientationEventListener mListener;
    /**
     * Starts outside every Surface rotation, so the first landscape reading after creation is
     * always sent.
     */
    private int mRotation = -1;

    public OrientationSensorUtils(Activity activity, Handler handler) {
        mHandler = handler;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rotation = Surface.ROTATION_0;
                // Outside these two open ranges, including upside down and the exact boundaries,
                // the device counts as ROTATION_0, which sends nothing.
                if (orientation > 225 && orientation < 315) {
                    rotation = Surface.ROTATION_90;
                } else if (orientation > 45 && orientation < 135) {
                    rotation = Surface.ROTATION_270;
                }
                // Repeated readings in one range are dropped; a pass through ROTATION_0 lets the
                // same side be sent again.
                if (rotation == mRotation) {
                    return;
                }
                mRotation = rotation;
                if (rotation == Surface.ROTATION_90) {
                    mHandler.sendEmptyMessage(1);
                } else if (rotation == Surface.ROTATION_270) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        };
    }

    /**
     * Readings arrive only between this and destory.
     */
    public void onResume() {
        mListener.enable();
    }

    public void destory() {
        mListener.disable();
    }
}
