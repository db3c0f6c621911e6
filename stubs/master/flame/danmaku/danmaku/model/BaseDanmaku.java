/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (the library is not served): one danmaku's text,
 * colour, size and time on the view's clock.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;

    public int textColor;

    public float textSize;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
