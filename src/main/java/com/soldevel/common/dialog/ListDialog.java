package com.soldevel.common.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldevel.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表选择弹窗, 最后一项可为"取消"
 */
public class ListDialog extends BaseDialog {

    private final OnListItemClickListener<ListItem> onListItemClickListener;

    private ListDialog(Builder builder) {
        super(builder.context);
        onListItemClickListener = builder.onListItemClickListener;
        setCancelableType(IS_CANCELED_ON_TOUCH_OUTSIDE);
        LinearLayout container = findViewById(R.id.listContainer);
        for (final ListItem item : builder.data) {
            TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.common_item_list_dialog, container, false);
            itemView.setText(item.getContent());
            itemView.setSelected(item.isSelect());
            if (item.isSelect()) {
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.common_color_selected));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!item.cancel && onListItemClickListener != null) {
                        onListItemClickListener.onItemClick(item);
                    }
                }
            });
            container.addView(itemView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_dialog_list;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnListItemClickListener<T> {
        void onItemClick(T item);
    }

    public static class ListItem implements Cloneable {
        private int position;
        private String type;
        private String content;
        private String key;
        private String dataWay;
        private boolean select;
        private boolean cancel;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDataWay() {
            return dataWay;
        }

        public void setDataWay(String dataWay) {
            this.dataWay = dataWay;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }
    }

    public static class Builder {
        private final Context context;
        private List<ListItem> data = new ArrayList<>();
        private OnListItemClickListener<ListItem> onListItemClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setData(List<ListItem> data) {
            this.data = data;
            return this;
        }

        public Builder setOnListItemClickListener(OnListItemClickListener<ListItem> listener) {
            this.onListItemClickListener = listener;
            return this;
        }

        public ListDialog build() {
            return new ListDialog(this);
        }
    }
}
