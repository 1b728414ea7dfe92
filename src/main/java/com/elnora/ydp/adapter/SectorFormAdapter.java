/*
 * Binds order-analysis cards with a title, a content value and a description, styling both texts
 * with spans. In the content only the first "¥" shrinks to 70% size. In the description, the text
 * from the first "+" to the end gets one color, and the text from the first "-" to the end gets
 * another. Null or empty texts become empty builders, so the views are always set and any old text
 * from a recycled holder is cleared.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.OrderAnalysisData;
import com.soldevel.network.entity.SettingResult;
import com.elnora.ydp.R;

public class SectorFormAdapter extends BaseAdapter<OrderAnalysisData, SectorFormAdapter.SectorHolder> {

    private static final String TAG = "SectorFormAdapter";
    private static final String PLACE_HOLDER = "{customerName}";
    private SettingResult mSettings;
    public SectorFormAdapter(Context context) {
        super(context);
    }

    @Override
    protected SectorHolder getViewHolder(View view, int position) {
        return new SectorHolder(view);
    }

    @Override
    protected void convert(SectorHolder holder, int position, OrderAnalysisData item) {
        if(item!=null) {
            String title = item.getTitle();
            String content = item.getContent();
            String desc = item.getDesc();
            //[¥]最顶一颗符号的字体大小设置为0.7，其他的都保持原样
            //[正数+，value用红色。负数-，value用蓝色]
            CommonLogger.d(TAG, "convert: content="+content+",desc="+desc +",title="+title);
            SpannableStringBuilder style;
            if(!TextUtils.isEmpty(content)){
                style = new SpannableStringBuilder(content);
                // indexOf finds only the first "¥"; any later currency sign keeps its full size.
                int index = content.indexOf("¥");
                CommonLogger.d(TAG, "convert: content="+index);
                if(index!=-1){
                    // The span covers exactly one character, from index to index+1. Example:
                    // "¥1,200" shrinks only the leading sign.
                    style.setSpan(new RelativeSizeSpan(0.7f),index,index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else {
                style = new SpannableStringBuilder("");
            }
            holder.tvTitle.setText(title);
            holder.tvContent.setText(style);

            SpannableStringBuilder descBuilder;
            if(!TextUtils.isEmpty(desc)){
                descBuilder = new SpannableStringBuilder(desc);
                // Both positions come from the original string, which the builder holds unchanged,
                // so they serve directly as span offsets.
                int add = desc.indexOf("+");
                int sub = desc.indexOf("-");
                CommonLogger.d(TAG, "convert: add="+add+",sub="+sub);
                if(add!=-1){
                    int red = ContextCompat.getColor(mContext,R.color.app_color_login_error);
                    // The span runs to the end of the text. Example: "up +12%" colors "+12%",
                    // including everything after the sign.
                    descBuilder.setSpan(new ForegroundColorSpan(red),add,desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(sub!=-1){
                    int gray = ContextCompat.getColor(mContext,R.color.app_color_cyan);
                    // Example: "down -3%" colors "-3%". When both signs occur, the two spans
                    // overlap from the later sign onward.
                    descBuilder.setSpan(new ForegroundColorSpan(gray),sub,desc.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else {
                descBuilder = new SpannableStringBuilder("");
            }
            holder.tvDesc.setText(descBuilder);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_sector_form;
    }

    class SectorHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView tvTitle;
        private TextView tvDesc;
        private AppCompatTextView tvContent;

        public SectorHolder(View view) {
            super(view);
            tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            tvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
