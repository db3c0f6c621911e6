/*
 * Feeds a ViewPager with one inflated page per PlayerInfo, each holding a looping video view and a
 * cover image, and keeps only the selected page playing. Pages are built in instantiateItem and
 * torn down in destroyItem. The listener from getOnPageChangeListener, once registered on the
 * pager, records currentItem, then resumes or loads the selected page and pauses its two
 * neighbours, wrapping at the ends. currentItem is shared state read by the gesture, prepared,
 * error and info callbacks, which report to IPlayerControl and touch the player only when it
 * belongs to the current page.
 */
package com.dorrobex.scrollview.britezo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britezo.ijkplayer.widget.BDCloudVideoView;
import com.bumptech.glide.Glide;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerPagerAdapter extends PagerAdapter {

	private List<PlayerInfo> list;

	private Context mContext;

	private IPlayerControl mControl;

	int currentItem = 0;

	/**
	 * The items are copied into a new list, so later changes to dataList do not reach the adapter;
	 * addList is the way to add pages.
	 */
	public PlayerPagerAdapter(Context context, LinkedList<PlayerInfo> dataList, IPlayerControl control) {
		list = new ArrayList<PlayerInfo>();

		mContext = context;
		mControl = control;

		list.addAll(dataList);
	}

	// 添加数据源
	public void addList(PlayerInfo info) {
		list.add(info);
		// Makes the pager recount pages so the new item can be instantiated.
		notifyDataSetChanged();
	}

	/**
	 * Resets to the first page, then loads and starts its video if that page has been built; an
	 * empty list makes get(0) throw.
	 */
	public void videoStart() {
		currentItem = 0;
		PlayerInfo pageInfo = list.get(currentItem);
		if (pageInfo.getVideoView() != null) {
			pageInfo.getVideoView().setVideoPath(pageInfo.getUrl());
			pageInfo.getVideoView().start();
		}
		mControl.onPageSelected(currentItem);
	}

	/**
	 * Stops every built player and drops its reference; page and cover views stay in their
	 * containers.
	 */
	public void videoAllStop() {
		for (PlayerInfo pageInfo : list) {
			if (pageInfo.getVideoView() != null) {
				pageInfo.getVideoView().stopPlayback();
				pageInfo.setVideoView(null);
			}
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// currentItem must be set first, because publicView and every callback read it.
			currentItem = position;
			mControl.onPageSelected(currentItem);
			// With 3 pages and position 0, previous is -1 and publicView wraps it to 2, while next
			// is 1.
			int previous = currentItem - 1;
			int next = currentItem + 1;
			publicView(currentItem, true);
			publicView(previous, false);
			publicView(next, false);

		}
	};

	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 pages.
		return list == null || list.size() <= 0 ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Teardown runs only while the page still has a player; clearing the pause flag makes a
		// rebuilt page load its url afresh.
		PlayerInfo pageInfo = list.get(position);
		if (pageInfo.getVideoView() != null) {
			pageInfo.getVideoView().stopPlayback();
			container.removeView(pageInfo.getPageView());
			pageInfo.setPageView(null);
			pageInfo.setVideoView(null);
			pageInfo.setPause(false);
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PlayerInfo pageInfo = list.get(position);
		// Fresh views are inflated every time, so a page that comes back after being destroyed
		// starts unpaused.
		initPageView(pageInfo);
		container.addView(pageInfo.getPageView());
		return pageInfo.getPageView();
	}

	/**
	 * Starts or resumes the page at position when isMiddle, otherwise pauses it and shows its
	 * cover. Requires a non-empty list.
	 */
	public void publicView(int position, boolean isMiddle) {
		int count = getCount();

		// 越界时循环到另一端
		if (position >= count) {
			// With count 4, position 4 becomes 0 and -1 becomes 3; only one step past either end
			// is wrapped.
			position = 0;

		} else if (position < 0) {

			position = count - 1;
		}

		PlayerInfo pageInfo = list.get(position);
		if (isMiddle) {
			if (pageInfo.getVideoView() != null) {
				// A paused page already holds its source, so it resumes and hides the cover;
				// otherwise setting the path starts loading and onPrepared starts playback.
				if (pageInfo.isPause()) {
					pageInfo.getVideoView().start();
					pageInfo.getImageView().setVisibility(View.INVISIBLE);
				} else {
					pageInfo.getVideoView().setVideoPath(pageInfo.getUrl());
				}
			}
		} else {
			if (pageInfo.getVideoView() != null) {
				// Only a page that scrolls off while playing resumes later; one never loaded loads.
				pageInfo.setPause(pageInfo.isPause() || pageInfo.getVideoView().isPlaying());
				pageInfo.getVideoView().pause();
				pageInfo.getImageView().setVisibility(View.VISIBLE);
			}
		}
	}

	public PlayerInfo initPageView(PlayerInfo info) {

		ViewGroup pageView = (ViewGroup) View
				.inflate(mContext, UZResourcesIDFinder.getResLayoutID("play_item_view_pager"), null);

		BDCloudVideoView videoView = (BDCloudVideoView) pageView
				.findViewById(UZResourcesIDFinder.getResIdID("mVideoView"));

		// 缩放模式映射到播放器的宽高比设置
		if (info.getScalingMode() == 2) {
			videoView.setAspectRatio(1);
		} else if (info.getScalingMode() == 3) {
			videoView.setAspectRatio(2);
		} else if (info.getScalingMode() == 4) {
			videoView.setAspectRatio(3);
		} else if (info.getScalingMode() == 5) {
			videoView.setAspectRatio(4);
		}

		else if (info.getScalingMode() == 6) {
			videoView.setAspectRatio(5);
		} else {
			videoView.setAspectRatio(0);
		}

		// Looping keeps the video repeating for as long as its page stays selected.
		videoView.setLooping(true);

		videoView.setOnPreparedListener(onPreparedListener);

		videoView.setOnErrorListener(onErrorListener);

		videoView.setOnInfoListener(onInfoListener);

		videoView.setLocalCache(info.isLocalCache());

		videoView.setLocalCachePath(info.getLocalCachePath());

		ImageView imageView = (ImageView) pageView.findViewById(UZResourcesIDFinder.getResIdID("mView"));

		if (!TextUtils.isEmpty(info.getImageUrl())) {
			// Web urls load through Glide; anything else is read as a local image, and when that
			// read returns null the view is left empty.
			if (info.getImageUrl().startsWith("http://") || info.getImageUrl().startsWith("https://")) {
				Glide.with(mContext).load(info.getImageUrl()).into(imageView);
			} else {
				Bitmap bitMap = UZUtility.getLocalImage(info.getImageUrl());
				if (bitMap != null) {
					imageView.setImageBitmap(bitMap);
				}
			}
		}

		// One detector per page; its taps report currentItem rather than this page's own position.
		final GestureDetector gestureDetector = new GestureDetector(mContext, new PlayerGestureListener());

		pageView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Consuming every touch lets the detector receive the whole sequence needed to
				// tell single from double taps.
				return true;
			}
		});

		info.setPageView(pageView);
		info.setVideoView(videoView);
		info.setImageView(imageView);
		info.setPause(false);

		return info;
	}

	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			mControl.onSingleTapUp(currentItem);
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mControl.onDoubleTap(currentItem);
			return super.onDoubleTap(e);
		}
	}

	private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer iMediaPlayer) {
			// Only the selected page's player starts once prepared; a page left while loading
			// stays paused under its cover.
			if (isCurrentPlayer(iMediaPlayer)) {
				iMediaPlayer.start();
			}
		}
	};

	private boolean isCurrentPlayer(IMediaPlayer iMediaPlayer) {
		// Matching against the selected page's player means callbacks from neighbours that finish
		// loading later are ignored.
		BDCloudVideoView videoView = list.get(currentItem).getVideoView();
		return videoView != null && videoView.getMediaPlayer() == iMediaPlayer;
	}

	/**
	 * Pauses the current player only; the page's pause flag and cover stay as they are.
	 */
	public void videoPause() {
		PlayerInfo pageInfo = list.get(currentItem);
		if (pageInfo.getVideoView() != null) {
			pageInfo.getVideoView().pause();
		}
	}

	public void videoPlay() {
		PlayerInfo pageInfo = list.get(currentItem);
		if (pageInfo.getVideoView() != null) {
			pageInfo.getVideoView().start();
		}
	}

	private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
			// The error is reported for currentItem even when it came from a neighbour's player.
			mControl.onErrorVideo(currentItem);

			// Shows the cover of the current page when the error came from its own player.
			PlayerInfo pageInfo = list.get(currentItem);

			if (isCurrentPlayer(iMediaPlayer)) {
				pageInfo.getImageView().setVisibility(View.VISIBLE);
			}

			// Returning false leaves the error marked as not handled by this listener.
			return false;
		}
	};

	private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(IMediaPlayer iMediaPlayer, int status, int extra) {

			switch (status) {
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
				// 第一帧视频

				Handler handle = new Handler();
				// The cover is hidden 100 ms after the first frame, and only if this player is
				// still the current one, since the user may have paged away in between.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						PlayerInfo pageInfo = list.get(currentItem);
						if (isCurrentPlayer(iMediaPlayer)) {
							pageInfo.getImageView().setVisibility(View.INVISIBLE);
						}
					}
				};
				handle.postDelayed(runnable, 100);
			}
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
				// 缓冲开始
				mControl.onBufferingStart(currentItem);
			}
				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
				// 缓冲结束
				mControl.onBufferingEnd(currentItem);
			}
				break;

			default:
				break;
			}
			return false;
		}
	};
}
