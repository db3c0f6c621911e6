/*
 * Builds and drives one video player view for a host that implements IControlPLayer. It inflates
 * one of three layouts and wires a BDCloudVideoView, its overlay controls, the speed and quality
 * menus and a danmaku layer, then reports playback and UI events back to the host tagged with
 * index. initVideoView must run first because it stores the Context that playUrl, selectVrView and
 * the brightness code reuse, and each of those rebuilds the view through viewPublic. The
 * main-looper mHandler is shared by the progress refresh, the gesture seek, the overlay hide, the
 * auto-hide timer and codes 1 and 3. operatorPanl decides control visibility from flags such as
 * isLock, isScreenFull and isLongShowCtrol.
 */
package com.britezo.ijkplayer.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;
import com.britezo.ijkplayer.widget.BDCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressLint({"ClickableViewAccessibility", "InlinedApi", "Wakelock"})
public class IjkPlayerService implements IMediaPlayer.OnPreparedListener, PlayerviceInterface {
    // Slot number handed back on the host's playback and UI callbacks, so the host can tell
    // several player instances apart.
    private int index = 0;
    // Current video view, looked up in the inflated layout by viewPublic and set to null after
    // stopPlayback whenever the view is rebuilt or destroyed; start, pause, seekTo and the volume
    // setters check it for null first.
    private BDCloudVideoView ijkPlayer;
    private LinearLayout bottomBar;
    // When true, operatorPanl keeps the top and bottom bars hidden and only toggles the lock icon,
    // and scroll gestures and tap forwarding to the host are ignored. It is cleared by the
    // full-screen button and whenever syncScreenFullState leaves full screen.
    private boolean isLock = false;
    // Index into mUrlDatas of the source being played; playUrl and initVideoView turn an
    // out-of-range key into 0, while selectVrView stores its key unchecked.
    private Integer mKey = 0;
    // Set while the user drags the seek bar, so syncProgress leaves the bar alone and the
    // MESSAGE_SHOW_PROGRESS loop stops rescheduling itself.
    private boolean isDragging = false;
    // Whether the control bars are currently shown. operatorPanl flips it, the progress loop
    // reschedules only while it is true, and the auto-hide timer acts only while it is true.
    private boolean isShowControlPanl = false;
    private boolean isScreenFull = false;
    private RelativeLayout topView;
    private RelativeLayout topLine;
    private RelativeLayout topBar;
    private ImageView backBtn;
    private LinearLayout qingxudBox;
    private ImageView videoPlay;
    private TextView qingxiduBtn;
    private ImageView danmuBtn;
    private ImageView fullBtn;
    private ImageView videoLock;
    private SeekBar seekBar;
    private TextView currentTime;
    private TextView endTime;
    // Timer that calls operatorPanl five seconds after start to hide the shown panel. Its
    // constructor does nothing, so creating it before mHandler is initialized is fine; mHandler is
    // read only when start, stop or run execute.
    private AutoHideRunnable mAutoHideRunnable = new AutoHideRunnable();
    // Last percent from the buffering-update listener; syncProgress scales the duration by it for
    // the secondary progress, e.g. 40 on a 200000 ms video gives 80000.
    private int mCurrentBufferPercentage = 0;
    private Context mContext;
    private IControlPLayer mControl;
    // Array of source objects, each read for a "name" shown on the quality button and menu and a
    // "url" passed to setVideoPath. Its length decides how many of the four menu rows appear and
    // whether the quality button shows at all.
    private JSONArray mUrlDatas;
    private JSONObject headers;
    private JSONObject options;
    private String mTitle;
    // True only when the view was rebuilt by selectVrView; onPrepared then starts playback at once
    // instead of applying isAutoPlay.
    private boolean isSelectQingxidu = false;
    // Chooses the full-controls layout; when false one of the two bare layouts is used, and scroll
    // gestures work only if isNoDefaultBtnTouch is also true.
    private boolean defaultBtn = true;
    private boolean isTopView = true;// 是否显示顶部栏
    private boolean isFullBtn = true;// 显示全屏按钮
    private boolean isBackBtn = false;// 是否显示返回按钮

    // Values 1 to 6 map to aspect ratios 0 to 5 in viewPublic; any other value leaves the video
    // view's own ratio unchanged.
    private int scalingMode = 1;// 屏幕适配模式
    private boolean isShowSpeed = false;// 是否显示倍数，默认false
    private boolean isShowDanmu = false;// 是否显示弹幕，默认false
    // When true, operatorPanl keeps the panel shown on every tap instead of toggling it, and the
    // loading state no longer forces it hidden.
    private boolean isLongShowCtrol = false;// 控制条是否保持显示
    private boolean isLocalCache = false;// 是否开启本地缓存
    private String localCachePath;// 自定义本地缓存路径

    private boolean isMute = false;//是否静音
    private boolean isNoDefaultBtnTouch = false;//原生控制条是否支持触摸滑动

    private boolean isReplayView = false;// 是否是回放页面
    private boolean isShowProcessView = true;//是否显示回放进度条
    private boolean isShowTimeLable = true;//是否显示时间标记
    private boolean isUiLive = false;//是否是直播
    private boolean isAutoPlay = true;//加载完毕是否自动播放
    private boolean isLoop = true;//是否循环播放
    private boolean isSmallOpenGesture = false;//小窗口是否开启手势操作，默认关闭
    private boolean isOpenGesture = true;//全屏模式是否开启手势操作，默认开启
    // Cached play position in ms, written by setCurrentTimeCache and getCurrentTime and copied
    // into mProcess by selectVrView so the rebuilt player seeks back to it.
    private long currentPosition;
    // When present and not in music mode, viewPublic keeps the screen on and onDestroy releases
    // it; operatorPanl also reads its status-bar flag.
    private PlayConfig mConfig;

    // Stores only the slot and the config; no view or Context exists until initVideoView runs.
    public IjkPlayerService(int index, PlayConfig config) {
        this.index = index;
        mConfig = config;
    }

    public boolean isScreenFull() {
        return isScreenFull;
    }

    public PlayConfig getmConfig() {
        return mConfig;
    }

    public boolean isSmallShowQxd() {
        return isSmallShowQxd;
    }

    public void setSmallShowQxd(boolean isSmallShowQxd) {
        this.isSmallShowQxd = isSmallShowQxd;
    }

    public boolean isSmallShowSpeed() {
        return isSmallShowSpeed;
    }

    public void setSmallShowSpeed(boolean isSmallShowSpeed) {
        this.isSmallShowSpeed = isSmallShowSpeed;
    }

    public JSONObject getDefaultSpeed() {
        return defaultSpeed;
    }

    public void setDefaultSpeed(JSONObject defaultSpeed) {
        this.defaultSpeed = defaultSpeed;
    }

    public JSONArray getSpeedDatas() {
        return speedDatas;
    }

    // Read only by viewPublic, which uses at most the first four entries for the speed menu rows.
    public void setSpeedDatas(JSONArray speedDatas) {
        this.speedDatas = speedDatas;
    }

    public boolean isDefaultBtn() {
        return defaultBtn;
    }

    // Read when a layout is chosen, so a change applies only to the next initVideoView or playUrl;
    // the gesture listener and handler codes 1 and 3 read it live.
    public void setDefaultBtn(boolean defaultBtn) {
        this.defaultBtn = defaultBtn;
    }

    public boolean isTopView() {
        return isTopView;
    }

    public void setTopView(boolean isTopView) {
        this.isTopView = isTopView;
    }

    public boolean isFullBtn() {
        return isFullBtn;
    }

    public void setFullBtn(boolean isFullBtn) {
        this.isFullBtn = isFullBtn;
    }

    public boolean isBackBtn() {
        return isBackBtn;
    }

    public void setBackBtn(boolean isBackBtn) {
        this.isBackBtn = isBackBtn;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    // Applied only in viewPublic, so a new mode takes effect when the view is next built.
    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
    }

    public boolean isShowSpeed() {
        return isShowSpeed;
    }

    public void setShowSpeed(boolean isShowSpeed) {
        this.isShowSpeed = isShowSpeed;
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean isShowDanmu) {
        this.isShowDanmu = isShowDanmu;
    }

    public boolean isLongShowCtrol() {
        return isLongShowCtrol;
    }

    public void setLongShowCtrol(boolean isLongShowCtrol) {
        this.isLongShowCtrol = isLongShowCtrol;
    }

    public boolean isLocalCache() {
        return isLocalCache;
    }

    public void setLocalCache(boolean isLocalCache) {
        this.isLocalCache = isLocalCache;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    public boolean isMute() {
        return isMute;
    }

    // viewPublic turns this into volume 0 or 100 when the view is built; changing it later has no
    // effect until a rebuild.
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public boolean isNoDefaultBtnTouch() {
        return isNoDefaultBtnTouch;
    }

    public void setNoDefaultBtnTouch(boolean isNoDefaultBtnTouch) {
        this.isNoDefaultBtnTouch = isNoDefaultBtnTouch;
    }

    public boolean isReplayView() {
        return isReplayView;
    }

    public void setReplayView(boolean isReplayView) {
        this.isReplayView = isReplayView;
    }

    public boolean isShowProcessView() {
        return isShowProcessView;
    }

    public void setShowProcessView(boolean isShowProcessView) {
        this.isShowProcessView = isShowProcessView;
    }

    public boolean isShowTimeLable() {
        return isShowTimeLable;
    }

    public void setShowTimeLable(boolean isShowTimeLable) {
        this.isShowTimeLable = isShowTimeLable;
    }

    public boolean isUiLive() {
        return isUiLive;
    }

    // Live mode disables horizontal seek gestures and gesture seeks, hides the progress and time
    // rows, and makes start drop any pending resume position; it is passed to the player in
    // viewPublic.
    public void setUiLive(boolean isUiLive) {
        this.isUiLive = isUiLive;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    // Read in onPrepared: true starts playback 300 ms after preparation, false shows the thumbnail
    // and pauses.
    public void setAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
    }

    public boolean isLoop() {
        return isLoop;
    }

    // Passed to setLooping only when viewPublic builds the view.
    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public boolean isSmallOpenGesture() {
        return isSmallOpenGesture;
    }

    public void setSmallOpenGesture(boolean isSmallOpenGesture) {
        this.isSmallOpenGesture = isSmallOpenGesture;
    }

    public boolean isOpenGesture() {
        return isOpenGesture;
    }

    public void setOpenGesture(boolean isOpenGesture) {
        this.isOpenGesture = isOpenGesture;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    // Converted to a map by UtilsBriteZo.getMapFromJSON and handed to the player in viewPublic.
    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public int getProcess() {
        return mProcess;
    }

    // Position in ms that start seeks to once and then clears; ignored and cleared in live mode.
    public void setProcess(int mProcess) {
        this.mProcess = mProcess;
    }

    public View getVideoView() {
        return videoView;
    }

    /**
     * 方法名称:setCurrentTimeCache 功能描述:缓存当前播放进度
     */
    public void setCurrentTimeCache() {
        // Saves the position before a rebuild; selectVrView turns this cache into the resume
        // target mProcess.
        if (ijkPlayer != null) {
            currentPosition = ijkPlayer.getCurrentPosition();
        }
    }

    // Rebuilds with the source key currently in use.
    public View selectVrView(IControlPLayer control) {
        return selectVrView(mKey, control);
    }

    // Tears down the current player and rebuilds from the full-controls layout, keeping mUrlDatas,
    // title and Context. The cached position becomes mProcess, and isSelectQingxidu makes
    // onPrepared call start, which seeks back to it.
    public View selectVrView(int key, IControlPLayer control) {
        mControl = control;
        // Stops the progress loop and auto-hide before the old widgets are replaced, so neither
        // acts on the discarded view.
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        mAutoHideRunnable.stop();
        if (ijkPlayer != null) {
            ijkPlayer.stopPlayback();
            ijkPlayer = null;
        }
        // Uses whatever setCurrentTimeCache or getCurrentTime last stored; without one of those
        // calls the resume point is stale or 0.
        mProcess = (int) currentPosition;
        mKey = key;
        isSelectQingxidu = true;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_full_playervr");
        videoView = inflater.inflate(layid, null);

        viewPublic();
        return videoView;
    }

    // Same flow as initVideoView but reuses the stored Context, stops the previous player first
    // and resets no resume position; the layout follows defaultBtn and isNoDefaultBtnTouch. For
    // example key 5 with three sources plays source 0.
    public View playUrl(String title, JSONArray urlDatas, int key, IControlPLayer control) {
        if (key >= 0 && key < urlDatas.length()) {
            mKey = key;
        } else {
            mKey = 0;
        }
        mUrlDatas = urlDatas;
        mTitle = title;
        mControl = control;
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        mAutoHideRunnable.stop();
        if (ijkPlayer != null) {
            ijkPlayer.stopPlayback();
            ijkPlayer = null;
        }
        // A fresh source list means onPrepared applies isAutoPlay instead of starting at once.
        isSelectQingxidu = false;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (defaultBtn) {
            int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_full_playervr");
            videoView = inflater.inflate(layid, null);
        } else {
            if (isNoDefaultBtnTouch) {
                int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_noui_player_touch");
                videoView = inflater.inflate(layid, null);
            } else {
                int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_noui_player");
                videoView = inflater.inflate(layid, null);
            }
        }

        viewPublic();
        return videoView;
    }

    /**
     * 请求URL和更新urlDatas必须长度必须一致
     */
    public boolean updateUrlDatas(JSONArray urlDatas) {
        // Swaps the list only when the lengths match, so mKey and the four menu rows stay valid;
        // the playing URL is not reloaded, and new names and URLs are used on the next menu fill
        // or rebuild.
        if (mUrlDatas.length() != urlDatas.length()) {
            return false;
        } else {
            mUrlDatas = urlDatas;
            return true;
        }
    }

    /**
     * 方法名称:initVideoView 功能描述:获取播放器对象
     *
     * @param urlDatas 视频播放链接
     * @param key      默认显示播放源位置具体是那个？一般是清晰度控制
     */
    @SuppressLint("ClickableViewAccessibility")
    public View initVideoView(Context context, String title, JSONArray urlDatas, int key, IControlPLayer control) {
        // Entry point that stores the Context; it must run before playUrl or selectVrView, which
        // inflate with mContext. Unlike playUrl it does not stop an existing player.
        if (key >= 0 && key < urlDatas.length()) {
            mKey = key;
        } else {
            mKey = 0;
        }
        mControl = control;
        mContext = context;
        mUrlDatas = urlDatas;
        mTitle = title;
        isSelectQingxidu = false;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (defaultBtn) {
            int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_full_playervr");
            videoView = inflater.inflate(layid, null);
        } else {
            if (isNoDefaultBtnTouch) {
                int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_noui_player_touch");
                videoView = inflater.inflate(layid, null);
            } else {
                int layid = UZResourcesIDFinder.getResLayoutID("mo_playmodule_using_noui_player");
                videoView = inflater.inflate(layid, null);
            }
        }

        viewPublic();
        return videoView;
    }

    // Wires the freshly inflated videoView: finds the player, attaches listeners, configures and
    // starts playback, binds every optional control, then hides the bars and shows the loading
    // overlay until onPrepared. Most lookups are null-checked because the three layouts hold
    // different controls, but surfaceView, the time labels and danmakuView are used directly, so
    // every layout must define them.
    @SuppressLint("NewApi")
    public void viewPublic() {
        // Screen-on is requested for video only; music mode leaves it to the system.
        if (mConfig != null) {
            if (!mConfig.isPlayMusic()) {
                mControl.keepScreenOn(true);
            }
        }
        // mContext must be an Activity, because it is cast here. The sensor helper posts to
        // mHandler; the one of the view this replaces stops first.
        if (mOrientationSensorUtils != null) {
            mOrientationSensorUtils.destory();
        }
        mOrientationSensorUtils = new OrientationSensorUtils((Activity) mContext, mHandler);
        // The rest of this method dereferences ijkPlayer without checks, so the layout must
        // contain a view with the surfaceView id.
        ijkPlayer = (BDCloudVideoView) videoView.findViewById(UZResourcesIDFinder.getResIdID("surfaceView"));

        final GestureDetector gestureDetector = new GestureDetector(mContext, new PlayerGestureListener());

        // ACTION_DOWN stops auto-hide, which also closes the speed and quality popup; an UP that
        // the detector does not consume ends the gesture, committing any pending slide seek and
        // restarting auto-hide. Returning true keeps the whole gesture coming to this listener.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mAutoHideRunnable.stop();
                        break;
                }
                if (!gestureDetector.onTouchEvent(motionEvent)) {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            endGesture();
                            break;
                    }
                }
                return true;
            }
        });

        // optJSONObject returns null for a missing index, so mKey must point at an existing entry;
        // name labels the quality button and url is what gets played.
        JSONObject obj = mUrlDatas.optJSONObject(mKey);
        String qingxiduTitle = obj.optString("name");
        String videoPath = obj.optString("url");

        videoLock = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_lock"));
        if (videoLock != null) {
            // Toggling swaps the icon and resets isShowControlPanl to false, then
            // syncScreenFullState reruns operatorPanl. With the loading overlay hidden and the
            // lock on, that flips the flag back to true and only the lock icon shows; outside full
            // screen syncScreenFullState clears the lock again.
            videoLock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLock = !isLock;
                    isShowControlPanl = false;

                    if (isLock) {
                        videoLock.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_landscape_screen_off_normal"));
                    } else {
                        videoLock.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_landscape_screen_on_normal"));
                    }
                    syncScreenFullState(isScreenFull);
                }
            });
        }

        loading = (LinearLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_loading"));
        // This object handles preparation; see onPrepared for how autoplay and quality switches
        // diverge.
        ijkPlayer.setOnPreparedListener(this);

        // Shows the thumbnail and loading overlays again, refreshes the back button and notifies
        // the host; returning true tells the player the error was handled.
        ijkPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (llbg != null) {
                    llbg.setVisibility(View.VISIBLE);
                }
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
                backBtnIsShowAndHid();
                mControl.playerErrorEnd(index);
                return true;
            }
        });
        // Stops the progress loop and auto-hide after the host is told; the controls keep whatever
        // visibility they had.
        ijkPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (llbg != null) {
                    llbg.setVisibility(View.VISIBLE);
                }
                mControl.playerCompletion(index);
                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                mAutoHideRunnable.stop();
            }
        });
        // Buffering start shows the spinner, which also forces the back button visible where one
        // applies; buffering end hides it and, with isBackBtn, makes the back button follow the
        // top bar again.
        ijkPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (loading != null) {
                            loading.setVisibility(View.VISIBLE);
                        }
                        backBtnIsShowAndHid();
                        mControl.bufferingStart(index);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        if (isBackBtn) {
                            if (backBtn != null && topBar != null) {
                                backBtn.setVisibility(topBar.getVisibility());
                            }
                        }
                        mControl.bufferingEnd(index);
                        break;
                }
                return true;
            }
        });
        ijkPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
            }
        });
        // Shifts the 1-based option down by one, e.g. mode 3 sets ratio 2.
        if (scalingMode == 1) {
            ijkPlayer.setAspectRatio(0);
        } else if (scalingMode == 2) {
            ijkPlayer.setAspectRatio(1);
        } else if (scalingMode == 3) {
            ijkPlayer.setAspectRatio(2);
        } else if (scalingMode == 4) {
            ijkPlayer.setAspectRatio(3);
        } else if (scalingMode == 5) {
            ijkPlayer.setAspectRatio(4);
        } else if (scalingMode == 6) {
            ijkPlayer.setAspectRatio(5);
        }
        ijkPlayer.setPlayerLive(isUiLive);

        // Headers, options and cache settings are all applied before setVideoPath so the player
        // sees them when it opens the source.
        ijkPlayer.setHeaders(UtilsBriteZo.getMapFromJSON(headers));
        ijkPlayer.setOptions(options);

        ijkPlayer.setLocalCache(isLocalCache);
        ijkPlayer.setLocalCachePath(localCachePath);

        // Looping is set after the path is given, and the volume afterwards, because
        // setStreamVolume does nothing until ijkPlayer exists.
        ijkPlayer.setVideoPath(videoPath);
        ijkPlayer.setLooping(isLoop);// 循环播放
        // Goes through setStreamVolume so the volume field used by the vertical swipe starts at 0
        // or 100.
        if (isMute) {
            setStreamVolume(0);
        } else {
            setStreamVolume(100);
        }

        // Playback is requested before preparation finishes; onPrepared later pauses again when
        // isAutoPlay is false.
        ijkPlayer.start();

        // topView
        topView = (RelativeLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_top_view"));
        // topLine
        topLine = (RelativeLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_line"));
        // topBox
        topBar = (RelativeLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_top_box"));
        if (topBar != null) {
            // Consumes touches on the top bar so they do not reach videoView's listener and toggle
            // the panel or start a gesture.
            topBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // The back button and title are looked up only when a top bar exists, and the back
            // button is then used without a null check.
            backBtn = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_finish"));
            backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControl.clickBackBtn(index, isScreenFull);
                }
            });

            TextView titleView = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_title"));
            mControl.setTextStyle(titleView);
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
            }
        }

        // One popup shared by the quality menu and the speed menu; each button shows its own child
        // view and hides the other.
        qingxudBox = (LinearLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("qingxud_box"));

        // bottomBox
        bottomBar = (LinearLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("ll_bottom_bar"));
        if (bottomBar != null) {
            bottomBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

        }

        videoPlay = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_play"));
        if (videoPlay != null) {
            videoPlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ijkPlayer.isPlaying()) {
                        start();
                    } else {
                        pause();
                    }
                }
            });
        }

        qingxiduBtn = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_qingxidu"));
        if (qingxiduBtn != null) {
            mControl.setTextStyle(qingxiduBtn);
            qingxiduBtn.setText(qingxiduTitle);
            // Shows menu_view in the shared popup, refills the rows from mUrlDatas, and lines the
            // popup's left edge up with the button, offset by UZCoreUtil.pixToDip(5).
            qingxiduBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_view")).setVisibility(View.GONE);
                    videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_view")).setVisibility(View.VISIBLE);
                    setQingXiDuList();
                    qingxudBox.setVisibility(View.VISIBLE);
                    LayoutParams pp = (LayoutParams) qingxudBox.getLayoutParams();
                    pp.leftMargin = (v.getLeft() - UZCoreUtil.pixToDip(5));
                    qingxudBox.setLayoutParams(pp);
                }
            });
        }

        // The initial speed comes from defaultSpeed when set, with "X1" and 1.0 for missing keys,
        // and is applied to the player right away.
        speedBtn = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_speed"));
        if (speedBtn != null) {
            mControl.setTextStyle(speedBtn);
            String speedName = "X1";
            Double speed = 1d;
            if (defaultSpeed != null) {
                speedName = defaultSpeed.optString("name", "X1");
                speed = defaultSpeed.optDouble("speed", 1d);
            }
            ijkPlayer.setSpeed(speed.floatValue());
            speedBtn.setText(speedName);
            speedBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_view")).setVisibility(View.VISIBLE);
                    videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_view")).setVisibility(View.GONE);
                    qingxudBox.setVisibility(View.VISIBLE);
                    LayoutParams pp = (LayoutParams) qingxudBox.getLayoutParams();
                    pp.leftMargin = (v.getLeft());
                    qingxudBox.setLayoutParams(pp);
                }
            });
        }

        // One danmaku manager per built view: the previous one is destroyed before a new one is
        // bound to this layout's danmakuView.
        danmakuView = (IDanmakuView) videoView.findViewById(UZResourcesIDFinder.getResIdID("danmakuView"));

        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
        }
        mDanmuMgr = new TCDanmuMgr(mContext);
        mDanmuMgr.setDanmakuView(danmakuView);
        mDanmuMgr.show();

        if (isShowDanmu) {
            danmakuView.setVisibility(View.VISIBLE);
        } else {
            danmakuView.setVisibility(View.GONE);
        }
        danmuBtn = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_danmu"));
        if (danmuBtn != null) {
            danmuBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDanmuOpen();
                }
            });
        }
        fullBtn = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_full"));
        if (fullBtn != null) {
            // Only flips isScreenFull, clears the lock and informs the host; bar sizes and button
            // visibility are recomputed when syncScreenFullState runs.
            fullBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLock = false;
                    isScreenFull = !isScreenFull;
                    mControl.clickFullBtn(index, isScreenFull);
                }
            });
        }
        seekBar = (SeekBar) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_seekBar"));
        if (seekBar != null) {
            // The bar's maximum is set to the duration in onPrepared, so progress values are plain
            // milliseconds.
            seekBar.setOnSeekBarChangeListener(mSeekListener);
        }


        currentTime = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_currentTime_left"));
        mControl.setTextStyle(currentTime);
        endTime = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_endTime_left"));
        mControl.setTextStyle(endTime);

        // The host fills the logo bar and the thumbnail image; this class only toggles llbg
        // afterwards.
        rllogo = (RelativeLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_logoimagebar"));
        if (rllogo != null) {
            ImageView logoImage = (ImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_logoimage"));
            mControl.onShowLogo(rllogo, logoImage);
        }
        // 大图
        llbg = (LinearLayout) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_ll_bg"));
        if (llbg != null) {
            GifImageView ivThumbnail = (GifImageView) videoView.findViewById(UZResourcesIDFinder.getResIdID("app_video_iv_trumb"));
            mControl.onShowThumbnail(ivThumbnail);
        }

        menuItem0 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_item0"));
        menuItem1 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_item1"));
        menuItem2 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_item2"));
        menuItem3 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_item3"));

        menuLine1 = videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_line1"));
        menuLine2 = videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_line2"));
        menuLine3 = videoView.findViewById(UZResourcesIDFinder.getResIdID("menu_line3"));

        // Up to four entries fill rows 0 to 3. Each row's fallback speed is 1, 1.25, 1.5 and 2,
        // and its fallback label is "X" plus that Double, e.g. "X1.25", or "X1.0" for row 0.
        // Clicking a row applies its speed, copies its label to the speed button and closes the
        // popup.
        if (speedDatas != null && speedDatas.length() > 0) {
            for (int i = 0; i < speedDatas.length(); i++) {
                final JSONObject speedJson = speedDatas.optJSONObject(i);
                // speedJson is final so each row's click listener keeps its own entry.
                if (i == 0) {
                    speedItem0 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item0"));
                    if (speedItem0 != null) {
                        final Double defalut = 1d;
                        final String name = speedJson.optString("name", "X" + defalut);
                        speedItem0.setText(name);
                        speedItem0.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double speed = speedJson.optDouble("speed", defalut);
                                ijkPlayer.setSpeed(speed.floatValue());
                                speedBtn.setText(name);
                                qingxudBox.setVisibility(View.GONE);
                            }
                        });
                    }
                } else if (i == 1) {
                    speedItem1 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item1"));
                    if (speedItem1 != null) {
                        final Double defalut = 1.25d;
                        final String name = speedJson.optString("name", "X" + defalut);
                        speedItem1.setText(name);
                        speedItem1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double speed = speedJson.optDouble("speed", defalut);
                                ijkPlayer.setSpeed(speed.floatValue());
                                speedBtn.setText(name);
                                qingxudBox.setVisibility(View.GONE);
                            }
                        });
                    }
                } else if (i == 2) {
                    speedItem2 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item2"));
                    if (speedItem2 != null) {
                        final Double defalut = 1.5d;
                        final String name = speedJson.optString("name", "X" + defalut);
                        speedItem2.setText(name);
                        speedItem2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double speed = speedJson.optDouble("speed", defalut);
                                ijkPlayer.setSpeed(speed.floatValue());
                                speedBtn.setText(name);
                                qingxudBox.setVisibility(View.GONE);
                            }
                        });
                    }
                } else if (i == 3) {
                    speedItem3 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item3"));
                    if (speedItem3 != null) {
                        final Double defalut = 2d;
                        final String name = speedJson.optString("name", "X" + defalut);
                        speedItem3.setText(name);
                        speedItem3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Double speed = speedJson.optDouble("speed", defalut);
                                ijkPlayer.setSpeed(speed.floatValue());
                                speedBtn.setText(name);
                                qingxudBox.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Entries past the fourth are never read.
                    break;
                }
            }
            // Counting down from 4 hides the rows above the entry count along with their divider
            // lines; e.g. two entries hide rows 3 and 2 (j = 4, then 3). Row 0 has no divider and
            // stays, because this branch needs at least one entry.
            if (speedDatas.length() < 4) {
                for (int j = 4; j > speedDatas.length(); j--) {
                    if (j == 4) {
                        speedItem3 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item3"));
                        if (speedItem3 != null) {
                            speedItem3.setVisibility(View.GONE);
                        }
                        View speedLine3 = videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_line3"));
                        if (speedLine3 != null) {
                            speedLine3.setVisibility(View.GONE);
                        }
                    } else if (j == 3) {
                        speedItem2 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item2"));
                        if (speedItem2 != null) {
                            speedItem2.setVisibility(View.GONE);
                        }
                        View speedLine2 = videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_line2"));
                        if (speedLine2 != null) {
                            speedLine2.setVisibility(View.GONE);
                        }
                    } else if (j == 2) {
                        speedItem1 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item1"));
                        if (speedItem1 != null) {
                            speedItem1.setVisibility(View.GONE);
                        }
                        View speedLine1 = videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_line1"));
                        if (speedLine1 != null) {
                            speedLine1.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // With no speed list the layout's own row labels remain, and the rows get fixed speeds
            // 1, 1.25, 1.5 and 2 with matching button labels.
            speedItem0 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item0"));
            if (speedItem0 != null) {
                speedItem0.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ijkPlayer.setSpeed(1.0f);
                        speedBtn.setText("X1");
                        qingxudBox.setVisibility(View.GONE);
                    }
                });
            }

            speedItem1 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item1"));
            if (speedItem1 != null) {
                speedItem1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ijkPlayer.setSpeed(1.25f);
                        speedBtn.setText("X1.25");
                        qingxudBox.setVisibility(View.GONE);
                    }
                });
            }

            speedItem2 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item2"));
            if (speedItem2 != null) {
                speedItem2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ijkPlayer.setSpeed(1.5f);
                        speedBtn.setText("X1.5");
                        qingxudBox.setVisibility(View.GONE);
                    }
                });
            }

            speedItem3 = (TextView) videoView.findViewById(UZResourcesIDFinder.getResIdID("speed_item3"));
            if (speedItem3 != null) {
                speedItem3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ijkPlayer.setSpeed(2.0f);
                        speedBtn.setText("X2.0");
                        qingxudBox.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Initial state until onPrepared: thumbnail and loading shown, both bars hidden, the back
        // button following the loading rule.
        backBtnIsShowAndHid();
        if (llbg != null) {
            llbg.setVisibility(View.VISIBLE);
        }
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (topBar != null) {
            topBar.setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
        // With the loading overlay visible this lands in operatorPanl's hide-all branch unless
        // isLongShowCtrol is set, which pins the panel open.
        syncScreenFullState(isScreenFull);
        // The sensor helper is started last, after the view and flags it may act on are in place.
        mOrientationSensorUtils.onResume();
    }

    public void setQingXiDuList() {
        for (int i = 0; i < mUrlDatas.length(); i++) {
            JSONObject temp = mUrlDatas.optJSONObject(i);
            String name = temp.optString("name");
            TextView itemView = null;
            View line = null;
            if (i == 0) {
                itemView = menuItem0;
            } else if (i == 1) {
                itemView = menuItem1;
                line = menuLine1;
            } else if (i == 2) {
                itemView = menuItem2;
                line = menuLine2;
            } else if (i == 3) {
                itemView = menuItem3;
                line = menuLine3;
            }
            if (itemView != null) {
                mControl.setTextStyle(itemView);
                itemView.setText(name);
                // The row's layout id is replaced by the source index, which onClick reads back;
                // later access to the row goes through the menuItem fields.
                itemView.setId(i);
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mControl.onSelectQingxidu(index, v.getId());
                    }
                });
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }
        // Four or more sources leave no row to hide.
        if (mUrlDatas.length() >= 4) {
            return;
        }

        for (int i = mUrlDatas.length(); i < 4; i++) {
            TextView itemView = null;
            View line = null;
            if (i == 0) {
                itemView = menuItem0;
            } else if (i == 1) {
                itemView = menuItem1;
                line = menuLine1;
            } else if (i == 2) {
                itemView = menuItem2;
                line = menuLine2;
            } else if (i == 3) {
                itemView = menuItem3;
                line = menuLine3;
            }
            if (itemView != null) {
                itemView.setVisibility(View.GONE);
            }
            if (line != null) {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * <p>
     * Description: 暂停播放并触发其他相应事件（隐藏背景）
     * </p>
     */
    @Override
    public void pause() {
        // Hides the thumbnail, swaps the icon to "play", pauses and notifies the host; nothing
        // happens when no player exists.
        if (ijkPlayer != null) {
            if (llbg != null) {
                llbg.setVisibility(View.GONE);
            }
            if (videoPlay != null) {
                videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_play"));
            }
            ijkPlayer.pause();
            mControl.clickPauseBtn(index);
        }
    }

    /**
     * <p> 播放并触发其他相应事件（隐藏背景）
     */
    @Override
    public void start() {
        // After starting, a pending mProcess is sought once and cleared, so a rebuilt view resumes
        // where it left off; e.g. mProcess 42000 seeks to 42 s and becomes 0. With isLongShowCtrol
        // the panel is shown right away.
        if (ijkPlayer != null) {
            if (llbg != null) {
                llbg.setVisibility(View.GONE);
            }
            if (videoPlay != null) {
                videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_pause"));
            }
            ijkPlayer.start();
            mControl.clickPlayBtn(index);
            // Live streams cannot seek, so any pending position is dropped.
            if (isUiLive) {
                mProcess = 0;
            } else {
                if (mProcess > 0) {
                    seekTo(mProcess);
                    mProcess = 0;
                }
            }
            if (isLongShowCtrol) {
                operatorPanl();
            }
        }
    }

    /**
     * <p>
     * Description: 调整进度
     * </p>
     */
    @Override
    public void seekTo(int process) {
        if (ijkPlayer != null) {
            // Out-of-range values go to 0, not to the end: e.g. 700000 on a 600000 ms video
            // restarts at 0, and negative values also become 0.
            if (process > ijkPlayer.getDuration()) process = 0;
            if (process <= 0) process = 0;
            ijkPlayer.seekTo(process);
        }
    }

    /**
     * <p>
     * Description: 设置播放速度
     * </p>
     */
    @Override
    public void setSpeed(float playSpeed) {
        if (ijkPlayer != null) {
            ijkPlayer.setSpeed(playSpeed);
        }
    }

    /**
     * <p>
     * Description: 获取当前播放时间
     * </p>
     */
    @Override
    public long getCurrentPosition() {
        // Returns 0 when no player exists, so callers cannot tell "no player" from "at the start".
        if (ijkPlayer == null) {
            return 0;
        }
        return ijkPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (ijkPlayer == null) {
            return 0;
        }
        return ijkPlayer.getDuration();
    }

    // Clamps to 0..100, records the value in the volume field that the vertical swipe starts from,
    // and passes the same number to both channels. Nothing is recorded when no player exists.
    @Override
    public void setStreamVolume(int volume) {
        if (ijkPlayer != null) {
            if (volume > 100) volume = 100;
            if (volume <= 0) volume = 0;
            this.volume = volume;
            ijkPlayer.setVolume(volume, volume);
        }
    }

    // Clamps each channel to 0..100 on its own; unlike the single-value form it leaves the volume
    // field unchanged.
    @Override
    public void setStreamVolume(float leftVolume, float rightVolume) {
        if (ijkPlayer != null) {
            if (leftVolume > 100) leftVolume = 100;
            if (leftVolume <= 0) leftVolume = 0;
            if (rightVolume > 100) rightVolume = 100;
            if (rightVolume <= 0) rightVolume = 0;
            ijkPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    // Three branches: while loading is visible and the panel is not pinned, everything hides and
    // the timers stop; when locked, only the lock icon toggles and the bars stay hidden; otherwise
    // the panel toggles, or stays shown under isLongShowCtrol. Bars are first sized to 48 dp in
    // full screen and 38 dp otherwise. Does nothing when the layout has no loading view.
    public void operatorPanl() {
        if (loading != null) {
            int top = 0;
            // The status bar height is looked up by name in the android package; an id of 0 means
            // not found and leaves top at 0. Example: a 72 px status bar makes the full-screen top
            // area 48 dp plus 72 px.
            if (mConfig.ismIsStatusBar() && isScreenFull) {
                // 获取系统statusBar高度
                int resourceId = mContext.getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    top = mContext.getResources().getDimensionPixelSize(resourceId);
                }
            }
            LayoutParams topParams = (LayoutParams) topView.getLayoutParams();
            if (isScreenFull) {
                topParams.height = UZUtility.dipToPix(48) + top;
            } else {
                topParams.height = UZUtility.dipToPix(38);
            }
            topView.setLayoutParams(topParams);
            LayoutParams buttomParams = (LayoutParams) bottomBar.getLayoutParams();
            if (isScreenFull) {
                buttomParams.height = UZUtility.dipToPix(48);
            } else {
                buttomParams.height = UZUtility.dipToPix(38);
            }
            bottomBar.setLayoutParams(buttomParams);

            // Loading counts as "nothing to control": the panel is forced closed and the progress
            // and hide timers stop.
            if (loading.getVisibility() == View.VISIBLE && !isLongShowCtrol) {
                isShowControlPanl = false;
                backBtn.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                qingxudBox.setVisibility(View.GONE);
                videoLock.setVisibility(View.GONE);

                mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                mAutoHideRunnable.stop();

                if (isScreenFull) {
                    mControl.onHideTopButton(index);
                }
                if (isScreenFull) {
                    mControl.hideActionBar();
                } else {
                    mControl.showActionBar();
                }
                if (isShowDanmu) {
                    danmakuView.setVisibility(View.VISIBLE);
                } else {
                    danmakuView.setVisibility(View.GONE);
                }
                backBtnIsShowAndHid();
            } else if (isLock) {
                isShowControlPanl = !isShowControlPanl;
                if (isShowControlPanl) {
                    videoLock.setVisibility(View.VISIBLE);
                } else {
                    videoLock.setVisibility(View.INVISIBLE);
                }

                backBtn.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                qingxudBox.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                mAutoHideRunnable.start();

                if (isScreenFull) {
                    mControl.onHideTopButton(index);
                }
                if (isScreenFull) {
                    mControl.hideActionBar();
                } else {
                    mControl.showActionBar();
                }
                if (isShowDanmu) {
                    danmakuView.setVisibility(View.VISIBLE);
                } else {
                    danmakuView.setVisibility(View.GONE);
                }
                backBtnIsShowAndHid();
            } else {
                // Pinned controls are always shown, so repeated taps never hide them.
                if (isLongShowCtrol) {
                    isShowControlPanl = true;
                } else {
                    isShowControlPanl = !isShowControlPanl;
                }

                if (isShowControlPanl) {
                    if (isScreenFull) {
                        mControl.onShowTopButton(index);
                    }
                    if (isTopView) {
                        topBar.setVisibility(View.VISIBLE);
                        topLine.setVisibility(View.VISIBLE);
                    } else {
                        topBar.setVisibility(View.GONE);
                        topLine.setVisibility(View.GONE);
                    }

                    backBtnIsShowAndHid();

                    // In full screen the quality button shows only when there is more than one
                    // source, and the speed button follows isShowSpeed; the small window uses the
                    // isSmallShow flags and isFullBtn instead.
                    if (isScreenFull) {
                        videoLock.setVisibility(View.VISIBLE);
                        if (mUrlDatas.length() == 1) {
                            qingxiduBtn.setVisibility(View.GONE);
                        } else {
                            qingxiduBtn.setVisibility(View.VISIBLE);
                        }
                        fullBtn.setVisibility(View.VISIBLE);

                        if (isShowSpeed) {
                            speedBtn.setVisibility(View.VISIBLE);
                        } else {
                            speedBtn.setVisibility(View.GONE);
                        }
                    } else {
                        videoLock.setVisibility(View.GONE);
                        if (isSmallShowQxd) {
                            if (mUrlDatas.length() == 1) {
                                qingxiduBtn.setVisibility(View.GONE);
                            } else {
                                qingxiduBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            qingxiduBtn.setVisibility(View.GONE);
                        }

                        if (isSmallShowSpeed) {
                            speedBtn.setVisibility(View.VISIBLE);
                        } else {
                            speedBtn.setVisibility(View.GONE);
                        }

                        if (isFullBtn) {
                            fullBtn.setVisibility(View.VISIBLE);
                        } else {
                            fullBtn.setVisibility(View.GONE);
                        }
                    }

                    // Live mode hides the seek row with INVISIBLE, keeping its space, and removes
                    // the time labels entirely.
                    if (isUiLive) {
                        findViewByIdPublic("app_video_ll_seek").setVisibility(View.INVISIBLE);
                        findViewByIdPublic("app_video_lift").setVisibility(View.GONE);
                    } else {
                        if (isShowProcessView) {
                            findViewByIdPublic("app_video_ll_seek").setVisibility(View.VISIBLE);
                        } else {
                            findViewByIdPublic("app_video_ll_seek").setVisibility(View.INVISIBLE);
                        }
                        if (isShowTimeLable) {
                            findViewByIdPublic("app_video_lift").setVisibility(View.VISIBLE);
                        } else {
                            findViewByIdPublic("app_video_lift").setVisibility(View.GONE);
                        }
                    }
                    bottomBar.setVisibility(View.VISIBLE);
                    qingxudBox.setVisibility(View.GONE);
                    updatePausePlay();
                    // Starting the progress loop and the auto-hide timer together means the shown
                    // panel updates every second and closes after five seconds unless touched.
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                    mAutoHideRunnable.start();
                } else {
                    if (isScreenFull) {
                        mControl.onHideTopButton(index);
                    }
                    backBtn.setVisibility(View.GONE);
                    topBar.setVisibility(View.GONE);
                    topLine.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    qingxudBox.setVisibility(View.GONE);
                    videoLock.setVisibility(View.GONE);

                    mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
                    mAutoHideRunnable.stop();
                }
                // The danmaku layer and its button follow isShowDanmu on every toggle, whichever
                // way the panel went.
                if (isShowDanmu) {
                    danmakuView.setVisibility(View.VISIBLE);
                    danmuBtn.setVisibility(View.VISIBLE);
                } else {
                    danmakuView.setVisibility(View.GONE);
                    danmuBtn.setVisibility(View.GONE);
                }
                if (isScreenFull) {
                    mControl.hideActionBar();
                } else {
                    mControl.showActionBar();
                }
            }
        }
    }

    // Play/pause icon follows the player's actual state and the full-screen icon follows
    // isScreenFull; called on each progress tick while the panel is shown.
    private void updatePausePlay() {
        if (ijkPlayer != null) {
            if (ijkPlayer.isPlaying()) {
                videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_pause"));
            } else {
                videoPlay.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_play"));
            }
            if (isScreenFull) {
                fullBtn.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_small"));
            } else {
                fullBtn.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_media_max"));
            }
        }
    }

    /**
     * <p>
     * Description: 销毁播放器并释放相关资源。
     * </p>
     */
    @Override
    public void onDestroy() {
        // Restores the action bar, stops the timers, the sensor helper and the player, releases
        // screen-on, then ends the danmaku loop and manager. mOrientationSensorUtils is used
        // without a check, so viewPublic must have run first.
        mControl.showActionBar();
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        mAutoHideRunnable.stop();
        mOrientationSensorUtils.destory();
        if (ijkPlayer != null) {
            ijkPlayer.stopPlayback();
            ijkPlayer = null;
        }
        if (mConfig != null) {
            if (!mConfig.isPlayMusic()) {
                mControl.keepScreenOn(false);
            }
        }
        danmuHandler.removeCallbacks(danmuLoopRunnable);
        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
    }

    /**
     * <p>
     * Description: 暂停播放。
     * </p>
     */
    @Override
    public void onPause() {
        // Lifecycle pause: only the player is paused, with no icon change or host callback, unlike
        // pause().
        if (ijkPlayer != null) {
            ijkPlayer.pause();
        }
    }

    /**
     * <p>
     * Description: 继续播放。
     * </p>
     */
    @Override
    public void onResume() {
        // Lifecycle resume: restarts the player without touching icons, overlays or a pending
        // mProcess, unlike start().
        if (ijkPlayer != null) {
            ijkPlayer.start();
        }
    }

    /**
     * <p>
     * Description: 获取当前播放时间。
     * </p>
     */
    @Override
    public long getCurrentTime() {
        // Besides returning the position it refreshes the cache that selectVrView resumes from.
        if (ijkPlayer == null) {
            return 0;
        } else {
            currentPosition = ijkPlayer.getCurrentPosition();
            return currentPosition;
        }
    }


    /**
     * <p>
     * Description: 同步全屏状态并刷新控制条。
     * </p>
     */
    @Override
    public void syncScreenFullState(boolean isfull) {
        // Leaving full screen always clears the lock. Because operatorPanl toggles the panel in
        // its normal branch, each call may show or hide the controls as well as resizing them.
        isScreenFull = isfull;
        if (isScreenFull) {
            mControl.hideActionBar();
        } else {
            isLock = false;
            mControl.showActionBar();
        }
        operatorPanl();
    }

    // Commits a pending slide seek through mHandler, removing any queued one first so only one
    // runs, hides the overlay box after 500 ms, and restarts auto-hide.
    private void endGesture() {
        // 处理手势结束
        if (newPosition >= 0) {
            mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            mHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        mHandler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
        if (mAutoHideRunnable != null) {
            mAutoHideRunnable.start();
        }
    }

    // Returns 0 whenever it skips the update (dragging, no player or no seek bar); otherwise it
    // clamps the position to the duration and sets both bar values and both labels.
    private long syncProgress() {
        if (isDragging) {
            return 0;
        }
        if (ijkPlayer == null) {
            return 0;
        }
        if (seekBar == null) {
            return 0;
        }
        long position = ijkPlayer.getCurrentPosition();
        long duration = ijkPlayer.getDuration();
        if (position > duration) {
            position = duration;
        }
        seekBar.setProgress((int) position);
        seekBar.setSecondaryProgress((int) (duration * mCurrentBufferPercentage / 100));
        currentTime.setText(generateTime(position));
        endTime.setText(generateTime(duration));
        return position;
    }

    // Drops milliseconds and shows hours only when nonzero: 3725000 ms gives 3725 s, which shows
    // as 01:02:05, while 125000 ms shows as 02:05.
    @SuppressLint("DefaultLocale")
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }

    // Looks an id up by name in the current videoView; returns null when this layout has no such
    // view.
    public View findViewByIdPublic(String id) {
        return videoView.findViewById(UZResourcesIDFinder.getResIdID(id));
    }

    // The left slot is 55 dp wide when a back button applies (full screen, or isBackBtn in the
    // small window) and 10 dp otherwise, with the button hidden. While loading is visible the
    // button is forced visible; otherwise it mirrors the top bar.
    public void backBtnIsShowAndHid() {
        View v = findViewByIdPublic("app_video_topleft");
        if (backBtn != null && v != null) {
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (isScreenFull) {
                lp.width = UZCoreUtil.dipToPix(55);
                v.setLayoutParams(lp);
                if (loading.getVisibility() == View.VISIBLE) {
                    backBtn.setVisibility(View.VISIBLE);
                } else {
                    backBtn.setVisibility(topBar.getVisibility());
                }
            } else {
                if (isBackBtn) {
                    lp.width = UZCoreUtil.dipToPix(55);
                    v.setLayoutParams(lp);
                    if (loading.getVisibility() == View.VISIBLE) {
                        backBtn.setVisibility(View.VISIBLE);
                    } else {
                        backBtn.setVisibility(topBar.getVisibility());
                    }
                } else {
                    lp.width = UZCoreUtil.dipToPix(10);
                    v.setLayoutParams(lp);
                    backBtn.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * <p>
     * Description: 以下内容为手势处理
     * </p>
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1001;// 播放进度更新
    // These codes share mHandler with the raw codes 1 and 3 in handleMessage, so they must stay
    // distinct from them.
    private static final int MESSAGE_SEEK_NEW_POSITION = 1003;// 设置播放器进度
    private static final int MESSAGE_HIDE_CENTER_BOX = 1004;// 隐藏手势快进UI
    // Optional object with "name" and "speed" applied to the speed button when a view is built.
    private JSONObject defaultSpeed;
    // Optional list of speed objects for the popup rows; null or empty uses the fixed four speeds.
    private JSONArray speedDatas;
    // Allows the quality button in the small window; it is still hidden when there is only one
    // source.
    private boolean isSmallShowQxd;
    private boolean isSmallShowSpeed;

    // Routes a scroll to seeking, volume or brightness, choosing once per gesture on the first
    // scroll event; taps go to operatorPanl and to the host.
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set by onDown and cleared by the first onScroll, so direction and side are fixed only
         * once per gesture.
         */
        private boolean isTouch;
        private boolean isVolume;
        private boolean isLandscape;

        @Override
        public boolean onDown(MotionEvent e) {
            isTouch = true;
            return super.onDown(e);

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls are ignored with the bare layouts unless touch is enabled, while locked, and
            // when gestures are off for the current screen mode; returning false leaves the UP to
            // end the gesture.
            if (!defaultBtn) {
                if (!isNoDefaultBtnTouch) {// 不开启原生控制就不管
                    return false;
                }
            }
            if (isLock) {// 锁屏也不管
                return false;
            }
            if (isScreenFull) {// 全屏与小窗口分别判断是否开启手势
                if (!isOpenGesture) {
                    return false;
                }
            } else {
                if (!isSmallOpenGesture) {
                    return false;
                }
            }
            // x and y are the total movement since the press, not the per-event distance, so each
            // callback passes the cumulative fraction of the view size.
            float oldX = e1.getX(), oldY = e1.getY();
            float y = oldY - e2.getY();
            float x = oldX - e2.getX();
            // The first event's direction fixes horizontal versus vertical for the whole gesture;
            // a vertical swipe on the right half changes volume and on the left half brightness.
            if (isTouch) {
                isLandscape = Math.abs(distanceX) >= Math.abs(distanceY);
                isVolume = oldX > videoView.getWidth() * 0.5f;
                isTouch = false;
            }

            if (isLandscape) {
                if (!isUiLive) {
                    // Dragging right makes x negative, so -x gives a forward fraction; e.g. 540 px
                    // right on a 1080 px wide view passes 0.5.
                    onProgressSlide(-x / videoView.getWidth());
                }
            } else {
                // Upward movement makes y positive, raising volume or brightness.
                float percent = y / videoView.getHeight();
                if (isVolume) {
                    onVolumeSlide(percent);
                } else {
                    onBrightnessSlide(percent);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * Double taps reach the host only when not locked; returning false while locked lets the
         * UP end the gesture.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isLock) {
                return false;
            } else {
                mControl.onDoubleTap(index);
            }
            return true;
        }

        /**
         * operatorPanl runs even when locked, which is how the lock icon gets toggled; only the
         * host notification depends on the lock.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            operatorPanl();
            if (isLock) {
                return false;
            } else {
                mControl.onSingleTapUp(index);
            }
            return true;
        }
    }

    /**
     * <p>
     * Description: 下面以下为监听方法及其实现
     * </p>
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Dragging pauses the progress loop so timed updates do not move the thumb out from under
        // the finger.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            // Only user moves update the label, showing the target time while the player keeps its
            // position.
            currentTime.setText(generateTime(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The seek happens once on release; the loop restarts after one second, and continues
            // only if the panel is shown.
            ijkPlayer.seekTo(bar.getProgress());
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;
            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
        }
    };



    /**
     * - 触摸处理 *************************************************************************
     */
    private float volume = 100;
    // Pending slide target in ms, with -1 meaning none; onProgressSlide sets it and the
    // MESSAGE_SEEK_NEW_POSITION handler seeks and resets it. The volume field above holds the last
    // value set through setStreamVolume(int), from 0 to 100, and is the base for vertical swipes.
    private long newPosition = -1;

    /**
     * 滑动改变进度
     */
    private void onProgressSlide(float percent) {
        // The largest jump is 100 s or the remaining time, whichever is less, scaled by the swipe
        // fraction. E.g. at 30000 of 600000 ms, a fraction of 0.5 gives min(100000, 570000) * 0.5
        // = 50000, target 80000, label "+50s". Swiping back past 0 sets the target to 0 and the
        // shown delta to minus the position. No seek happens here.
        if (ijkPlayer == null) {
            return;
        }
        long position = ijkPlayer.getCurrentPosition();
        long duration = ijkPlayer.getDuration();
        long deltaMax = Math.min(100000, duration - position);
        long delta = (long) (deltaMax * percent);

        newPosition = delta + position;
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }
        // The cast applies before the division, and integer division truncates toward zero, so
        // moves under one second show nothing and leave the overlay as it was.
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            findViewByIdPublic("app_video_fastForward_box").setVisibility(View.VISIBLE);
            findViewByIdPublic("app_video_volume_box").setVisibility(View.GONE);
            findViewByIdPublic("app_video_brightness_box").setVisibility(View.GONE);
            String s = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
            TextView textView = (TextView) findViewByIdPublic("app_video_fastForward");
            textView.setText(s + "s");
            TextView textView1 = (TextView) findViewByIdPublic("app_video_fastForward_target");
            textView1.setText(generateTime(newPosition) + "/");
            TextView textView2 = (TextView) findViewByIdPublic("app_video_fastForward_all");
            textView2.setText(generateTime(duration));
        }
    }

    /**
     * 滑动改变声音大小
     */
    private void onVolumeSlide(float percent) {
        // Adds ten times the fraction to the last volume. Because the fraction is cumulative and
        // the base is updated on each call, a held swipe keeps climbing; e.g. base 50 with
        // fraction 0.3 sets 53. At 0 the label reads "off" with the muted icon.
        float newVolume = volume + (percent * 10);
        setStreamVolume((int) newVolume);
        String s = (int) volume + "%";
        if (volume == 0) {
            s = "off";
        }
        findViewByIdPublic("app_video_fastForward_box").setVisibility(View.GONE);
        findViewByIdPublic("app_video_volume_box").setVisibility(View.VISIBLE);
        findViewByIdPublic("app_video_brightness_box").setVisibility(View.GONE);

        ImageView imageView = (ImageView) findViewByIdPublic("app_video_volume_icon");
        if (volume == 0) {
            imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_volume_off_white_36dp"));
        } else {
            imageView.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_volume_up_white_36dp"));
        }

        TextView textView = (TextView) findViewByIdPublic("app_video_volume");
        textView.setText(s);
    }

    /**
     * 滑动改变亮度
     */
    private void onBrightnessSlide(float percent) {
        // Changes the system-wide brightness setting (0..255), not a window attribute, after
        // switching automatic mode off; writing it needs the app to hold the WRITE_SETTINGS
        // permission. E.g. 125 with fraction 0.4 gives 129, shown as 129 * 100 / 255 = 50%.
        findViewByIdPublic("app_video_fastForward_box").setVisibility(View.GONE);
        findViewByIdPublic("app_video_volume_box").setVisibility(View.GONE);
        findViewByIdPublic("app_video_brightness_box").setVisibility(View.VISIBLE);

        int currentBrightness = getScreenBrightness();
        int brightness = currentBrightness + (int) (percent * 10);
        // Values above 255 become 255 and values below 0 become 1.
        if (brightness > 255) {
            brightness = 255;
        }
        if (brightness < 0) {
            brightness = 1;
        }
        saveScreenBrightness(brightness);
        brightness = (brightness * 100) / 255;
        TextView textView = (TextView) findViewByIdPublic("app_video_brightness");
        textView.setText(brightness + "%");
    }

    // Switches the system from automatic to manual brightness, leaving manual mode alone; a
    // missing setting is only printed.
    public void setScrennManualMode() {
        ContentResolver contentResolver = mContext.getContentResolver();
        try {
            int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Falls back to 125 when the system has no stored brightness value.
    private int getScreenBrightness() {
        int defVal = 125;
        ContentResolver contentResolver = mContext.getContentResolver();
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, defVal);
    }

    /**
     * 保存当前的屏幕亮度值，并使之生效
     */
    private void saveScreenBrightness(int brightness) {
        // Manual mode is set first, since an automatic mode setting would keep overriding the
        // written value.
        setScrennManualMode();
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * 视频播放器准备就绪触发的事件
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Sets the seek range to the duration and hides the loading overlay and back button before
        // deciding whether to play, so operatorPanl no longer takes its loading branch.
        mControl.onPrepared(index);
        if (seekBar != null) {
            seekBar.setMax((int) mp.getDuration());
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (backBtn != null) {
            backBtn.setVisibility(View.GONE);
        }
        // A quality switch starts immediately, which also applies the resume seek; otherwise
        // autoplay starts after 300 ms on a Handler bound to the calling thread's Looper, or the
        // thumbnail shows and the player pauses.
        if (isSelectQingxidu) {
            start();
        } else {
            if (isAutoPlay) {
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                start();
                            }
                        }, 300);
            } else {
                if (llbg != null) {
                    llbg.setVisibility(View.VISIBLE);
                }
                ijkPlayer.pause();
            }
        }
    }

    /**
     * 循环发送缓存的弹幕列表
     */
    Handler danmuHandler = new Handler();
    // While mIsLoop is set, re-adds the whole cached list and reschedules itself after mStep *
    // TCDanmuMgr.STEP, one STEP per cached item; any exception ends the loop silently.
    // danmuHandler above is created with new Handler(), so the constructing thread must have a
    // Looper.
    Runnable danmuLoopRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mIsLoop) {
                    // 重新发送弹幕列表，并按列表长度延时再次发送
                    mDanmuMgr.addDanmuList(danmuTempList);
                    danmuHandler.postDelayed(this, mStep * TCDanmuMgr.STEP);
                } else {
                    // 停止循环
                    danmuHandler.removeCallbacks(danmuLoopRunnable);
                }
            } catch (Exception e) {
            }
        }
    };

    // Accumulates every list passed to sendDanmu until a call asks to clear it.
    private ArrayList<HashMap<String, String>> danmuTempList = new ArrayList<>();
    private boolean mIsLoop = false;
    // Number of cached items at the last sendDanmu with a non-empty cache; the loop delay is this
    // many STEP units.
    private static int mStep = 1;

    /**
     * 发送弹幕
     *
     * @param isCleanCache 是否清楚弹幕并重新发送
     * @param isLoop       是否是循环控制
     * @param data         控制源
     */
    public void sendDanmu(boolean isCleanCache, boolean isLoop, List<HashMap<String, String>> data) {
        // Clears the cache when asked, appends data, pushes the whole cache including earlier
        // items, and restarts the loop timer. E.g. three items with isLoop true repost all three
        // every 3 STEP. An empty cache leaves the loop stopped and mIsLoop unchanged. Nothing
        // happens before a view has been built.
        if (danmakuView == null) {
            return;
        }
        if (isCleanCache) {
            this.danmuTempList.clear();
        }
        this.danmuTempList.addAll(data);
        mDanmuMgr.addDanmuList(this.danmuTempList);
        danmuHandler.removeCallbacks(danmuLoopRunnable);
        if (this.danmuTempList.size() > 0) {
            mStep = this.danmuTempList.size();
            mIsLoop = isLoop;
            danmuHandler.postDelayed(danmuLoopRunnable, mStep * TCDanmuMgr.STEP);
        }
    }

    /**
     * 发送弹幕
     */
    public void sendDanmu(String text, String color) {
        // A single item is sent once and is neither cached nor looped.
        if (danmakuView == null) {
            return;
        }
        mDanmuMgr.addDanmu(text, color);
    }

    // Toggles the manager's own visibility state and shows the "open" icon while hidden and the
    // "close" icon while shown.
    private void updateDanmuOpen() {
        if (mDanmuMgr.isShowDanmu()) {
            mDanmuMgr.hide();
            danmuBtn.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_danmu_open"));
        } else {
            mDanmuMgr.resume();
            mDanmuMgr.show();
            danmuBtn.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_danmu_close"));
        }
    }

    // Delegates straight to the player; a view must have been built first.
    @Override
    public Bundle getMediaMetaInfo() {
        return ijkPlayer.getMediaMetaInfo();
    }

    @Override
    public int getAudioTrack() {
        return ijkPlayer.getAudioTrack();
    }

    @Override
    public boolean setAudioTrack(int tracksNum, int streamIndex) {
        // The value from getAudioTrack is treated as the track count. The switch happens only with
        // at least two tracks and tracksNum between 1 and that count, e.g. a count of 3 accepts 1
        // to 3; the result says whether the player was called.
        boolean result = false;
        int tracksCount = ijkPlayer.getAudioTrack();
        if ((tracksCount > 1) && (tracksNum > 0) && (tracksNum <= tracksCount)) {
            ijkPlayer.setAudioTrack(tracksNum, streamIndex);
            result = true;
        }
        return result;
    }

    // mShouldAutoHide marks a scheduled hide and gates run. run leaves it set, so a later start
    // schedules again only after stop clears it; the hiding branches of operatorPanl call stop.
    private class AutoHideRunnable implements Runnable {
        /**
         * Delay in ms between start and the hide.
         */
        private int AUTO_HIDE_INTERVAL = 5000;
        private boolean mShouldAutoHide = false;

        public AutoHideRunnable() {
        }

        /**
         * Also kicks off a progress refresh; a start while a hide is pending does not push the
         * deadline back.
         */
        public void start() {
            mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            if (!mShouldAutoHide) {
                mShouldAutoHide = true;
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, AUTO_HIDE_INTERVAL);
            }
        }

        /**
         * Always closes the speed and quality popup, so every touch-down on the video closes it
         * too.
         */
        public void stop() {
            if (qingxudBox != null) {
                qingxudBox.setVisibility(View.GONE);
            }
            if (mShouldAutoHide) {
                mHandler.removeCallbacks(this);
                mShouldAutoHide = false;
            }
        }

        /**
         * Re-checks the flag in case stop ran after posting, and hides only a panel that is still
         * shown.
         */
        @Override
        public void run() {
            if (mShouldAutoHide) {
                mHandler.removeCallbacks(this);
                if (isShowControlPanl) {
                    operatorPanl();
                }
            }
        }
    }

    // Bound to the main Looper so timer and view work run on the UI thread; every message is
    // dropped while no player exists.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (ijkPlayer == null) {
                return;
            }
            switch (msg.what) {
                // Reschedules at the next whole second of playback: position 12345 gives a delay
                // of 655, landing at 13000. The loop ends once the panel hides or dragging starts.
                case MESSAGE_SHOW_PROGRESS:
                    long pos = syncProgress();
                    if (!isDragging && isShowControlPanl) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                // Consumes the gesture target once; live streams never seek.
                case MESSAGE_SEEK_NEW_POSITION:
                    if (!isUiLive) {
                        if (newPosition >= 0) {
                            ijkPlayer.seekTo((int) newPosition);
                            newPosition = -1;
                        }
                    }
                    break;
                // Hides all three overlay boxes only when this layout has the fast-forward box,
                // since the bare layouts may lack them.
                case MESSAGE_HIDE_CENTER_BOX:
                    View v = findViewByIdPublic("app_video_fastForward_box");
                    if (v != null) {
                        findViewByIdPublic("app_video_fastForward_box").setVisibility(View.GONE);
                        findViewByIdPublic("app_video_volume_box").setVisibility(View.GONE);
                        findViewByIdPublic("app_video_brightness_box").setVisibility(View.GONE);
                    }
                    break;
                // Raw codes 1 and 3 call the host's landscape callbacks only in full screen with
                // default controls; in any other state they are ignored.
                case 1:
                    if (isScreenFull && defaultBtn) {
                        mControl.landscapeRight();
                    }
                    break;
                case 3:
                    if (isScreenFull && defaultBtn) {
                        mControl.landscapeLeft();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Replaced on each view build and released in onDestroy.
    private TCDanmuMgr mDanmuMgr;
    private IDanmakuView danmakuView;
    private View videoView;

    // Recreated by viewPublic after the previous one is destroyed; onDestroy destroys it too.
    protected OrientationSensorUtils mOrientationSensorUtils;
    private TextView menuItem0;
    private TextView menuItem1;
    private TextView menuItem2;
    private TextView menuItem3;
    private View menuLine1;
    private View menuLine2;
    private View menuLine3;
    // Pending resume position in ms, consumed once by start.
    private int mProcess = 0;
    private TextView speedBtn;
    private TextView speedItem0;
    private TextView speedItem1;
    private TextView speedItem2;
    private TextView speedItem3;
    // Thumbnail overlay shown before playback, on error and on completion, and hidden by start and
    // pause.
    private LinearLayout llbg;
    private RelativeLayout rllogo;
    // Loading overlay; operatorPanl does nothing without it, and its visibility picks the hide-all
    // branch and forces the back button visible.
    private LinearLayout loading;
}
