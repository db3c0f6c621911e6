/*
 * Plays one source at a time through an IjkMediaPlayer that draws on a child SurfaceView. Headers,
 * options, the live flag, looping, volume, speed and caching are kept in fields, so each new
 * engine that setVideoPath creates gets them. start and seekTo calls made before the engine is
 * prepared are stored and replayed by the prepared listener, and pause drops a stored start. The
 * surface callbacks attach or detach the display whenever the surface comes or goes. onMeasure
 * sizes the SurfaceView from the video size that the size-changed listener reports and from the
 * aspect mode. Engine events go through private listeners that forward them to the ones the caller
 * set.
 */
package com.britezo.ijkplayer.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video view: a SurfaceView for the picture and one IjkMediaPlayer for each source. start,
 * pause and seekTo that come before the source is prepared are applied once it is.
 */
public class BDCloudVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Null before the first setVideoPath and after release. getMediaMetaInfo, getAudioTrack and
     * setAudioTrack call it without a null check, so they need a source to be set first.
     */
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Set only by the prepared listener and cleared by release. While it is false, duration and
     * position read 0 and isPlaying reads false.
     */
    private boolean isPrepared = false;
    /**
     * A start asked for before prepare. The prepared listener uses it once; pause and stopPlayback
     * clear it.
     */
    private boolean isStartWhenPrepared = false;
    /**
     * The seek target held until prepare. 0 means no seek, so a pending seek to exactly 0 is not
     * replayed.
     */
    private int mSeekWhenPrepared = 0;
    /**
     * The last size from the size-changed listener, reset to 0 for each source; while it is 0,
     * onMeasure makes the surface fill the view.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Sent with every data source and copied into the cache download thread.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private JSONObject mOptions;
    private boolean isLive = false;
    private boolean isLooping = false;
    /**
     * Engine volumes in 0..1, kept from setVolume so that the next engine gets them too.
     */
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private float mSpeed = 1f;
    private int mAspectRatio = 0;// 0 适应 1 裁剪填满 2 原始大小 3 拉伸 4 16:9 5 4:3
    private boolean isLocalCache = false;
    private String mLocalCachePath;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Releases the earlier engine and prepares a new one for this source with the headers,
     * options, live flag, looping, volume and speed set so far.
     */
    public void setVideoPath(String path) {
        // release also clears isPrepared, so a start or seek made before the new source is ready
        // is held instead of being sent to the new engine.
        release();
        // A pending seek belongs to the old source and is dropped. A pending start is not cleared,
        // so a start() made before this call still plays the new source once it is prepared.
        mSeekWhenPrepared = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mMediaPlayer = new IjkMediaPlayer();
        // Every caller option goes into the player category: numbers as long, so 1.5 becomes 1,
        // and anything else as its string form.
        if (mOptions != null) {
            Iterator<String> keys = mOptions.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = mOptions.opt(key);
                if (value instanceof Number) {
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, key, ((Number) value).longValue());
                } else {
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, key, String.valueOf(value));
                }
            }
        }
        if (isLive) {
            // 直播：不缓冲，尽快播放
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        }
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // when it appears.
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            // cachedPath may swap an http(s) URL for a local file saved earlier.
            mMediaPlayer.setDataSource(getContext(), Uri.parse(cachedPath(path)), mHeaders);
            mMediaPlayer.setLooping(isLooping);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mMediaPlayer.setSpeed(mSpeed);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure while setting up goes down the same path as engine errors, so the caller's
            // OnErrorListener gets MEDIA_ERROR_UNKNOWN with extra 0, and the engine stays
            // unprepared.
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Before prepare only the wish is stored; the prepared listener calls start() again once
        // the engine is ready.
        if (isPrepared) {
            mMediaPlayer.start();
        } else {
            isStartWhenPrepared = true;
        }
    }

    public void pause() {
        // Clearing the wish means a pause made between setVideoPath and prepare keeps the source
        // paused when it becomes ready.
        isStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public boolean isPlaying() {
        // isPrepared is checked first, so the engine is asked only after the prepared listener has
        // run for it.
        return isPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (isPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // 0 until prepared; the engine's long milliseconds are cast to int.
        return isPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        // Unlike a plain release, this also drops a pending start, so a later setVideoPath does
        // not play by itself.
        release();
        isStartWhenPrepared = false;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
    }

    /**
     * Levels 0..100, handed to the engine as 0..1.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Example: 50 and 80 become 0.5 and 0.8. They are kept even without an engine, and the
        // next setVideoPath applies them.
        mLeftVolume = leftVolume / 100f;
        mRightVolume = rightVolume / 100f;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSpeed(speed);
        }
    }

    public void setLooping(boolean looping) {
        isLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setOptions(JSONObject options) {
        mOptions = options;
    }

    public void setPlayerLive(boolean live) {
        isLive = live;
    }

    public void setLocalCache(boolean localCache) {
        isLocalCache = localCache;
    }

    public void setLocalCachePath(String path) {
        mLocalCachePath = path;
    }

    public void setAspectRatio(int aspectRatio) {
        // Only onMeasure reads the mode, so a new layout pass is what resizes the surface.
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * How many audio streams the engine reports.
     */
    public int getAudioTrack() {
        // Counts the entries of the meta bundle's "streams" list whose "type" is "audio"; this
        // needs an engine whose meta holds that list.
        int count = 0;
        ArrayList<Bundle> streams = getMediaMetaInfo().getParcelableArrayList("streams");
        for (Bundle stream : streams) {
            if ("audio".equals(stream.getString("type"))) {
                count++;
            }
        }
        return count;
    }

    public void setAudioTrack(int trackNum, int streamIndex) {
        // trackNum is not used here; only the engine stream index picks the track.
        mMediaPlayer.selectTrack(streamIndex);
    }

    public Bundle getMediaMetaInfo() {
        return mMediaPlayer.getMediaMeta();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    /**
     * With the local cache on, an http(s) source that was saved before plays from its file;
     * otherwise it plays as given and is saved while it plays.
     */
    private String cachedPath(final String path) {
        // Only http and https paths go further, and only with caching on; anything else, such as a
        // local file path, is returned as it is.
        if (!isLocalCache || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        // An empty cache path means the app's own cache directory.
        final File dir = TextUtils.isEmpty(mLocalCachePath) ? getContext().getCacheDir() : new File(mLocalCachePath);
        // The file name is the name-based UUID of the URL's bytes, so the same URL always maps to
        // the same file, whatever headers are used.
        final File file = new File(dir, UUID.nameUUIDFromBytes(path.getBytes()).toString());
        // A cache file gets its final name only from the rename below, so a download still running
        // is not picked up as finished.
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        final Map<String, String> headers = mHeaders;
        // Each call that finds no finished file starts its own download thread; two calls for one
        // URL before the first download ends both download it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The data is written to a .part file and renamed only at the end, so the cache
                // name never holds a partial download; on IOException the part file is deleted.
                File part = new File(file.getPath() + ".part");
                try {
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    part.renameTo(file);
                } catch (IOException e) {
                    part.delete();
                }
            }
        }).start();
        // This play streams from the network; the saved copy is used only by a later setVideoPath
        // for the same URL.
        return path;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view itself always takes the full size it is given; only the SurfaceView inside is
        // sized to the picture and centred by its gravity.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pictureWidth = width;
        int pictureHeight = height;
        // Without a known video size or view size, or in stretch mode 3, the surface fills the
        // whole view.
        if (mVideoWidth > 0 && mVideoHeight > 0 && width > 0 && height > 0 && mAspectRatio != 3) {
            if (mAspectRatio == 2) {
                // Original size is used as it is, even when it is larger than the view.
                pictureWidth = mVideoWidth;
                pictureHeight = mVideoHeight;
            } else {
                // Modes 4 and 5 use fixed ratios; every other mode uses the video's own width over
                // height.
                float ratio = mAspectRatio == 4 ? 16f / 9 : mAspectRatio == 5 ? 4f / 3 : (float) mVideoWidth / mVideoHeight;
                // 适应：较宽的画面以宽为准；裁剪：以高为准
                boolean wider = ratio > (float) width / height;
                // Fit with a wider picture, or crop with a narrower one, keeps the width and
                // derives the height; otherwise the height is kept. Example: 1280x720 in a
                // 1600x1600 view has ratio 1.78 > 1, so fit gives 1600x900 and crop gives
                // round(1600 * 1.78) = 2844 x 1600.
                if (wider == (mAspectRatio != 1)) {
                    pictureHeight = Math.round(width / ratio);
                } else {
                    pictureWidth = Math.round(height * ratio);
                }
            }
        }
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(pictureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(pictureHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a player created later in setVideoPath can attach to a surface that already
        // exists.
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the engine from drawing to a surface that no longer exists. The engine
        // itself is not released, and surfaceCreated attaches it again.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the replay below so that seekTo and start reach the engine instead of
            // being stored again.
            isPrepared = true;
            if (mSeekWhenPrepared > 0) {
                seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // 监听里的 pause() 会取消准备前的 start()
            if (isStartWhenPrepared) {
                // Cleared before start() so the wish is used only once; start() now goes straight
                // to the engine.
                isStartWhenPrepared = false;
                start();
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = width;
            mVideoHeight = height;
            // A new layout pass lets onMeasure size the surface to the reported picture.
            requestLayout();
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // With no caller listener the error counts as not handled (false).
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };
}
