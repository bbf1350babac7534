package com.yu.yunews.base;

import android.view.View;

/**
 *     类名: BaseView <br>
 *     功能描述: MVP 模式中 view 的基类 <br>
 */
public interface BaseView<T> {

    /**
     * Called from each presenter's constructor so the view can call back into it.
     */
    void setPresenter(T presenter);

    /**
     * Receives the root view so widgets can be bound before any results arrive.
     */
    void initViews(View view);

}
