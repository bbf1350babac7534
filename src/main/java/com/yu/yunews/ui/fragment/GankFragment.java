/*
 * Shows the Gank list for its GankContract presenter, forwarding refresh, bottom-scroll and tap
 * events to it and rendering each result as its description with its first image.
 */
package com.yu.yunews.ui.fragment;

import android.view.View;

import com.yu.yunews.model.bean.GankBean;
import com.yu.yunews.presenter.contract.GankContract;

import java.util.ArrayList;

/**
 * Gank 干货列表，每行描述和第一张图片
 */
public class GankFragment extends BaseListFragment implements GankContract.View {

    private GankContract.Presenter presenter;

    public static GankFragment newInstance() {
        return new GankFragment();
    }

    @Override
    public void setPresenter(GankContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void start() {
        // none when restored with the activity, which then replaces it
        if (presenter != null) {
            presenter.start();
        }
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
        // The position indexes the presenter's list, which these rows mirror in order.
        presenter.startReading(position);
    }

    @Override
    public void showResults(ArrayList<GankBean.GankItemBean> results) {
        // Rebuilds all rows from the full list the presenter sends; an item with no images gets
        // null and so no image view.
        adapter.clear();
        for (GankBean.GankItemBean item : results) {
            adapter.add(item.getDesc(), item.getImages() == null || item.getImages().isEmpty()
                    ? null : item.getImages().get(0));
        }
        adapter.notifyDataSetChanged();
    }
}
