package com.britezo.ijkplayer.module;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Callbacks from IjkPlayerService to the caller that builds the player; index is the player's
 * index given to its constructor.
 */
public interface IControlPLayer {

    /**
     * Callers get false while music plays when PlayConfig.isPlayMusic is true.
     */
    void keepScreenOn(boolean on);

    void playerErrorEnd(int index);

    void playerCompletion(int index);

    void bufferingStart(int index);

    void bufferingEnd(int index);

    void clickBackBtn(int index, boolean isScreenFull);

    /**
     * Called for each text of the control bar and the menus, so the caller can style it.
     */
    void setTextStyle(TextView textView);

    void clickPlayBtn(int index);

    void clickPauseBtn(int index);

    /**
     * A quality menu row was clicked; position is the index of its source in the url list.
     */
    void onSelectQingxidu(int index, int position);

    /**
     * isScreenFull is the state after the click: true when leaving the small window, false when
     * leaving fullscreen.
     */
    void clickFullBtn(int index, boolean isScreenFull);

    void onShowLogo(RelativeLayout logoBar, ImageView logoImage);

    void onShowThumbnail(GifImageView thumbnail);

    void onHideTopButton(int index);

    void onShowTopButton(int index);

    void hideActionBar();

    void showActionBar();

    void onDoubleTap(int index);

    void onSingleTapUp(int index);

    void onPrepared(int index);

    /**
     * Sent only in fullscreen, once per turn: landscapeRight when the device's top turns left,
     * landscapeLeft when it turns right.
     */
    void landscapeRight();

    void landscapeLeft();
}
