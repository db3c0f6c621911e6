/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext (the library is not served): the settings
 * that a view is prepared with, here only the factory that makes danmaku.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
