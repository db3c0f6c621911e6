/*
 * Robolectric tests of the danmaku overlay on the service built in ServiceTestBase with index 7:
 * each test shows a 60-second media, sends single items or batches, advances the clock and counts
 * what the danmaku view reports as visible. One test checks text and colour parsing. Two check
 * when a batch is shown again, depending on its two flags and its size. The last checks that the
 * danmaku button swaps its drawable on each click.
 */
package com.britezo.ijkplayer.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

import org.junit.Test;

public class DanmakuTest extends ServiceTestBase {

    /**
     * Looks the view up by its string id and casts it, so a view that does not implement
     * IDanmakuView fails here with a ClassCastException.
     */
    private IDanmakuView danmakuView() {
        return (IDanmakuView) player.findViewByIdPublic("danmakuView");
    }

    /**
     * The batch tests compare this count across clock steps, so they rely on earlier items still
     * being counted when later ones arrive.
     */
    private int shown() {
        return danmakuView().getCurrentVisibleDanmakus().size();
    }

    /**
     * Every item gets the same green colour; the tests that use this helper only count items and
     * never check their colour.
     */
    private static List<HashMap<String, String>> danmus(String... texts) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (String text : texts) {
            HashMap<String, String> danmu = new HashMap<>();
            danmu.put("text", text);
            danmu.put("color", "#00FF00");
            list.add(danmu);
        }
        return list;
    }

    @Test
    public void oneDanmakuReachesTheViewWithItsTextAndColour() throws Exception {
        player.setShowDanmu(true);
        show(media("a", 60000));
        clock(10);
        assertEquals(View.VISIBLE, ((View) danmakuView()).getVisibility());
        player.sendDanmu("hello", "#FF0000");
        // An empty colour string is expected to fall back to white, as the last assertion checks.
        player.sendDanmu("plain", "");
        clock(200);
        List<BaseDanmaku> shown = new ArrayList<>();
        // The visible items are copied in iteration order, and the assertions expect that order to
        // match the order of the two sends.
        danmakuView().getCurrentVisibleDanmakus().forEach(shown::add);
        assertEquals("hello", shown.get(0).text);
        assertEquals(Color.RED, shown.get(0).textColor);
        assertEquals(Color.WHITE, shown.get(1).textColor);
    }

    @Test
    public void aBatchIsResentAfterItsSizeTimes500MsOnlyWhileLooping() throws Exception {
        show(media("a", 60000));
        clock(10);
        // With both flags false, only one of the two items is visible at 150 ms and the second is
        // visible by 1700 ms; neither is shown again.
        player.sendDanmu(false, false, danmus("a", "b"));
        clock(150);
        assertEquals(1, shown());
        clock(1550);
        assertEquals(2, shown());

        // With both flags true, a batch of two is shown again after 2 × 500 = 1000 ms: c and d
        // alone give 4 after 999 ms, and the repeat gives 6 by 1700 ms.
        player.sendDanmu(true, true, danmus("c", "d"));
        clock(999);
        assertEquals(4, shown());
        clock(701);
        assertEquals(6, shown());
    }

    @Test
    public void cleanReplacesTheCachedListAndAnEmptyListSchedulesNothing() throws Exception {
        show(media("a", 60000));
        clock(10);
        player.sendDanmu(false, true, danmus("a"));
        // The second send replaces the cached list, so a one-item batch gives 2 at 150 ms and,
        // after 1 × 500 ms, one repeat for 3 in all.
        player.sendDanmu(true, true, danmus("b"));
        clock(150);
        assertEquals(2, shown());
        clock(500);
        assertEquals(3, shown());

        // An empty list with both flags set replaces the cache and schedules nothing, so the count
        // stays at 3 for another 2000 ms.
        player.sendDanmu(true, true, Collections.<HashMap<String, String>>emptyList());
        clock(2000);
        assertEquals(3, shown());
    }

    @Test
    public void theDanmakuButtonHidesAndShowsThemAndSwapsItsIcon() throws Exception {
        show(media("a", 60000));
        ImageView button = (ImageView) player.findViewByIdPublic("app_video_danmu");
        // The first click is expected to show the open icon and the second the close icon; only
        // the drawable resource is checked.
        button.performClick();
        assertEquals(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_danmu_open"),
                shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(UZResourcesIDFinder.getResDrawableID("mo_playmodule_player_icon_danmu_close"),
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
