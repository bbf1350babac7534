/*
 * Shows the picture list for its MitoContract presenter, forwarding refresh, bottom-scroll and tap
 * events to it and rendering each item as its url's picture alone.
 */
package com.yu.yunews.ui.fragment;

import android.view.View;

import com.yu.yunews.model.bean.MitoBean;
import com.yu.yunews.presenter.contract.MitoContract;

import java.util.ArrayList;

/**
 * 福利列表，每行一张图片
 */
public class MitoFragment extends BaseListFragment implements MitoContract.View {

    private MitoContract.Presenter presenter;

    public static MitoFragment newInstance() {
        return new MitoFragment();
    }

    @Override
    public void setPresenter(MitoContract.Presenter presenter) {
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
        // position matches the presenter's list order.
        presenter.startReading(position);
    }

    @Override
    public void showResults(ArrayList<MitoBean.MitoItemBean> results) {
        // Replaces every row with the presenter's full list.
        adapter.clear();
        for (MitoBean.MitoItemBean item : results) {
            // null text hides the text view, leaving a picture-only row.
            adapter.add(null, item.getUrl());
        }
        adapter.notifyDataSetChanged();
    }
}
