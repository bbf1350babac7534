/*
 * Pairs the Mito image list screen with its presenter: the presenter loads, refreshes and pages
 * posts, and the view shows loading, errors and the item list, whose positions feed startReading.
 */
package com.yu.yunews.presenter.contract;

import com.yu.yunews.base.BasePresenter;
import com.yu.yunews.base.BaseView;
import com.yu.yunews.model.bean.MitoBean;

import java.util.ArrayList;

public interface MitoContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void stopLoading();

        void showError();

        // 获取数据
        void showResults(ArrayList<MitoBean.MitoItemBean> results);

        void setNowTime();
    }

    interface Presenter extends BasePresenter {

        void loadPosts(long date, final boolean clean);

        void refresh();

        void loadMore(long date);

        void startReading(int position);
    }

}
