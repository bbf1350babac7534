/*
 * Provides the shared list screen for the three news fragments: a pull-to-refresh RecyclerView fed
 * by one NewsAdapter, with the fragment itself as both refresh listener and row-click listener.
 * After the views are built it calls the subclass's start for the first load. A day counter,
 * starting today, steps back one day each time scrolling stops at the bottom, and that earlier day
 * is passed to loadMore; setNowTime puts it back to the present.
 */
package com.yu.yunews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yu.yunews.R;
import com.yu.yunews.myinterface.OnRecyclerViewOnClickListener;
import com.yu.yunews.ui.adapter.NewsAdapter;

import java.util.Calendar;

/**
 * 三个列表共用的部分：下拉刷新，滑到底部加载前一天，加载状态和错误提示
 */
public abstract class BaseListFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewOnClickListener {

    /**
     * Created with this fragment as click listener, so the subclass's OnItemClick receives each
     * tap.
     */
    protected NewsAdapter adapter = new NewsAdapter(this);
    private SwipeRefreshLayout refreshLayout;
    /* the last day loaded */
    private Calendar calendar = Calendar.getInstance();

    /* the first load */
    protected abstract void start();

    protected abstract void loadMore(long date);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initViews(view);
        // start runs only after initViews, since the first load may show the refresh indicator.
        start();
        return view;
    }

    public void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A scroll that stops at the end of the list asks for the day before the last one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // The counter moves before loading: starting today, the first stop at the
                    // bottom asks for yesterday, the second for the day before, and so on.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    loadMore(calendar.getTimeInMillis());
                }
            }
        });
    }

    public void showLoading() {
        refreshLayout.setRefreshing(true);
    }

    public void stopLoading() {
        refreshLayout.setRefreshing(false);
    }

    public void showError() {
        Toast.makeText(getContext(), R.string.loaded_failed, Toast.LENGTH_SHORT).show();
    }

    public void setNowTime() {
        calendar = Calendar.getInstance();
    }
}
