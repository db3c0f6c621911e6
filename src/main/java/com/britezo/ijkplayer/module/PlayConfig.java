/*
 * Two flags fixed at construction and read through getters only; nothing in the class changes them
 * later, so different settings need a new PlayConfig.
 */
package com.britezo.ijkplayer.module;

/**
 * The caller's settings for one player.
 */
public class PlayConfig {

    private boolean mIsPlayMusic;// 播放音乐时不保持屏幕常亮
    private boolean mIsStatusBar;// 全屏顶部栏加上状态栏高度

    public PlayConfig(boolean isPlayMusic, boolean isStatusBar) {
        mIsPlayMusic = isPlayMusic;
        mIsStatusBar = isStatusBar;
    }

    public boolean isPlayMusic() {
        return mIsPlayMusic;
    }

    public boolean ismIsStatusBar() {
        return mIsStatusBar;
    }
}
