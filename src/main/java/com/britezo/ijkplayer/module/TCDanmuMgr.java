/*
 * Wraps one danmaku view. setDanmakuView creates the DanmakuContext and prepares the view with an
 * empty parser, and the view's prepared callback starts it. The add methods then create
 * right-to-left scrolling items timed on the view's own clock. show, hide and destroy keep a
 * visibility flag that isShowDanmu reads back. setDanmakuView must run before show, hide, resume,
 * destroy or any add method, since each of these uses the view or the context it sets.
 */
package com.britezo.ijkplayer.module;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Sends danmaku to the player's danmaku view: one at a time, or a list 500 ms apart.
 */
public class TCDanmuMgr {

    private static final long DELAY = 100;// 弹幕在当前时间之后出现
    static final long STEP = 500;// 列表中弹幕的间隔

    private Context mContext;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private boolean isShowDanmu = false;

    public TCDanmuMgr(Context context) {
        mContext = context;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
        mDanmakuContext = DanmakuContext.create();
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The view is started only from this callback, once it reports that prepare has
                // finished.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // The parser returns an empty set, so the view starts with no items; everything it shows
        // later comes through addDanmu.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }

    public void show() {
        mDanmakuView.show();
        isShowDanmu = true;
    }

    public void hide() {
        mDanmakuView.hide();
        isShowDanmu = false;
    }

    public void resume() {
        mDanmakuView.resume();
    }

    public void destroy() {
        mDanmakuView.release();
        // Clearing the flag here means isShowDanmu reads false after destroy, just as after hide.
        isShowDanmu = false;
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void addDanmu(String text, String color) {
        addDanmu(text, color, 0);
    }

    /**
     * Each map's "text" in its "color", 500 ms apart, so the list takes its size times 500 ms.
     */
    public void addDanmuList(ArrayList<HashMap<String, String>> list) {
        for (int i = 0; i < list.size(); i++) {
            // With three maps the offsets are 0, 500 and 1000 ms. A map without "text" or "color"
            // passes null, and a null colour becomes white in parseColor.
            addDanmu(list.get(i).get("text"), list.get(i).get("color"), i * STEP);
        }
    }

    private void addDanmu(String text, String color, long offset) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = text;
        danmaku.textColor = parseColor(color);
        // 16 scaled by the screen density; at density 2.0 this gives 32 px.
        danmaku.textSize = 16 * mContext.getResources().getDisplayMetrics().density;
        // Example: at view time 4000 ms and offset 500, the item appears at 4000 + 100 + 500 =
        // 4600 ms.
        danmaku.setTime(mDanmakuView.getCurrentTime() + DELAY + offset);
        mDanmakuView.addDanmaku(danmaku);
    }

    // #RRGGBB; an empty or bad colour gives white.
    private int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }
}
