/*
 * Shows notice titles, prefixed by their type name when there is one, in a pager-style list that
 * can loop. In looping mode the reported count is padded so there are always enough positions to
 * cycle through. One detail link, set through setLink, serves all notices. On click its "{id}"
 * token is replaced with the clicked notice's id before WebActivity opens it.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.entity.NoticeResult;
import com.soldevel.pageview.adapter.BasePageAdapter;
import com.elnora.ydp.R;
import com.elnora.ydp.util.UrlHelper;
import com.elnora.ydp.web.WebActivity;

public class NoticeAdapter extends BasePageAdapter<NoticeResult.ItemsBean,NoticeAdapter.NoticeHolder> {
    private String link;
    public NoticeAdapter(Context context) {
        super(context);
    }
    @Override
    public int getItemCount() {
        // Example: with 2 notices, looping reports max(4, 6) = 6 positions; with 5 it reports 10;
        // with none it reports 0, so an empty list never loops.
        if(mIsLooping){
            int count = super.getItemCount();
            if(count==0){
                return 0;
            }
            return Math.max(2*count,6);
        }
        return super.getItemCount();
    }

    @Override
    protected NoticeHolder getViewHolder(View view, int position) {
        return new NoticeHolder(view);
    }

    public void setLink(String link) {
        // Empty links are stored as null so the click handler shows the empty-link toast.
        this.link = TextUtils.isEmpty(link)? null: UrlHelper.getRightUrl(link);
    }

    @Override
    protected void convert(NoticeHolder holder, int position, NoticeResult.ItemsBean lastItem, int loopPosition, NoticeResult.ItemsBean item) {
        if(item!=null) {
            String type = item.getTypeName();
            String desc = item.getTitle();
            final long id = item.getId();
            String content = desc;
            if(!TextUtils.isEmpty(type)){
                // Example: type "Notice" and title "Update" give "Notice:  Update" with two
                // spaces; with no type only the title is shown.
                content = type+":  "+desc;
            }
            holder.textView.setText(content);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link field is read when the click happens, so a later setLink call also
                    // affects rows that are already bound.
                    if(TextUtils.isEmpty(link)){
                        ToastUtil.toast(R.string.tips_empty_url);
                    }else{
                        String url = link;
                        // Example: link "detail/{id}" with id 42 becomes "detail/42"; a link
                        // without the token opens unchanged.
                        if(url.contains("{id}")){
                            url = url.replace("{id}",id+"");
                        }
                        WebActivity.start(mContext,url,false);
                    }
                }
            });
        }else {
            // Clears the listener from an earlier binding of this recycled row.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_notice;
    }

    class NoticeHolder extends RecyclerView.ViewHolder{

        private final TextView textView;

        public NoticeHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
        }
    }
}
