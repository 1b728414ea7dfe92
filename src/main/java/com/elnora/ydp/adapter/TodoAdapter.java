/*
 * Binds to-do entries to rows that show a pending count and a name, and opens the entry's link in
 * WebActivity on click. The click handler first blocks entries whose permission flag is explicitly
 * false. It then shows a toast for an empty link, and navigates only otherwise.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.entity.ConfigResult;
import com.elnora.ydp.R;
import com.elnora.ydp.util.UrlHelper;
import com.elnora.ydp.web.WebActivity;

public class TodoAdapter extends BaseAdapter<ConfigResult.ModulesBean.ListBean,TodoAdapter.TodoHolder> {

    public TodoAdapter(Context context) {
        super(context);
    }

    @Override
    protected TodoHolder getViewHolder(View view, int position) {
        return new TodoHolder(view);
    }

    @Override
    protected void convert(TodoHolder holder, int position, ConfigResult.ModulesBean.ListBean item) {
        if(item!=null) {
            String desc = item.getName();
            String url = item.getLink();
            if(!TextUtils.isEmpty(url)){
                // Normalized only when non-empty; a null or empty link leads to the empty-link
                // toast on click.
                url = UrlHelper.getRightUrl(url);
            }
            final Boolean hasRightCode = item.isHasRightCode();
            int todoNum = item.getNums();
            // Counts are capped in the text: 100 or more shows "99+", while 99 shows "99".
            if (todoNum>99){
                holder.tvContent.setText("99+");
            }else{
                holder.tvContent.setText(todoNum+"");
            }
            holder.tvDesc.setText(desc);
            // Copied into a final local so the anonymous listener can capture the normalized link.
            final String rightUrl = url;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null flag counts as allowed; only false stops navigation, with the
                    // no-permission toast.
                    if(hasRightCode!=null&&!hasRightCode){
                        ToastUtil.toast(R.string.tips_no_permission);
                        return;
                    }
                    if(TextUtils.isEmpty(rightUrl)){
                        ToastUtil.toast(R.string.tips_empty_url);
                    }else{
                        WebActivity.start(mContext,rightUrl,false);
                    }
                }
            });
        }else {
            // Clears the listener from an earlier binding of this recycled row, so a null item is
            // not clickable.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_todo;
    }

    class TodoHolder extends RecyclerView.ViewHolder{

        private TextView tvContent;
        private TextView tvDesc;
        private TextView tvOrderNumDesc;
        private TextView tvOrderMoney;
        private TextView tvOrderMoneyDesc;
        private TextView tvNewCustomer;
        private TextView tvNewCustomerDesc;
        private CheckBox btEye;

        public TodoHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
