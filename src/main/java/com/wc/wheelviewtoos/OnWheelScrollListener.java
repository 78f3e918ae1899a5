package com.wc.wheelviewtoos;

/**
 * 滚动事件监听器接口的无线电轮视图
 */
public interface OnWheelScrollListener {
    /**
     *启动手指距离滚动车轮。
     * @param wheel 无线电轮视图
     */
    void onScrollingStarted(WheelViewtools wheel);

    /**
     * 滚动停止后结束滚动
     * @param wheel 无线电轮视图
     */
    void onScrollingFinished(WheelViewtools wheel);
}
