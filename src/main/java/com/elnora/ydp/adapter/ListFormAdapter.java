/*
 * Binds goods-analysis rows with an image, product name, scale text, a signed price and a rank
 * badge set by list position. The price text is rebuilt so that a minus sign comes before the
 * currency sign. The first three positions get the highlighted rank drawables and positions four
 * to ten get the dimmed set. Later rows hide the badge but keep its space. Each branch that shows
 * the badge sets all three drawables and the number again, because a recycled holder may still
 * carry another rank's look.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.util.GlideUtil;
import com.soldevel.network.entity.GoodsAnalysisByGoodsResult;
import com.elnora.ydp.R;

public class ListFormAdapter extends BaseAdapter<GoodsAnalysisByGoodsResult,ListFormAdapter.SectorHolder> {

    private static final String TAG = "SectorFormAdapter";
    private static final String PLACE_HOLDER = "{customerName}";
    public ListFormAdapter(Context context) {
        super(context);
    }

    @Override
    protected SectorHolder getViewHolder(View view, int position) {
        return new SectorHolder(view);
    }

    @Override
    protected void convert(SectorHolder holder, int position, GoodsAnalysisByGoodsResult item) {
        if(item!=null) {
            String img = item.getImgUrl();
            String title = item.getProductName();
            String desc = item.getScale();
            String content = item.getAmount();

            GlideUtil.loadImageByUrl(holder.imageView,img,0);
            holder.tvTitle.setText(title);
            holder.tvDesc.setText(desc);
            // Example: amount "-123.4" has every "-" removed and then gets "-¥" in front, giving
            // "-¥123.4".
            if (!TextUtils.isEmpty(content) && content.indexOf("-")!=-1) {
                content = content.replace("-","");
                content = "-¥"+content;
            }else {
                // Example: amount "56" gives "¥56". A null amount shows "¥0", while an empty
                // string also lands here and shows just "¥".
                content = "¥"+(content == null ? "0" : content);
            }
            holder.tvPrice.setText(content);
            // Positions are zero-based, so positions 0, 1 and 2 show ranks 1 to 3 with the
            // highlighted drawables.
            if(position<3){
                // Visibility is restored because a recycled holder may come from a row past rank
                // ten, where the group was hidden.
                if(holder.rankGroup.getVisibility()!= View.VISIBLE){
                    holder.rankGroup.setVisibility(View.VISIBLE);
                }
                holder.paddingView.setBackgroundResource(R.drawable.image_rank_padding);
                holder.rankView.setBackgroundResource(R.drawable.image_rank);
                holder.tvNum.setBackgroundResource(R.drawable.image_rank_num);
                holder.tvNum.setText((position+1)+"");
            }else if(position<10){
                if(holder.rankGroup.getVisibility()!= View.VISIBLE){
                    holder.rankGroup.setVisibility(View.VISIBLE);
                }
                holder.paddingView.setBackgroundResource(R.drawable.image_rank_padding_off);
                holder.rankView.setBackgroundResource(R.drawable.image_rank_off);
                holder.tvNum.setBackgroundResource(R.drawable.image_rank_num_off);
                holder.tvNum.setText((position+1)+"");
            }else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout for rows past
                // rank ten.
                if(holder.rankGroup.getVisibility()!= View.INVISIBLE){
                    holder.rankGroup.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_goods_view;
    }

    class SectorHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView tvDesc;
        private View paddingView;
        private View rankView;
        private View rankGroup;
        private TextView tvNum;
        private AppCompatTextView tvTitle;
        private AppCompatTextView tvPrice;

        public SectorHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            paddingView = view.findViewById(R.id.paddingView);
            rankView = view.findViewById(R.id.rankView);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvPrice = (AppCompatTextView) view.findViewById(R.id.tv_price);
            rankGroup = view.findViewById(R.id.rankGroup);
        }
    }
}
