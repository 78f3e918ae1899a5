package com.wc.wheelviewtoos;

public interface OnWheelClickedListener {
    /**
     * 当有项目被点击
     * @param wheel 无线电轮视图
     * @param itemIndex 项目索引
     */
    void onItemClicked(WheelViewtools wheel, int itemIndex);
}
