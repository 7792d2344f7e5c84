package com.app.side;

import android.view.View;

// 侧滑菜单中的一项：init() 生成 view，myMoveView 为所在的侧滑视图
public abstract class BaseView {
    public View view;
    public MyMoveView myMoveView;

    public abstract void init();
}
