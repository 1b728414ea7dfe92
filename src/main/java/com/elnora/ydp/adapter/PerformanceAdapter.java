/*
 * Shows a performance summary row with order count, order money and new-customer count. Each value
 * is shortened with a large-number unit, or shown as "--" when the user lacks the matching
 * permission. An eye toggle switches between the formatted values and "***". Its state lives in
 * one adapter-wide flag, so rows bound afterwards use the last chosen state. The eye button is
 * hidden only when the item's overall permission flag is explicitly false.
 */
package com.elnora.ydp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldevel.common.widget.CheckableImageButton;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.pageview.adapter.BasePageAdapter;
import com.elnora.ydp.R;

import java.math.BigDecimal;
import java.util.List;

public class PerformanceAdapter extends BasePageAdapter<PerformanceResult,PerformanceAdapter.PerformanceHolder> {

    private static final String TAG = "PerformanceAdapter";
    /**
     * Starts true, so values show until the eye is toggled.
     */
    private boolean isVisible = true;
    public PerformanceAdapter(Context context) {
        super(context);
    }

    @Override
    public void updateItem(int position, PerformanceResult data) {
        super.updateItem(position, data);
    }

    @Override
    public void updateAll(List<PerformanceResult> data) {
        super.updateAll(data);
    }

    @Override
    protected PerformanceHolder getViewHolder(View view, int position) {
        return new PerformanceHolder(view);
    }

    @Override
    protected void convert(final PerformanceHolder holder, int position, PerformanceResult lastItem, int loopPosition, PerformanceResult item) {
        if(item!=null) {
       	    int orderNum = item.getOrderCount();
            BigDecimal orderMoney = item.getOrderMoney();
            int newCustomers = item.getCustomerCount();
            Boolean hasCustomerRightCode = item.isHasCustomerRightCode();
            Boolean hasMoneyRightCode = item.isHasMoneyRightCode();
            Boolean hasOrderRightCode = item.isHasOrderRightCode();
            Boolean hasRightCode = item.isHasRightCode();
            // Counts switch to the 万 unit at 10000 and money to the 亿 unit at 100000000. The texts
            // are computed once per bind and reused by the click handler.
            final String countText = formatText(hasOrderRightCode,orderNum,10000,"万");
            final String moneyText= formatText(hasMoneyRightCode,orderMoney,100000000,"亿");
            final String customerText = formatText(hasCustomerRightCode,newCustomers,10000,"万");

            holder.tvOrderNum.setText(isVisible ? countText : "***");
            holder.tvOrderMoney.setText(isVisible ? moneyText : "***");
            holder.tvNewCustomer.setText(isVisible ? customerText : "***");
            // A null overall flag keeps the toggle visible; only false hides it.
            holder.btEye.setVisibility((hasRightCode==null||hasRightCode)?View.VISIBLE:View.GONE);
            holder.btEye.setChecked(isVisible);
            holder.btEye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked = holder.btEye.isChecked();
                    // The new state is the inverse of the checked state before the click. It is
                    // written to the shared flag and back to the button, so the flag and the
                    // button stay in step.
                    isVisible = !checked;
                    holder.btEye.setChecked(!checked);
                    if(!checked){
                        holder.tvOrderNum.setText(countText);
                        holder.tvOrderMoney.setText(moneyText);
                        holder.tvNewCustomer.setText(customerText);
                    }else {
                        holder.tvOrderNum.setText("***");
                        holder.tvOrderMoney.setText("***");
                        holder.tvNewCustomer.setText("***");
                    }
                }
            });
        }
    }

    /**
     * Returns "--" when the flag is explicitly false (null counts as allowed). Otherwise, at or
     * above max, the value is divided by max and rounded half up to two decimals. Example: 123456
     * with max 10000 gives 12.3456, rounded to 12.35, shown as "12.35万". 20000 gives "2.0万"
     * because the rounded value prints as a double, and 9999 stays "9999".
     */
    private String formatText(Boolean rightCode, int count, int max, String unit) {
        CommonLogger.d(TAG, "formatText: rightCode="+rightCode);
        if(rightCode!=null&&!rightCode){
            return "--";
        }
        String ret;
        if(count>=max){
            ret = BigDecimal.valueOf((double)count/max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +unit;
        }else {
            ret = count+"";
        }
        return ret;
    }
    /**
     * Same rule for money. Example: 250000000 with max 100000000 gives "2.5亿". Below max the
     * BigDecimal's own text is kept, so "1234.50" keeps its trailing zero, and a null amount shows
     * "0".
     */
    private String formatText(Boolean rightCode, BigDecimal decimal, int max, String unit) {
        if(rightCode!=null&&!rightCode){
            return "--";
        }
        String ret;
        double count = 0;
        if(decimal!=null){
            count = decimal.doubleValue();
        }
        if(count>=max){
            ret = BigDecimal.valueOf(count/max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() +unit;
        }else {
            ret = decimal == null ? "0" : decimal + "";
        }
        return ret;
    }

    @Override
    protected int getLayoutId(int type) {
        return R.layout.item_performance;
    }

    class PerformanceHolder extends RecyclerView.ViewHolder{

        private TextView tvTitle;
        private CheckableImageButton btEye;
        private TextView tvOrderNum;
        private TextView tvOrderNumDesc;
        private TextView tvOrderMoney;
        private TextView tvOrderMoneyDesc;
        private TextView tvNewCustomer;
        private TextView tvNewCustomerDesc;

        public PerformanceHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            btEye = (CheckableImageButton) view.findViewById(R.id.bt_eye);
            tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
            tvOrderNumDesc = (TextView) view.findViewById(R.id.tv_order_num_desc);
            tvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
            tvOrderMoneyDesc = (TextView) view.findViewById(R.id.tv_order_money_desc);
            tvNewCustomer = (TextView) view.findViewById(R.id.tv_new_customer);
            tvNewCustomerDesc = (TextView) view.findViewById(R.id.tv_new_customer_desc);
        }
    }
}
