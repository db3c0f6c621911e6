/*
 * Each test gets a fresh IjkPlayerService with index 7 and a recording IControlPLayer, and every
 * shadowed MediaPlayer created is collected in the order it was made. The newest engine is the one
 * the current source plays on. The helpers build a source list from urls, show the service's view
 * as the activity content, and find child views by their string ids.
 */
package com.britezo.ijkplayer.module;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.TextView;

import com.britezo.ijkplayer.PlayerTestBase;
import com.britezo.ijkplayer.widget.BDCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * An IjkPlayerService with index 7, built as a caller builds it, and the media players that its
 * engines run on.
 */
@Config(shadows = ServiceTestBase.EngineShadow.class)
public abstract class ServiceTestBase extends PlayerTestBase {

    /** The media player shadow, keeping also the speed and the track that the engine sets. */
    @Implements(MediaPlayer.class)
    public static class EngineShadow extends ShadowMediaPlayer {
        /**
         * Stays at 1 until the engine calls setPlaybackParams.
         */
        float speed = 1f;
        /**
         * Stays at -1 until the engine calls selectTrack, so -1 means no track was ever selected.
         */
        int selectedTrack = -1;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }

        @Implementation
        protected void selectTrack(int index) {
            selectedTrack = index;
        }
    }

    protected IjkPlayerService player;
    protected IControlPLayer control;
    /**
     * Both lists grow together in the create listener, so equal indexes refer to the same player.
     */
    protected final List<EngineShadow> engines = new ArrayList<>();
    protected final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void setUpPlayer() {
        player = new IjkPlayerService(7, new PlayConfig(false, false));
        control = recorder(IControlPLayer.class);
        // The cast holds because the @Config on this class installs EngineShadow as the
        // MediaPlayer shadow.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            mediaPlayers.add(mp);
            engines.add((EngineShadow) shadow);
        });
    }

    protected static JSONArray sources(String... urls) throws JSONException {
        JSONArray sources = new JSONArray();
        for (int i = 0; i < urls.length; i++) {
            // Sources are named Q0, Q1 and so on, in the order the urls are given.
            sources.put(new JSONObject().put("name", "Q" + i).put("url", urls[i]));
        }
        return sources;
    }

    protected View show(String... urls) throws JSONException {
        View view = player.initVideoView(activity, "Title", sources(urls), 0, control);
        // Setting the view as content attaches it to the activity, so lookups by id and layout
        // work afterwards.
        activity.setContentView(view);
        return view;
    }

    protected EngineShadow engine() {
        // Throws IndexOutOfBoundsException if no MediaPlayer has been created yet.
        return engines.get(engines.size() - 1);
    }

    protected BDCloudVideoView videoView() {
        return (BDCloudVideoView) player.findViewByIdPublic("surfaceView");
    }

    protected int visibility(String id) {
        return player.findViewByIdPublic(id).getVisibility();
    }

    protected String text(String id) {
        return ((TextView) player.findViewByIdPublic(id)).getText().toString();
    }
}
