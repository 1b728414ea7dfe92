package com.elnora.ydp.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elnora.ydp.AppFragment;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.R;
import com.elnora.ydp.adapter.HomeAdapter;

/**
 * 工作台: 按首页配置展示各模块, 下拉刷新
 */
public class HomeFragment extends AppFragment implements MainActivity.OnHomeRefreshListener {

    private MainActivity mActivity;
    private SwipeRefreshLayout mRefreshLayout;
    private HomeAdapter mHomeAdapter;

    public static HomeFragment newInstance(int position, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", title);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mActivity = (MainActivity) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeAdapter = new HomeAdapter(getActivity());
        recyclerView.setAdapter(mHomeAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        showModules();
    }

    private void showModules() {
        if (mActivity != null) {
            mHomeAdapter.updateAll(mActivity.getModulesBeanList());
        }
    }

    private void refresh() {
        if (mActivity != null) {
            mActivity.pullToRefresh(this);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefreshSuccess(boolean isSuccess) {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.setRefreshing(false);
        if (isSuccess) {
            showModules();
        }
    }

    @Override
    public void lazyLoad(boolean isVisible) {
        if (isVisible && !mFlag && mRefreshLayout != null) {
            mFlag = true;
            refresh();
        }
    }

    public void refreshPerformance(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshPerformance(key, changed);
        }
    }

    public void refreshNoticeList(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshNoticeList(key, changed);
        }
    }

    public void refreshTodoList(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshTodoList(key, changed);
        }
    }

    public void refreshToolsList(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshToolsList(key, changed);
        }
    }

    public void refreshLineReport(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshLineReport(key, changed);
        }
    }

    public void refreshGridReport(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshGridReport(key, changed);
        }
    }

    public void refreshPieReport(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshPieReport(key, changed);
        }
    }

    public void refreshListReport(String key, boolean changed) {
        if (mHomeAdapter != null) {
            mHomeAdapter.refreshListReport(key, changed);
        }
    }
}
