/*
 * Stand-in for DanmakuFlameMaster's DanmakuView, the library's renderer (the library is not
 * served). It keeps the danmaku it is given with their times on its own clock and, while shown,
 * draws each one's text in its colour, moving right to left across the view in DURATION ms.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Unlike the library's DanmakuView, which lays out each danmaku by its type on a separate drawing
 * thread, this stub draws every visible danmaku as right-to-left text on the main thread, stacking
 * them into rows in turn instead of placing them so they don't overlap.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final long DURATION = 3800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DrawHandler.Callback mCallback;
    private IDanmakus mDanmakus;
    private long mStartedAt = -1;
    private boolean mShown = true;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        // The config argument is ignored here, whereas the library applies its settings from it.
        mDanmakus = parser.getDanmakus();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        mStartedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    public void show() {
        mShown = true;
        invalidate();
    }

    @Override
    public void hide() {
        mShown = false;
        invalidate();
    }

    // The clock starts here when start() has not started it yet.
    @Override
    public void resume() {
        if (mDanmakus != null && mStartedAt < 0) {
            start();
        }
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mCallback = null;
        mDanmakus = null;
        mStartedAt = -1;
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (mDanmakus != null) {
            mDanmakus.addItem(item);
            invalidate();
        }
    }

    @Override
    public long getCurrentTime() {
        return mStartedAt < 0 ? 0 : SystemClock.uptimeMillis() - mStartedAt;
    }

    // Those whose time has come and that have not yet left the view.
    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        long now = getCurrentTime();
        if (mDanmakus != null && mStartedAt >= 0) {
            for (BaseDanmaku danmaku : mDanmakus) {
                if (danmaku.getTime() <= now && now < danmaku.getTime() + DURATION) {
                    visible.addItem(danmaku);
                }
            }
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShown || mStartedAt < 0) {
            return;
        }
        long now = getCurrentTime();
        int row = 0;
        for (BaseDanmaku danmaku : getCurrentVisibleDanmakus()) {
            mPaint.setColor(danmaku.textColor);
            mPaint.setTextSize(danmaku.textSize);
            String text = String.valueOf(danmaku.text);
            float travel = getWidth() + mPaint.measureText(text);
            float x = getWidth() - travel * (now - danmaku.getTime()) / DURATION;
            int rows = Math.max(1, (int) (getHeight() / danmaku.textSize));
            canvas.drawText(text, x, danmaku.textSize * (row++ % rows + 1), mPaint);
        }
        postInvalidateOnAnimation();
    }
}
