/*
 * Callback that receives a wheel with its old and new values.
 */
package com.wc.wheelviewtoos;

/**
 * 改变时事件监听器接口的无线电轮
 */
public interface OnWheelChangedListener {
    void onChanged(WheelViewtools wheel, int oldValue, int newValue);
}
