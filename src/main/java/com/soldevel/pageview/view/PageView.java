package com.soldevel.pageview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldevel.pageview.R;
import com.soldevel.pageview.adapter.BasePageAdapter;

/**
 * 横向翻页的卡片视图, 可循环和自动翻页, 底部有页指示点
 */
public class PageView extends FrameLayout {
    private static final int DEFAULT_INTERVAL = 3000;

    private final boolean isLooping;
    private final boolean autoPlay;
    private final boolean hideIndicator;
    private final int interval;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout indicatorContainer;
    private final PageHandler mHandler;
    private BasePageAdapter<?, ?> mAdapter;
    private ViewPager.PageTransformer transformer;
    // 页数不超过该值时隐藏指示点
    private int indicatorThreshold;
    private int currentPage;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            int size = getPageCount();
            // 循环时从中间开始, 两个方向都能翻
            jumpTo(isLooping && size > 0 && mAdapter.getItemCount() > size ? size : 0);
            scheduleLooping();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageView);
        isLooping = a.getBoolean(R.styleable.PageView_loop, false);
        autoPlay = a.getBoolean(R.styleable.PageView_autoplay, false);
        interval = a.getInt(R.styleable.PageView_loop_interval, DEFAULT_INTERVAL);
        hideIndicator = a.getBoolean(R.styleable.PageView_hide_indicator, false);
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.pageview_layout, this, true);
        recyclerView = findViewById(R.id.pageview_recycler);
        indicatorContainer = findViewById(R.id.pageview_indicator);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mHandler.removeMessages(PageHandler.MSG_START_LOOPING);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onPageSettled();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                applyTransformer();
            }
        });
        mHandler = new PageHandler(this);
    }

    @Override
    public PageHandler getHandler() {
        return mHandler;
    }

    public void setAdapter(BasePageAdapter<?, ?> adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        mAdapter = adapter;
        adapter.setLooping(isLooping);
        adapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(adapter);
        dataObserver.onChanged();
    }

    /** 页数, 即数据量 */
    public int getPageCount() {
        return mAdapter == null ? 0 : mAdapter.getRawData().size();
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public void hideIndicatorContainer(int threshold) {
        indicatorThreshold = threshold;
        updateIndicator();
    }

    public void addPageTransformer(ViewPager.PageTransformer pageTransformer) {
        transformer = pageTransformer;
        applyTransformer();
    }

    boolean isAutoLooping() {
        return isLooping && autoPlay;
    }

    void scheduleLooping() {
        mHandler.removeMessages(PageHandler.MSG_START_LOOPING);
        if (isAutoLooping() && getPageCount() > 1) {
            mHandler.sendEmptyMessageDelayed(PageHandler.MSG_START_LOOPING, interval);
        }
    }

    void nextPage() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        if (count <= 1) {
            return;
        }
        if (currentPage + 1 < count) {
            recyclerView.smoothScrollToPosition(currentPage + 1);
        } else {
            jumpTo(0);
        }
    }

    private void jumpTo(int page) {
        currentPage = page;
        recyclerView.scrollToPosition(page);
        updateIndicator();
    }

    private void onPageSettled() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        currentPage = layoutManager.getPosition(snapView);
        int size = getPageCount();
        int count = mAdapter.getItemCount();
        // 循环时停在首尾就换到显示同一项的另一页
        if (isLooping && size > 0 && count > size) {
            if (currentPage == 0) {
                jumpTo(size);
            } else if (currentPage == count - 1) {
                jumpTo(count - 1 - size);
            }
        }
        updateIndicator();
        scheduleLooping();
    }

    private void updateIndicator() {
        int size = getPageCount();
        boolean show = !hideIndicator && size > indicatorThreshold && size > 0;
        indicatorContainer.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        while (indicatorContainer.getChildCount() > size) {
            indicatorContainer.removeViewAt(indicatorContainer.getChildCount() - 1);
        }
        int dot = (int) (6 * getResources().getDisplayMetrics().density);
        while (indicatorContainer.getChildCount() < size) {
            View view = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            view.setBackground(drawable);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.leftMargin = lp.rightMargin = dot / 2;
            indicatorContainer.addView(view, lp);
        }
        int selected = currentPage % size;
        for (int i = 0; i < size; i++) {
            View view = indicatorContainer.getChildAt(i);
            view.setSelected(i == selected);
            ((GradientDrawable) view.getBackground()).setColor(ContextCompat.getColor(getContext(),
                    i == selected ? R.color.pageview_indicator_selected : R.color.pageview_indicator_unselected));
        }
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View page = recyclerView.getChildAt(i);
            if (page.getWidth() > 0) {
                transformer.transformPage(page, (page.getLeft() - recyclerView.getPaddingLeft()) / (float) page.getWidth());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleLooping();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeMessages(PageHandler.MSG_START_LOOPING);
        super.onDetachedFromWindow();
    }
}
