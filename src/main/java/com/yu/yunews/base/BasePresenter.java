package com.yu.yunews.base;

/**
 *     类名: BasePresenter <br>
 *     功能描述: MVP 模式中 presenter 的基类 <br>
 */
public interface BasePresenter {

    /**
     * Entry point that triggers the first load; the presenters here call loadPosts with the
     * current time and clearing set.
     */
    void start();

}
