/*
 * Robolectric tests of IjkPlayerService playback, run on the shadowed MediaPlayer that
 * ServiceTestBase collects. The tests cover preparing and auto play, keeping the screen on, pause
 * and seek limits, volume and speed, the picture size for each scaling mode, and caching a stream
 * to a local file. They also cover audio track switching, media meta info, and buffering,
 * completion and error callbacks. Each test shows the view, advances the clock, and then reads the
 * recorded calls to the control through lastArg and count. It also checks view visibilities and
 * the fields that EngineShadow keeps.
 */
package com.britezo.ijkplayer.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class PlaybackTest extends ServiceTestBase {

    @Test
    public void sourcePreparesAndPlaysAfterTheAutoPlayDelay() throws Exception {
        show(media("a", 60000));
        clock(PREPARE_MS);
        // The last argument of each callback is 7, the index the service was built with in
        // ServiceTestBase.
        assertEquals(7, lastArg("onPrepared"));
        // Being prepared does not count as a play click; the auto play fires exactly once within
        // the next 300 ms.
        assertEquals(0, count("clickPlayBtn"));
        clock(300);
        assertEquals(1, count("clickPlayBtn"));
        assertTrue(videoView().isPlaying());
        assertEquals(View.GONE, visibility("app_video_ll_bg"));
        assertEquals(View.GONE, visibility("app_video_loading"));
        // The duration is the 60000 ms given to media for this source.
        assertEquals(60000, player.getDuration());
        clock(1000);
        assertTrue(player.getCurrentPosition() >= 1000);
    }

    @Test
    public void videoKeepsTheScreenOnUntilDestroyedAndMusicDoesNot() throws Exception {
        show(media("a", 60000));
        clock(500);
        // A video keeps the screen on; onDestroy reports false and releases the engine, so it no
        // longer counts as prepared.
        assertEquals(true, lastArg("keepScreenOn"));
        player.onDestroy();
        assertEquals(false, lastArg("keepScreenOn"));
        assertFalse(engine().isPrepared());

        // A second service built with PlayConfig(true, false) records no keepScreenOn calls of its
        // own when shown and destroyed, so the count stays at the first player's two.
        player = new IjkPlayerService(7, new PlayConfig(true, false));
        show(media("b", 60000));
        player.onDestroy();
        assertEquals(2, count("keepScreenOn"));
    }

    @Test
    public void withAutoPlayOffTheSourceStaysPausedUnderTheCover() throws Exception {
        // With auto play off, the source prepares once but never starts, the position stays 0 and
        // the cover background stays visible.
        player.setAutoPlay(false);
        show(media("a", 60000));
        clock(1000);
        assertEquals(1, count("onPrepared"));
        assertFalse(videoView().isPlaying());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(View.VISIBLE, visibility("app_video_ll_bg"));
    }

    @Test
    public void pauseStartAndSeekClamping() throws Exception {
        show(media("a", 60000));
        clock(500);
        player.pause();
        assertFalse(videoView().isPlaying());
        assertEquals(1, count("clickPauseBtn"));
        // A seek inside the 60000 ms duration lands exactly on 30000.
        player.seekTo(30000);
        clock(10);
        assertEquals(30000, player.getCurrentPosition());
        // A target past the duration gives position 0 instead of being clamped to the end.
        player.seekTo(60001);
        clock(10);
        assertEquals(0, player.getCurrentPosition());
        player.seekTo(20000);
        // Of two seeks in a row, only the later one, -5, takes effect, and a negative target also
        // gives 0.
        player.seekTo(-5);
        clock(10);
        assertEquals(0, player.getCurrentPosition());
        player.start();
        clock(1000);
        assertTrue(videoView().isPlaying());
        // Two play clicks in all: one from auto play and one from start().
        assertEquals(2, count("clickPlayBtn"));
    }

    @Test
    public void muteBuildsAtVolumeZeroAndLevelsAreClampedTo0To100() throws Exception {
        // Mute is set before show, so the engine is created at volume 0.
        player.setMute(true);
        show(media("a", 60000));
        assertEquals(0f, engine().getLeftVolume(), 0);
        // Levels run from 0 to 100 and map to 0.0–1.0 on the engine: 150 clamps to 100 and gives
        // 1.0.
        player.setStreamVolume(150);
        assertEquals(1f, engine().getLeftVolume(), 0.001);
        // For two channels, 50 gives a left volume of 0.5, and -3 clamps to 0 on the right.
        player.setStreamVolume(50f, -3f);
        assertEquals(0.5f, engine().getLeftVolume(), 0.001);
        assertEquals(0f, engine().getRightVolume(), 0);
    }

    @Test
    public void speedReachesTheEngine() throws Exception {
        // The speed's name appears as the label text, and its value reaches setPlaybackParams,
        // which the shadow records.
        player.setDefaultSpeed(new JSONObject().put("name", "X1.5").put("speed", 1.5));
        show(media("a", 60000));
        assertEquals(1.5f, engine().speed, 0);
        assertEquals("X1.5", text("app_video_speed"));
        player.setSpeed(2f);
        assertEquals(2f, engine().speed, 0);
    }

    @Test
    public void scalingModesOneToSixSizeThePictureFromTheVideoSize() throws Exception {
        String url = media("a", 60000);
        show(url);
        // These are the expected picture sizes for a 100×100 video in a 400×200 box, one per mode.
        // Mode 1 fits the height (200×200) and mode 2 fills the width (400×400). Mode 3 keeps the
        // native size (100×100) and mode 4 stretches (400×200). Mode 5 uses 16:9 at height 200
        // (about 355.6, so 356) and mode 6 uses 4:3 (about 266.7, so 267).
        int[][] sizes = {{200, 200}, {400, 400}, {100, 100}, {400, 200}, {356, 200}, {267, 200}};
        for (int mode = 1; mode <= 6; mode++) {
            player.setScalingMode(mode);
            // Replaying the url makes a new MediaPlayer, so the newest one in the list belongs to
            // this mode.
            player.playUrl("Title", sources(url), 0, control);
            MediaPlayer mp = mediaPlayers.get(mediaPlayers.size() - 1);
            // Reads the listener from the MediaPlayer's private field, then fires a 100×100 size
            // change by hand so that a measure follows.
            MediaPlayer.OnVideoSizeChangedListener sizeListener = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
            sizeListener.onVideoSizeChanged(mp, 100, 100);
            videoView().measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            // The picture is the video view's first child, measured inside an exact 400×200 spec.
            View picture = videoView().getChildAt(0);
            assertArrayEquals("mode " + mode, sizes[mode - 1], new int[]{picture.getMeasuredWidth(), picture.getMeasuredHeight()});
        }
    }

    @Test
    public void localCacheSavesTheStreamAndPlaysTheSavedFileNextTime() throws Exception {
        byte[] body = "picture and sound".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port. The handler records each request's Referer
        // header and sends the body in one response.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> referers = new ArrayList<>();
        server.createContext("/v.mp4", exchange -> {
            referers.add(exchange.getRequestHeaders().getFirst("Referer"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            // The shadow needs media info for this data source to be able to prepare it.
            ShadowMediaPlayer.addMediaInfo(toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, PREPARE_MS));
            File dir = new File(activity.getCacheDir(), "videos");
            player.setLocalCache(true);
            player.setLocalCachePath(dir.getPath());
            player.setHeaders(new JSONObject().put("Referer", "https://app.example/"));
            show(url);
            // The first play streams straight from the url while the copy is written in the
            // background.
            assertEquals(toDataSource(url), engine().getDataSource());
            File[] saved = null;
            // Polls up to 100 × 50 ms = 5 s for a finished file. Names ending in ".part" are
            // skipped so that a file still being written is not counted.
            for (int i = 0; i < 100 && (saved == null || saved.length == 0); i++) {
                Thread.sleep(50);
                saved = dir.listFiles((d, name) -> !name.endsWith(".part"));
            }
            assertEquals(1, saved.length);
            assertArrayEquals(body, Files.readAllBytes(saved[0].toPath()));
            // Exactly one request reached the server, and it carried the Referer given through
            // setHeaders.
            assertEquals(Arrays.asList("https://app.example/"), referers);

            String file = saved[0].getAbsolutePath();
            // The saved file needs its own media info, and the second playUrl with the same url
            // must take that file as its data source.
            ShadowMediaPlayer.addMediaInfo(toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, PREPARE_MS));
            player.playUrl("Title", sources(url), 0, control);
            assertEquals(toDataSource(file), engine().getDataSource());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void audioTrackSwitchIsRefusedWithOneTrackAndDoneWithTwo() throws Exception {
        String one = media("one", 60000);
        String two = media("two", 60000);
        // Source "one" gets one video track and one audio track; source "two" gets one video track
        // and two audio tracks.
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        ShadowMediaExtractor.addTrack(toDataSource(one), video, new byte[0]);
        ShadowMediaExtractor.addTrack(toDataSource(one), audio, new byte[0]);
        ShadowMediaExtractor.addTrack(toDataSource(two), video, new byte[0]);
        ShadowMediaExtractor.addTrack(toDataSource(two), audio, new byte[0]);
        ShadowMediaExtractor.addTrack(toDataSource(two), audio, new byte[0]);
        show(one);
        clock(500);
        // The test expects 1 here and 2 for the two-audio source, and it expects a switch to be
        // refused while only one audio track exists.
        assertEquals(1, player.getAudioTrack());
        assertFalse(player.setAudioTrack(1, 1));

        player.playUrl("Title", sources(two), 0, control);
        clock(500);
        assertEquals(2, player.getAudioTrack());
        // Arguments (3, 2) are refused and leave the engine's track at -1, while (2, 2) selects
        // extractor track 2.
        assertFalse(player.setAudioTrack(3, 2));
        assertEquals(-1, engine().selectedTrack);
        assertTrue(player.setAudioTrack(2, 2));
        assertEquals(2, engine().selectedTrack);

        // The meta bundle carries the duration and a streams list in extractor order: index 0 is
        // the video, and index 2 is the second audio track.
        Bundle meta = player.getMediaMetaInfo();
        assertEquals(60000, meta.getLong("duration"));
        ArrayList<Bundle> streams = meta.getParcelableArrayList("streams");
        assertEquals("video", streams.get(0).getString("type"));
        assertEquals("audio/mp4a-latm", streams.get(2).getString("format"));
    }

    @Test
    public void completionErrorAndBufferingReachTheCaller() throws Exception {
        // Loop is turned off; the test then expects completion to be reported after the 3000 ms
        // clip ends.
        player.setLoop(false);
        String url = "https://media.example/short.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, PREPARE_MS);
        // The buffer underrun starts 1000 ms into playback and lasts 500 ms. So 1100 ms after
        // preparing, buffering has started and the spinner shows; 600 ms later it has ended and
        // the spinner hides.
        info.scheduleBufferUnderrunAtOffset(1000, 500);
        ShadowMediaPlayer.addMediaInfo(toDataSource(url), info);
        show(url);
        clock(PREPARE_MS + 1100);
        assertEquals(7, lastArg("bufferingStart"));
        assertEquals(View.VISIBLE, visibility("app_video_loading"));
        clock(600);
        assertEquals(7, lastArg("bufferingEnd"));
        assertEquals(View.GONE, visibility("app_video_loading"));
        clock(3000);
        assertEquals(7, lastArg("playerCompletion"));
        assertEquals(View.VISIBLE, visibility("app_video_ll_bg"));

        String broken = "https://media.example/broken.mp4";
        info = new ShadowMediaPlayer.MediaInfo(3000, PREPARE_MS);
        // The error fires 500 ms into the broken clip; the error callback then carries index 7 and
        // the cover background comes back.
        info.scheduleErrorAtOffset(500, 1, 0);
        ShadowMediaPlayer.addMediaInfo(toDataSource(broken), info);
        player.playUrl("Title", sources(broken), 0, control);
        clock(PREPARE_MS + 1000);
        assertEquals(7, lastArg("playerErrorEnd"));
        assertEquals(View.VISIBLE, visibility("app_video_ll_bg"));
    }
}
