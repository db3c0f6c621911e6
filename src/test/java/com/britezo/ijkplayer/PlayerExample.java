/*
 * Runs the two ways a caller uses the player under Robolectric and prints what happens. First a
 * single IjkPlayerService with two named sources is shown in the activity for two seconds of
 * looper time, and its position and duration are printed before it is destroyed. Then a ViewPager
 * fed by PlayerPagerAdapter pages between the same two URLs, and each page's play state and
 * position are printed. Every caller callback goes to a proxy that only prints its name and
 * arguments.
 */
package com.britezo.ijkplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.britezo.ijkplayer.module.IControlPLayer;
import com.britezo.ijkplayer.module.IjkPlayerService;
import com.britezo.ijkplayer.module.PlayConfig;
import com.dorrobex.scrollview.britezo.IPlayerControl;
import com.dorrobex.scrollview.britezo.PlayerInfo;
import com.dorrobex.scrollview.britezo.PlayerPagerAdapter;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The caller's part, run under Robolectric: mvn -q test -Dtest=PlayerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    private static final String HD = "https://media.example/movie-hd.mp4";
    private static final String SD = "https://media.example/movie-sd.mp4";

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised with the activity before any player is built, as PlayerTestBase does too.
        UZResourcesIDFinder.init(activity);
        // MediaInfo(90000, 400): a 90 000 ms duration, with 400 ms until the source is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HD), new ShadowMediaPlayer.MediaInfo(90000, 400));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(90000, 400));

        JSONArray sources = new JSONArray()
                .put(new JSONObject().put("name", "HD").put("url", HD))
                .put(new JSONObject().put("name", "SD").put("url", SD));
        // Index 0 is the value the IControlPLayer callbacks pass back; both PlayConfig flags are
        // off.
        IjkPlayerService player = new IjkPlayerService(0, new PlayConfig(false, false));
        // Key 0 picks the first source, HD.
        View view = player.initVideoView(activity, "Example", sources, 0, printing(IControlPLayer.class));
        activity.setContentView(view);
        // Moves the main looper on 2000 ms, well past the 400 ms prepare delay.
        runClock(2000);
        System.out.println("player: position " + player.getCurrentPosition() + " of " + player.getDuration() + " ms");
        player.onDestroy();

        LinkedList<PlayerInfo> pages = new LinkedList<>();
        for (String url : new String[]{HD, SD}) {
            PlayerInfo page = new PlayerInfo();
            page.setUrl(url);
            pages.add(page);
        }
        PlayerPagerAdapter adapter = new PlayerPagerAdapter(activity, pages, printing(IPlayerControl.class));
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        // The pager's page changes go to the adapter's own listener.
        pager.setOnPageChangeListener(adapter.getOnPageChangeListener());
        activity.setContentView(pager);
        runClock(100);
        // videoStart is called after 100 ms of looper time, once the pager has had a pass to lay
        // out its pages.
        adapter.videoStart();
        runClock(1000);
        // Page 1 then gets 1000 ms of looper time before the loop prints both pages.
        pager.setCurrentItem(1);
        runClock(1000);
        for (int i = 0; i < pages.size(); i++) {
            System.out.println("page " + i + ": playing " + pages.get(i).getVideoView().isPlaying()
                    + ", position " + pages.get(i).getVideoView().getCurrentPosition() + " ms");
        }
    }

    private static void runClock(long ms) {
        // Robolectric runs the main looper's queued work for this much virtual time; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Prints each callback with its arguments.
    private static <T> T printing(Class<T> type) {
        // The handler returns null for every method, which fits void callbacks such as all of
        // IControlPLayer's.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(type.getSimpleName() + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return null;
        }));
    }
}
