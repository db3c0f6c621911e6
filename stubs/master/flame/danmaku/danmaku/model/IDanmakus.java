/*
 * Stand-in for DanmakuFlameMaster's IDanmakus (the library is not served): a collection of
 * danmaku.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {

    boolean addItem(BaseDanmaku item);

    int size();
}
