/*
 * Shared setup for the player tests. Each test gets a new Activity with UZResourcesIDFinder
 * initialised; media registers a URL with ShadowMediaPlayer, and clock moves the main looper on.
 * tap, doubleTap and slide send touch events straight to a view. recorder makes a proxy for any
 * callback interface that appends each call to two parallel lists, which count and lastArg read
 * back.
 */
package com.britezo.ijkplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * An Activity with the host's resource finder set up, sources registered with the media player
 * shadow, the main looper's clock, touches, and a recording caller.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {

    /**
     * The prepare delay given to every media() source; tests wait this long after switching
     * sources.
     */
    protected static final int PREPARE_MS = 100;

    protected Activity activity;
    /**
     * calls and callArgs grow together, so an index in one matches the same call in the other.
     */
    protected final List<String> calls = new ArrayList<>();
    protected final List<Object[]> callArgs = new ArrayList<>();

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UZResourcesIDFinder.init(activity);
    }

    protected static String media(String name, int durationMs) {
        String url = "https://media.example/" + name + ".mp4";
        // The URL only needs to be registered, not reachable; each one gets the given duration and
        // PREPARE_MS to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, PREPARE_MS));
        return url;
    }

    protected static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A caller that records each callback's name and arguments. */
    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is stored as given, which is null for a method without parameters.
            calls.add(method.getName());
            callArgs.add(args);
            return null;
        }));
    }

    protected int count(String call) {
        // Counts every call with that name since the test started; the lists are never cleared.
        return Collections.frequency(calls, call);
    }

    protected Object lastArg(String call) {
        // The first argument of the latest call with that name. A name never called gives index
        // -1, and get then throws.
        return callArgs.get(calls.lastIndexOf(call))[0];
    }

    protected static void tap(View view, float x, float y) {
        // Both events share the down time, and the up comes 50 ms later on the event clock; no
        // looper time passes.
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
    }

    protected static void doubleTap(View view, float x, float y) {
        tap(view, x, y);
        // The clock has not moved, so the second down lands 50 ms after the first up, close enough
        // to count as a double tap.
        long down = SystemClock.uptimeMillis() + 100;
        touch(view, down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view, down, down + 50, MotionEvent.ACTION_UP, x, y);
    }

    protected static void slide(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        // One MOVE straight to the end point 200 ms after down, then UP at the same point 50 ms
        // later.
        touch(view, down, down + 200, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, down, down + 250, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        // metaState is 0. The event is recycled after dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
