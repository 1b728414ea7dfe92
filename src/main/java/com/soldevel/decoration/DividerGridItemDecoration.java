package com.soldevel.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向网格的分割线: 每格右侧和下方各一条; 可去掉首行上方/末行下方的线.
 * showOtherStyle 为 true 时只画格与格之间的线 (首列左侧, 末列右侧不画)
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int spanCount;
    private final int size;
    private final boolean showOtherStyle;
    private final boolean noHeaderDivider;
    private final boolean noFooterDivider;

    private DividerGridItemDecoration(Builder builder) {
        divider = builder.divider;
        spanCount = Math.max(1, builder.spanCount);
        int intrinsic = divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth());
        size = intrinsic > 0 ? intrinsic : 1;
        showOtherStyle = builder.showOtherStyle;
        noHeaderDivider = builder.noHeaderDivider;
        noFooterDivider = builder.noFooterDivider;
    }

    /** 该格四周分割线的宽度 */
    private void offsets(Rect outRect, int position, int itemCount) {
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (itemCount - 1) / spanCount;
        outRect.set(showOtherStyle ? column * size / spanCount : size - column * size / spanCount,
                row == 0 && !noHeaderDivider ? size : 0,
                showOtherStyle ? size - (column + 1) * size / spanCount : (column + 1) * size / spanCount,
                row < lastRow || !noFooterDivider ? size : 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
        } else {
            offsets(outRect, position, state.getItemCount());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        Rect o = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            offsets(o, position, state.getItemCount());
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            draw(c, l - o.left, t - o.top, r + o.right, t);
            draw(c, l - o.left, b, r + o.right, b + o.bottom);
            draw(c, l - o.left, t, l, b);
            draw(c, r, t, r + o.right, b);
        }
    }

    private void draw(Canvas c, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public static class Builder {
        private final Context context;
        private final int spanCount;
        private Drawable divider;
        private boolean showOtherStyle;
        private boolean noHeaderDivider;
        private boolean noFooterDivider;

        public Builder(Context context, int spanCount) {
            this.context = context;
            this.spanCount = spanCount;
        }

        public Builder setDivider(int drawableRes) {
            divider = ContextCompat.getDrawable(context, drawableRes);
            return this;
        }

        public Builder setShowOtherStyle(boolean showOtherStyle) {
            this.showOtherStyle = showOtherStyle;
            return this;
        }

        public Builder removeHeaderDivider(boolean remove) {
            noHeaderDivider = remove;
            return this;
        }

        public Builder removeFooterDivider(boolean remove) {
            noFooterDivider = remove;
            return this;
        }

        public DividerGridItemDecoration build() {
            return new DividerGridItemDecoration(this);
        }
    }
}
