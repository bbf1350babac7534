/*
 * Shows the Zhihu Daily list for ZhihuDailyPresenter, forwarding refresh, bottom-scroll and tap
 * events to it and rendering each story as its title with its first image.
 */
package com.yu.yunews.ui.fragment;

import android.view.View;

import com.yu.yunews.model.bean.ZhihuDailyNews;
import com.yu.yunews.presenter.contract.ZhihuDailyContract;

import java.util.ArrayList;

/**
 * 知乎日报列表，每行标题和第一张图片
 */
public class ZhihuDailyFragment extends BaseListFragment implements ZhihuDailyContract.View {

    private ZhihuDailyContract.Presenter presenter;

    public static ZhihuDailyFragment newInstance() {
        return new ZhihuDailyFragment();
    }

    @Override
    public void setPresenter(ZhihuDailyContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void start() {
        // Unlike the other two lists there is no null check, so the presenter must be set before
        // the view is created.
        presenter.start();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    protected void loadMore(long date) {
        presenter.loadMore(date);
    }

    @Override
    public void OnItemClick(View view, int position) {
        presenter.startReading(position);
    }

    @Override
    public void showResults(ArrayList<ZhihuDailyNews.Question> results) {
        adapter.clear();
        for (ZhihuDailyNews.Question item : results) {
            // A story without images gets an empty string, which keeps the image view shown.
            adapter.add(item.getTitle(), item.getImages() == null || item.getImages().isEmpty()
                    ? "" : item.getImages().get(0));
        }
        adapter.notifyDataSetChanged();
    }
}
