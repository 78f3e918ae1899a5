package com.wc.wheelviewtoos;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 接口请求的轮子视图
 */
public interface WheelViewAdapter {
    /**
     * 返回项目计数
     * @return 数量的项目
     */
    int getItemsCount();

    /**
     * 返回一个项目视图依赖于它的位置
     * @param index 项的索引
     * @param convertView 可以回收视图
     * @param parent 父这是视图将持续性视图分配
     * @return 物品视图
     */
    View getItem(int index, View convertView, ViewGroup parent);


    /**
     *返回空项目视图。
     * @param convertView 可以回收视图
     * @param parent 父这是视图将持续性视图分配
     * @return 空项目视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个dataSetObserver对于这个WheelViewAdapter
     * @param observer 观察者注册的
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     *注销观察者先前注册的通过registerDataSetObserver（DataSetObserver）
     * @param observer 观察者注销
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
