/*
 * Declares the page lifecycle that implementers follow: set up members and views, attach
 * listeners, fetch data, parse the returned JSON, then push the parsed result into the views.
 */
package com.bm.googdoo.base;

import android.view.View;

public interface BaseOperator {

    /**
     * 初始化成员变量
     */
    public void init();

    public void setTitle(int titleRes);

    public void addView(View v);
    /**
     * 初始化控件
     */
    public void initView();
    /**
     * 设置监听器
     */
    public void setListener();

    /**
     * 取得数据
     */
    public void loadData();
    /**
     * 处理数据
     *
     * @param res
     *            返回的json数据
     */
    public void processData(String res);

    /**
     * 绑定数据到views
     */
    public void bindDataToView();

}
