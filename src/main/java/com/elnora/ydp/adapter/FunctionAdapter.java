/*
 * Binds each configured function entry to a row. The row loads the icon from a fixed root prefix
 * plus the item's icon path, shows the name with the customer-name placeholder filled in, and
 * opens the item's link in WebActivity on click. The click handler checks permission first and
 * then whether a link exists, showing a toast if either fails. Settings passed to setSettings are
 * read only at bind time, so rows already bound keep their text until they are bound again.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.util.GlideUtil;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.SettingResult;
import com.elnora.ydp.R;
import com.elnora.ydp.util.UrlHelper;
import com.elnora.ydp.web.WebActivity;

/**
 * description ：功能列表适配器
 */
public class FunctionAdapter extends BaseAdapter<ConfigResult.ModulesBean.ListBean,FunctionAdapter.FunctionHolder> {

    /**
     * Token looked for in item names; String.replace swaps every occurrence, not just the first.
     */
    private static final String PLACE_HOLDER = "{customerName}";
    private SettingResult mSettings;

    public FunctionAdapter(Context context) {
        super(context);
    }
    public void setSettings(SettingResult settings){
        mSettings = settings;
    }

    @Override
    protected FunctionHolder getViewHolder(View view, int position) {
        return new FunctionHolder(view);
    }

    @Override
    protected void convert(FunctionHolder holder, int position, ConfigResult.ModulesBean.ListBean item) {
        if(item!=null) {
            String desc = item.getName();
            String iconUrl =  item.getIconUrl();
            // root url without the trailing slash
            String rootUrl = "https://files.app.example/".substring(0,25);
            // The root prefix is joined straight onto the icon path, so a null path ends the URL
            // in the text "null".
            GlideUtil.loadImageByUrl(holder.tvContent,rootUrl+iconUrl,0);
            String url = item.getLink();
            if(!TextUtils.isEmpty(url)){
                // Only non-empty links are normalized; a null or empty link is kept as is and
                // triggers the empty-link toast on click.
                url = UrlHelper.getRightUrl(url);
            }
            final Boolean hasRightCode = item.isHasRightCode();
            if(!TextUtils.isEmpty(desc)){
                if(desc.contains(PLACE_HOLDER)){
                    // Without settings a fixed default name is used, so the placeholder never
                    // reaches the screen.
                    String name = mSettings==null? "客户":mSettings.getCustomerName();
                    desc = desc.replace(PLACE_HOLDER,name);
                }
            }
            holder.tvDesc.setText(desc);
            // Copied into a final local so the anonymous listener can capture the normalized link.
            final String rightUrl = url;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null permission flag counts as allowed; only an explicit false blocks
                    // navigation.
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
            // Clears the listener left by an earlier binding of this recycled row, so a null item
            // is not clickable.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_function;
    }

    class FunctionHolder extends RecyclerView.ViewHolder{

        private AppCompatImageView tvContent;
        private TextView tvDesc;

        public FunctionHolder(View view) {
            super(view);
            tvContent = (AppCompatImageView) view.findViewById(R.id.tv_content);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
