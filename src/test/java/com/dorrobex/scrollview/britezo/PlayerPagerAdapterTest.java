/*
 * Robolectric tests of PlayerPagerAdapter inside a real ViewPager, where each page is a PlayerInfo
 * holding a url. They check that the selected page plays and the pages it leaves pause behind
 * their cover. Pages that fall out of range lose their video and views, and a local image path
 * becomes the cover. Taps and player events reach a recording IPlayerControl with the current page
 * index. Tests select pages through the pager, then advance the clock past preparing before they
 * check state.
 */
package com.dorrobex.scrollview.britezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.britezo.ijkplayer.PlayerTestBase;
import com.britezo.ijkplayer.widget.BDCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PlayerPagerAdapterTest extends PlayerTestBase {

    /**
     * The list outlives each showPages call, so pages a test adds first keep their positions.
     */
    private final LinkedList<PlayerInfo> pages = new LinkedList<>();
    private PlayerPagerAdapter adapter;
    private ViewPager pager;

    private static PlayerInfo info(String url) {
        PlayerInfo info = new PlayerInfo();
        info.setUrl(url);
        return info;
    }

    private void showPages(int count) {
        // Filling from the current size leaves any page added beforehand at index 0.
        for (int i = pages.size(); i < count; i++) {
            pages.add(info(media("page" + i, 60000)));
        }
        adapter = new PlayerPagerAdapter(activity, pages, recorder(IPlayerControl.class));
        pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        // The adapter's own listener is installed so that page changes made through the pager
        // reach the adapter.
        pager.setOnPageChangeListener(adapter.getOnPageChangeListener());
        activity.setContentView(pager);
        clock(10);
    }

    private BDCloudVideoView video(int page) {
        return pages.get(page).getVideoView();
    }

    private int cover(int page) {
        return pages.get(page).getImageView().getVisibility();
    }

    private void select(int page) {
        // Switching without smooth scrolling selects the page at once; the clock then moves past
        // preparing.
        pager.setCurrentItem(page, false);
        clock(PREPARE_MS + 10);
    }

    @Test
    public void videoStartPlaysPageZeroAndReportsIt() {
        showPages(2);
        adapter.videoStart();
        clock(PREPARE_MS + 10);
        assertEquals(0, lastArg("onPageSelected"));
        assertTrue(video(0).isPlaying());
        assertFalse(video(1).isPlaying());
    }

    @Test
    public void selectingAPagePlaysItPausesItsNeighboursAndComingBackResumes() {
        showPages(2);
        adapter.videoStart();
        clock(1000);
        select(1);
        assertEquals(1, lastArg("onPageSelected"));
        assertTrue(video(1).isPlaying());
        assertFalse(video(0).isPlaying());
        // The page that was left is marked as paused and its cover is shown again.
        assertTrue(pages.get(0).isPause());
        assertEquals(View.VISIBLE, cover(0));

        BDCloudVideoView first = video(0);
        select(0);
        assertTrue(first.isPlaying());
        // Page 0 resumes instead of restarting: it had played for 1000 ms, so its position is at
        // least that.
        assertTrue(first.getCurrentPosition() >= 1000);
        assertEquals(View.INVISIBLE, cover(0));
        assertFalse(video(1).isPlaying());
    }

    @Test
    public void aPageLeftWhileLoadingStaysPausedOnceItIsPrepared() {
        showPages(2);
        adapter.videoStart();
        // The switch happens before page 0 has prepared, and page 0 must not start once it later
        // becomes prepared.
        pager.setCurrentItem(1, false);
        clock(PREPARE_MS + 10);
        assertFalse(video(0).isPlaying());
        assertTrue(video(1).isPlaying());
    }

    @Test
    public void withThreePagesSelectingZeroPausesPageTwoToo() {
        showPages(3);
        // An offscreen limit of 2 keeps page 2 alive after going back to 0, so it can be checked
        // as paused rather than destroyed.
        pager.setOffscreenPageLimit(2);
        adapter.videoStart();
        select(1);
        select(2);
        assertTrue(video(2).isPlaying());
        select(0);
        assertTrue(video(0).isPlaying());
        assertFalse(video(2).isPlaying());
        assertTrue(pages.get(2).isPause());
        assertEquals(View.VISIBLE, cover(2));
    }

    @Test
    public void destroyItemStopsAndRemovesThePage() {
        showPages(3);
        adapter.videoStart();
        clock(PREPARE_MS + 10);
        BDCloudVideoView first = video(0);
        View firstPage = pages.get(0).getPageView();
        select(2);
        // With the pager's default offscreen limit, selecting page 2 destroys page 0. Its video
        // and page view references become null, and its view is removed from the pager.
        assertNull(video(0));
        assertNull(pages.get(0).getPageView());
        assertFalse(first.isPlaying());
        assertEquals(-1, pager.indexOfChild(firstPage));
    }

    @Test
    public void aLocalImagePathBecomesTheCoverBitmap() throws Exception {
        File file = new File(activity.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 40×30 PNG is written first; a decoded width of 40 shows the cover was loaded
            // from this file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Adding the page before showPages(1) means showPages adds nothing more and builds this
        // page with its image path.
        pages.add(info(media("page0", 60000)));
        pages.get(0).setImageUrl(file.getPath());
        showPages(1);
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) pages.get(0).getImageView()).getDrawable();
        assertEquals(40, cover.getBitmap().getWidth());
    }

    @Test
    public void tapsAndDoubleTapsReportTheCurrentPage() {
        showPages(2);
        select(1);
        View firstPage = pages.get(0).getPageView();
        // A tap on page 0's view while page 1 is current reports 1, the current page rather than
        // the tapped one.
        tap(firstPage, 50, 50);
        assertEquals(1, lastArg("onSingleTapUp"));
        doubleTap(firstPage, 50, 50);
        assertEquals(1, lastArg("onDoubleTap"));
    }

    @Test
    public void infoAndErrorEventsReachTheCallerAndMoveTheCover() {
        String url = "https://media.example/events.mp4";
        ShadowMediaPlayer.MediaInfo events = new ShadowMediaPlayer.MediaInfo(60000, PREPARE_MS);
        // Schedules MediaPlayer info codes for rendering start (3), buffering start (701) and
        // buffering end (702), then an error with what = 1.
        events.scheduleInfoAtOffset(100, 3, 0);
        events.scheduleInfoAtOffset(300, 701, 0);
        events.scheduleInfoAtOffset(500, 702, 0);
        events.scheduleErrorAtOffset(700, 1, 0);
        ShadowMediaPlayer.addMediaInfo(toDataSource(url), events);
        pages.add(info(url));
        showPages(2);
        adapter.videoStart();
        clock(PREPARE_MS + 150);
        // The test expects the cover to stay up until rendering start, then hide. Buffering start
        // and end are reported with page 0, and the error shows the cover again.
        assertEquals(View.VISIBLE, cover(0));
        clock(100);
        assertEquals(View.INVISIBLE, cover(0));
        clock(100);
        assertEquals(0, lastArg("onBufferingStart"));
        clock(200);
        assertEquals(0, lastArg("onBufferingEnd"));
        clock(200);
        assertEquals(0, lastArg("onErrorVideo"));
        assertEquals(View.VISIBLE, cover(0));
    }

    @Test
    public void pausePlayAddListAndAllStop() {
        showPages(2);
        adapter.videoStart();
        clock(PREPARE_MS + 10);
        // Pause and play act on the current page, page 0.
        adapter.videoPause();
        assertFalse(video(0).isPlaying());
        adapter.videoPlay();
        assertTrue(video(0).isPlaying());

        PlayerInfo added = info(media("page2", 60000));
        // addList appends, so the count goes from 2 to 3 and the new page can be selected.
        adapter.addList(added);
        assertEquals(3, adapter.getCount());
        select(2);
        BDCloudVideoView third = added.getVideoView();
        assertTrue(third.isPlaying());

        // Stopping all releases every live page, so the videos of both the added page and page 1
        // become null.
        adapter.videoAllStop();
        assertFalse(third.isPlaying());
        assertNull(added.getVideoView());
        assertNull(video(1));
    }
}
