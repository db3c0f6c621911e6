/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (the library is not served). The stand-in
 * view moves every danmaku right to left (BaseDanmaku.TYPE_SCROLL_RL), whatever the type asked.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        // This never gives null; the library's factory gives null for an unknown type.
        return new BaseDanmaku();
    }
}
