package com.soldevel.pageview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PageView 的适配器: 一页一项; 循环时第 position 页显示第 position % 数据量 项
 */
public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected boolean mIsLooping;
    private final List<T> mRawData = new ArrayList<>();

    public BasePageAdapter(Context context) {
        mContext = context;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    public List<T> getRawData() {
        return mRawData;
    }

    public void updateAll(List<T> data) {
        mRawData.clear();
        if (data != null) {
            mRawData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int position, T item) {
        if (position >= 0 && position < mRawData.size()) {
            mRawData.set(position, item);
        } else {
            mRawData.add(item);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int size = mRawData.size();
        if (size == 0) {
            return;
        }
        int loopPosition = position % size;
        T lastItem = loopPosition > 0 || mIsLooping ? mRawData.get((loopPosition + size - 1) % size) : null;
        convert(holder, position, lastItem, loopPosition, mRawData.get(loopPosition));
    }

    @Override
    public int getItemCount() {
        return mRawData.size();
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract VH getViewHolder(View view, int viewType);

    /**
     * @param lastItem     前一页的数据, 不循环时第一页为 null
     * @param loopPosition 数据下标
     */
    protected abstract void convert(VH holder, int position, T lastItem, int loopPosition, T item);
}
