/*
 * Declares what a player module offers its host: building a player View from a URL, a JSON array
 * of URLs and an index into it, then driving playback, volume, speed, seeking and audio tracks.
 * Each view-building method also receives an IControlPLayer. Most other members are boolean getter
 * and setter pairs for UI and behaviour switches. Request headers, custom options and speed lists
 * are exchanged as JSON values.
 */
package com.britezo.ijkplayer.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface PlayerviceInterface {



    /**
     * 播放一个列表中具体的一个位置
     * @param url
     * @param playerview
     */
    View  playUrl(String url, JSONArray urls, int position, IControlPLayer playerview);

    /**
     * 获取VR的播放器
     * @return
     */
    View  selectVrView(IControlPLayer playerview);


    /**
     * 获取VR的播放器
     * @param Types 播放器类型
     * @return
     */
    View  selectVrView(int Types,IControlPLayer playerview);


    /**
     * 播放一个列表中具体的一个位置
     * @param url
     * @param playerview
     */
    View  initVideoView(Context context, String url, JSONArray urls, int position, IControlPLayer playerview);


    /**
     * 返回播放器配置
     * @return
     */
    PlayConfig getmConfig();




    /**
     * Takes no arguments, unlike playUrl and initVideoView, which build a View from URL data.
     */
    View  getVideoView();

    /**
     * Overloaded below: this form takes a single int level, the other separate float values for
     * the left and right channels.
     */
    void  setStreamVolume(int volume);

    void  setStreamVolume(float left, float right);



    /**
     * 更新播放地址
     * @param urls 播放地址集合
     */
    boolean updateUrlDatas(JSONArray urls);


    /**
     * 播放
     */
    void start();

    /**
     *暂停
     */
    void pause();


    /**
     * These three share their names with the Android Activity lifecycle callbacks.
     */
    void onResume();
    void onPause();
    void onDestroy();



    boolean isMute();
    void setMute(boolean mute) ;
    /**
     * The scaling mode is a plain int, so the values it accepts are left to the implementation.
     */
    int getScalingMode() ;
    void setScalingMode(int scalingMode);

    boolean isLoop() ;

    void setLoop(boolean Loop);

    //快进
    void seekTo(int msec);

    /**
     * Speed is set as a float here, while the speed list and default speed below are JSON values.
     */
    void setSpeed(float speed);

    /**
     * 获取倍速列表
     * @return
     */
    JSONArray getSpeedDatas();

    /**
     * 设置倍速列表
     * @param speedDatas
     */
    void setSpeedDatas(JSONArray speedDatas);

    /**
     * 获取默认的 倍速
     * @return
     */
    JSONObject getDefaultSpeed();

    /**
     * 设置 默认的倍速
     * @param defaultSpeed
     */
    void  setDefaultSpeed(JSONObject defaultSpeed);

    void setAutoPlay(boolean autoPlay);
    boolean isAutoPlay();
    /**
     * 是否保存播放进度
     * @param localCache 是本地缓存 false 不 缓存
     */

    void setLocalCache(boolean localCache);

    /**
     * Pairs with setLocalCache above; the cache location is set separately through
     * setLocalCachePath.
     */
    boolean isLocalCache();

    void setLocalCachePath(String path);
    String getLocalCachePath();



    /**
     * 获取 播放进度
     * @return
     */
    long getCurrentTime();

    /**
     *  获取请求头
     * @return
     */
    JSONObject getHeaders();

    /**
     * 设置请求头
     * @param headers
     */
    void setHeaders(JSONObject headers);


    /**
     *  获取option 自定义参数
     * @return
     */
    JSONObject getOptions();

    /**
     * 设置自定义option
     * @param options
     */
    void setOptions(JSONObject options);


    boolean isUiLive();

    void setUiLive(boolean uiLive);

    boolean isOpenGesture();
    void setOpenGesture(boolean Gesture);

    boolean isNoDefaultBtnTouch();
    void setNoDefaultBtnTouch(boolean bl);

    boolean isBackBtn();
    void setBackBtn(boolean Back);

    boolean isFullBtn();
    void setFullBtn(boolean full);
    boolean isDefaultBtn() ;
    void setDefaultBtn(boolean defaultBtn);
    boolean isShowProcessView();
    void setShowProcessView(boolean showProcess) ;
    boolean isLongShowCtrol();
    void setLongShowCtrol(boolean showctrol);

    boolean isSmallOpenGesture();
    void setSmallOpenGesture(boolean gesture);
    boolean isSmallShowQxd();
    void setSmallShowQxd(boolean Qxd);
    boolean isSmallShowSpeed();
    void setSmallShowSpeed(boolean speed);

    boolean isShowSpeed();
    void setShowSpeed(boolean bl) ;


    boolean isShowDanmu() ;
    void setShowDanmu(boolean showDanmu);


    boolean isReplayView();
    void setReplayView(boolean Replay);

    /**
     * The setter for this flag is syncScreenFullState, not a set-prefixed method.
     */
    boolean isScreenFull();
    void syncScreenFullState(boolean screenfull) ;

    boolean isTopView();
    void setTopView(boolean topView);

    boolean isShowTimeLable();
    void setShowTimeLable(boolean showTimeLable);

    /**
     * 添加弹幕
     */
    void sendDanmu(String text, String color);

    /**
     * This overload takes two boolean flags and a list of string maps instead of a single text and
     * colour pair.
     */
    void sendDanmu(boolean danmakuCenterControl,boolean danmakuBottomControl,List<HashMap<String,String>> danmus);

    void setProcess(int process);
    int getProcess();

    Bundle getMediaMetaInfo() ;

    int getAudioTrack();
    /**
     * Needs a stream index as well as the track number, and returns a boolean, unlike the int-only
     * getter.
     */
    boolean setAudioTrack(int audioTrack,int streamIndex);

    /**
     * Both values are long, like getCurrentTime, which is declared separately above.
     */
    long getCurrentPosition();
    long getDuration();

}
