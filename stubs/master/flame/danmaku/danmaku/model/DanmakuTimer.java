/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (the library is not served): a type in
 * DrawHandler.Callback, which the stand-in view never reports.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
