/*
 * Callbacks that the pager adapter fires, each carrying the current page position, for selection,
 * taps, buffering and playback errors.
 */
package com.dorrobex.scrollview.britezo;

public interface IPlayerControl {

    void onPageSelected(int position);
    
	void onSingleTapUp(int position);//点击事件处理 ,在此处处理暂停按钮显示和隐藏
	
	void onDoubleTap(int position);//双击事件处理,在此处处理双击事件逻辑
	
    void onBufferingStart(int position);//网络状态在此处处理,比如提示缓冲
    
    void onBufferingEnd(int position); //网络状态在此处处理,比如隐藏缓冲
    
    void onErrorVideo(int position);
}
