/*
 * Drives IjkPlayerService's controls through its views, which are found by resource name with
 * findViewByIdPublic, and checks both the views and the calls the recording caller gets. Each test
 * builds the player with ServiceTestBase's show, sources and control, lets 500 ms pass for the 100
 * ms prepare, and then clicks, taps, slides or sends accelerometer events. The callbacks checked
 * here arrive with index 7. The tests cover the three layouts, source switching and the url list,
 * the quality and speed menus, bar visibility, the lock, the full and back buttons, gestures and
 * orientation.
 */
package com.britezo.ijkplayer.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ControlsTest extends ServiceTestBase {

    private View view;

    private void showPlaying(String... urls) throws Exception {
        view = show(urls);
        // 500 ms is five prepare delays, well past the point where the source is prepared.
        clock(500);
    }

    private void click(String id) {
        player.findViewByIdPublic(id).performClick();
    }

    private int drawable(String id) {
        // The resource id the ImageView's drawable was made from, comparable with
        // UZResourcesIDFinder ids.
        return shadowOf(((ImageView) player.findViewByIdPublic(id)).getDrawable()).getCreatedFromResId();
    }

    private TextView menuRow(String menu, int row) {
        // Row n is child 2n, so children at odd positions are skipped.
        return (TextView) ((ViewGroup) player.findViewByIdPublic(menu)).getChildAt(row * 2);
    }

    @Test
    public void buildsEachOfTheThreeLayouts() throws Exception {
        String a = media("a", 60000);
        showPlaying(a);
        assertNotNull(player.findViewByIdPublic("app_video_top_box"));
        assertNotNull(player.findViewByIdPublic("app_video_loading"));

        // Without default buttons there is neither a loading view nor a fast-forward box, yet the
        // source still plays.
        player.setDefaultBtn(false);
        player.playUrl("Title", sources(a), 0, control);
        clock(500);
        assertNull(player.findViewByIdPublic("app_video_loading"));
        assertNull(player.findViewByIdPublic("app_video_fastForward_box"));
        assertTrue(videoView().isPlaying());

        // With touch on and no default buttons, the fast-forward box is back but the loading view
        // is still absent.
        player.setNoDefaultBtnTouch(true);
        player.playUrl("Title", sources(a), 0, control);
        clock(500);
        assertNull(player.findViewByIdPublic("app_video_loading"));
        assertNotNull(player.findViewByIdPublic("app_video_fastForward_box"));
        assertTrue(videoView().isPlaying());
    }

    @Test
    public void playUrlReplacesTheViewAndAnOutOfRangeKeyFallsBackToSourceZero() throws Exception {
        String a = media("a", 60000);
        String b = media("b", 60000);
        showPlaying(a);
        // Key 5 is outside the two sources, so source 0 (b) plays and the quality label reads Q0.
        View next = player.playUrl("Title", sources(b, a), 5, control);
        assertNotSame(view, next);
        // The engine from the first view is no longer prepared after playUrl.
        assertFalse(engines.get(0).isPrepared());
        assertEquals(toDataSource(b), engine().getDataSource());
        assertEquals("Q0", text("app_video_qingxidu"));
    }

    @Test
    public void updateUrlDatasRefusesAnotherLength() throws Exception {
        String a = media("a", 60000);
        String b = media("b", 60000);
        String c = media("c", 60000);
        showPlaying(a, b);
        // A list of another length is refused and the old urls stay, so index 1 still plays b.
        assertFalse(player.updateUrlDatas(sources(c)));
        player.selectVrView(1, control);
        assertEquals(toDataSource(b), engine().getDataSource());
        // A list of the same length is accepted, so index 1 now plays c.
        assertTrue(player.updateUrlDatas(sources(a, c)));
        player.selectVrView(1, control);
        assertEquals(toDataSource(c), engine().getDataSource());
    }

    @Test
    public void qualityMenuListsAtMostFourSourcesAndASwitchResumesAtTheCachedPosition() throws Exception {
        String a = media("a", 60000);
        showPlaying(a, media("b", 60000), media("c", 60000), media("d", 60000), media("e", 60000));
        click("app_video_qingxidu");
        assertEquals(View.VISIBLE, visibility("qingxud_box"));
        assertEquals(View.VISIBLE, visibility("menu_view"));
        assertEquals(View.GONE, visibility("speed_view"));
        // Five sources are given; row 3, the fourth, is visible and reads Q3.
        assertEquals(View.VISIBLE, menuRow("menu_view", 3).getVisibility());
        assertEquals("Q3", menuRow("menu_view", 3).getText().toString());
        menuRow("menu_view", 2).performClick();
        // Clicking row 2 reports index 7 and position 2.
        assertArrayEquals(new Object[]{7, 2}, callArgs.get(calls.lastIndexOf("onSelectQingxidu")));

        player.seekTo(30000);
        clock(10);
        // The cached 30 000 ms is where the switch to source 2 resumes, within 50 ms, after
        // PREPARE_MS, and the switch reports one more clickPlayBtn.
        player.setCurrentTimeCache();
        int plays = count("clickPlayBtn");
        player.selectVrView(2, control);
        clock(PREPARE_MS);
        assertEquals(plays + 1, count("clickPlayBtn"));
        assertTrue(videoView().isPlaying());
        assertEquals(30000, player.getCurrentPosition(), 50);

        // With two sources only rows 0 and 1 are visible, and menu_line2 is hidden.
        player.playUrl("Title", sources(a, a), 0, control);
        click("app_video_qingxidu");
        assertEquals(View.VISIBLE, menuRow("menu_view", 1).getVisibility());
        assertEquals(View.GONE, menuRow("menu_view", 2).getVisibility());
        assertEquals(View.GONE, visibility("menu_line2"));
    }

    @Test
    public void speedMenuComesFromSpeedDatasOrTheFixedList() throws Exception {
        // Two entries: Slow at 0.5, and Fast with no speed. Clicking Fast still sets engine speed
        // 1.25.
        player.setSpeedDatas(new JSONArray()
                .put(new JSONObject().put("name", "Slow").put("speed", 0.5))
                .put(new JSONObject().put("name", "Fast")));
        showPlaying(media("a", 60000));
        click("app_video_speed");
        assertEquals(View.VISIBLE, visibility("speed_view"));
        assertEquals(View.GONE, visibility("menu_view"));
        assertEquals("Slow", text("speed_item0"));
        assertEquals(View.VISIBLE, visibility("speed_line1"));
        // With only two entries, divider 1 shows while item 2 and divider 3 are hidden.
        assertEquals(View.GONE, visibility("speed_item2"));
        assertEquals(View.GONE, visibility("speed_line3"));
        click("speed_item1");
        assertEquals(1.25f, engine().speed, 0);
        assertEquals("Fast", text("app_video_speed"));
        // Choosing a speed also closes the menu box.
        assertEquals(View.GONE, visibility("qingxud_box"));

        // With speedDatas null the fixed list is used: item 2 reads X1.5, and item 3 sets speed 2
        // and labels the button X2.0.
        player.setSpeedDatas(null);
        player.playUrl("Title", sources(media("b", 60000)), 0, control);
        assertEquals("X1.5", text("speed_item2"));
        click("speed_item3");
        assertEquals(2f, engine().speed, 0);
        assertEquals("X2.0", text("app_video_speed"));
    }

    @Test
    public void tapShowsAndHidesTheBarsByFullscreenSmallWindowAndLive() throws Exception {
        showPlaying(media("a", 60000), media("b", 60000));
        // In the small window a tap shows both bars, the full button and the seek row, but neither
        // the lock nor the quality button.
        tap(view, 100, 100);
        assertEquals(7, lastArg("onSingleTapUp"));
        assertEquals(View.VISIBLE, visibility("ll_bottom_bar"));
        assertEquals(View.VISIBLE, visibility("app_video_top_box"));
        assertEquals(View.GONE, visibility("app_video_lock"));
        assertEquals(View.GONE, visibility("app_video_qingxidu"));
        assertEquals(View.VISIBLE, visibility("app_video_full"));
        assertEquals(View.VISIBLE, visibility("app_video_ll_seek"));
        // A second tap hides both bars again.
        tap(view, 100, 100);
        assertEquals(View.GONE, visibility("ll_bottom_bar"));
        assertEquals(View.GONE, visibility("app_video_top_box"));

        // Fullscreen shows the lock and the quality button, hides speed, and gives the full button
        // the small icon; after 5000 ms without touch the bottom bar hides and onHideTopButton
        // fires.
        player.syncScreenFullState(true);
        assertEquals(7, lastArg("onShowTopButton"));
        assertEquals(View.VISIBLE, visibility("app_video_lock"));
        assertEquals(View.VISIBLE, visibility("app_video_qingxidu"));
        assertEquals(View.GONE, visibility("app_video_speed"));
        assertEquals(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_small"), drawable("app_video_full"));
        clock(5000);
        assertEquals(View.GONE, visibility("ll_bottom_bar"));
        assertEquals(7, lastArg("onHideTopButton"));

        // For live, the seek row is INVISIBLE, so it keeps its space, and app_video_lift is gone.
        player.setUiLive(true);
        tap(view, 100, 100);
        assertEquals(View.VISIBLE, visibility("ll_bottom_bar"));
        assertEquals(View.INVISIBLE, visibility("app_video_ll_seek"));
        assertEquals(View.GONE, visibility("app_video_lift"));
    }

    @Test
    public void lockLeavesOnlyTheLockIconAndSwallowsTapsAndGestures() throws Exception {
        // Gestures are also on outside fullscreen for this test.
        player.setSmallOpenGesture(true);
        showPlaying(media("a", 60000));
        player.syncScreenFullState(true);
        // Locking swaps the lock icon and hides the bottom bar, leaving the lock icon as the
        // visible control.
        click("app_video_lock");
        assertEquals(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_landscape_screen_off_normal"), drawable("app_video_lock"));
        assertEquals(View.VISIBLE, visibility("app_video_lock"));
        assertEquals(View.GONE, visibility("ll_bottom_bar"));
        tap(view, 100, 100);
        // While locked, a tap only toggles the lock icon, here to INVISIBLE, and reaches no
        // caller.
        assertEquals(View.INVISIBLE, visibility("app_video_lock"));
        doubleTap(view, 100, 100);
        assertEquals(0, count("onSingleTapUp"));
        assertEquals(0, count("onDoubleTap"));
        long position = player.getCurrentPosition();
        // A horizontal slide while locked leaves the position within 20 ms of where it was.
        slide(view, 10, 200, 300, 200);
        clock(10);
        assertEquals(position, player.getCurrentPosition(), 20);

        // After leaving fullscreen the double tap is reported to the caller again.
        player.syncScreenFullState(false);
        doubleTap(view, 100, 100);
        assertEquals(7, lastArg("onDoubleTap"));
    }

    @Test
    public void fullAndBackButtonsReachTheCaller() throws Exception {
        player.setBackBtn(true);
        showPlaying(media("a", 60000));
        // The full button reports the fullscreen state it switches to: true first, then false. The
        // back click in between reports true.
        click("app_video_full");
        assertArrayEquals(new Object[]{7, true}, callArgs.get(calls.lastIndexOf("clickFullBtn")));
        click("app_video_finish");
        assertArrayEquals(new Object[]{7, true}, callArgs.get(calls.lastIndexOf("clickBackBtn")));
        click("app_video_full");
        assertArrayEquals(new Object[]{7, false}, callArgs.get(calls.lastIndexOf("clickFullBtn")));
    }

    @Test
    public void slidesSeekWithinTheCapAndSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        player.setSmallOpenGesture(true);
        showPlaying(media("long", 300000));
        // Paused at 0, so the slide's target can be checked exactly.
        player.pause();
        player.seekTo(0);
        clock(10);
        int width = view.getWidth();
        int height = view.getHeight();
        // Half the view width to the right gives +50 s on this 300 000 ms source, and the position
        // lands at exactly 50 000 ms.
        slide(view, width * 0.25f, height / 2f, width * 0.75f, height / 2f);
        assertEquals("+50s", text("app_video_fastForward"));
        assertEquals("00:50/", text("app_video_fastForward_target"));
        assertEquals("05:00", text("app_video_fastForward_all"));
        clock(10);
        assertEquals(50000, player.getCurrentPosition());
        // The seek box is gone within 500 ms after the slide.
        clock(500);
        assertEquals(View.GONE, visibility("app_video_fastForward_box"));

        // A half-height vertical slide on the right sets the text to 95% and the engine volume to
        // 0.95.
        slide(view, width * 0.75f, height * 0.25f, width * 0.75f, height * 0.75f);
        assertEquals("95%", text("app_video_volume"));
        assertEquals(0.95f, engine().getLeftVolume(), 0.001);
        // Starting from stream volume 0, the same slide shows off and the muted icon.
        player.setStreamVolume(0);
        slide(view, width * 0.75f, height * 0.25f, width * 0.75f, height * 0.75f);
        assertEquals("off", text("app_video_volume"));
        assertEquals(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_volume_off_white_36dp"), drawable("app_video_volume_icon"));

        ContentResolver settings = activity.getContentResolver();
        // Brightness starts at 100 in automatic mode. A slide on the left writes 105, switches the
        // mode to manual and shows 105/255, which is 41%.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        slide(view, width * 0.25f, height * 0.75f, width * 0.25f, height * 0.25f);
        assertEquals(105, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals("41%", text("app_video_brightness"));
    }

    @Test
    public void orientationTurnsBecomeLandscapeCallsOnlyInFullscreen() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        showPlaying(media("a", 60000));
        // Gravity vectors of 9.8 along +x, -x and +y.
        float[] topLeft = {9.8f, 0, 0};
        float[] topRight = {-9.8f, 0, 0};
        float[] upright = {0, 9.8f, 0};

        // Outside fullscreen a turn gives no landscape call.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, topLeft).build());
        clock(10);
        assertEquals(0, count("landscapeRight"));

        player.syncScreenFullState(true);
        // Two identical events give one landscapeLeft, because a repeated orientation is reported
        // only once.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, topRight).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, topRight).build());
        clock(10);
        assertEquals(1, count("landscapeLeft"));
        // Passing through upright first lets the next turn count.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, upright).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, topLeft).build());
        clock(10);
        assertEquals(1, count("landscapeRight"));

        // After a source switch and going fullscreen again, turns are still reported.
        player.selectVrView(0, control);
        player.syncScreenFullState(true);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, topRight).build());
        clock(10);
        assertEquals(2, count("landscapeLeft"));
    }
}
