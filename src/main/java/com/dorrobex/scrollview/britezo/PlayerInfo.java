/*
 * Holds one page's settings (stream url, cover image url, scaling mode and local cache options)
 * together with the views built for it and its pause flag. The adapter fills the view fields in
 * initPageView and clears them when the page is destroyed or all playback stops. The pause flag
 * tells the adapter whether a page that becomes selected can resume its loaded video or must load
 * it from the url.
 */
package com.dorrobex.scrollview.britezo;

import android.view.View;
import android.view.ViewGroup;

import com.britezo.ijkplayer.widget.BDCloudVideoView;

public class PlayerInfo {

	// 播放器
	private BDCloudVideoView videoView;

	/**
	 * Cover image that the adapter shows while the video is paused, loading or failed, and hides
	 * once frames render.
	 */
	private View imageView;

	private String uid;

	private String imageUrl;

	private String url;

	/**
	 * The adapter maps values 2 to 6 to aspect ratios 1 to 5; any other value gives ratio 0.
	 */
	private int scalingMode;

	/**
	 * Passed to the video view together with localCachePath when the page is built.
	 */
	private boolean isLocalCache;

	private String localCachePath;

	// ItemView
	private ViewGroup pageView;

	// 是否暂停
	private boolean isPause;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getScalingMode() {
		return scalingMode;
	}

	public void setScalingMode(int scalingMode) {
		this.scalingMode = scalingMode;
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

	public ViewGroup getPageView() {
		return pageView;
	}

	public void setPageView(ViewGroup pageView) {
		this.pageView = pageView;
	}

	public BDCloudVideoView getVideoView() {
		return videoView;
	}

	public void setVideoView(BDCloudVideoView videoView) {
		this.videoView = videoView;
	}

	public View getImageView() {
		return imageView;
	}

	public void setImageView(View imageView) {
		this.imageView = imageView;
	}

	public boolean isPause() {
		return isPause;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
}
