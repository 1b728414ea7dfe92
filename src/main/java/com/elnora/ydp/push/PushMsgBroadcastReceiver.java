/*
 * Handles the tap on a push notification. It reads the PushResult attached by
 * NotificationUtils.sendMessage and opens WebActivity on a management page built from the message
 * data. A missing entity or missing data ends the handling without opening anything.
 */
package com.elnora.ydp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.entity.PushResult;
import com.elnora.ydp.web.WebActivity;

public class PushMsgBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMsgBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushResult result = (PushResult) intent.getSerializableExtra(NotificationUtils.PUSH_MESSAGE_ENTITY);
        if (result == null) {
            return;
        }

        toWebActivity(context, result);

    }

    private void toWebActivity(Context context, PushResult result) {
        PushResult.Data data = result.getData();
        if (data == null) {
            return;
        }
        // The page id is the business code for type 2 or 4 with orderType 1, and for type 13;
        // otherwise it is the business id. Example: type 4 with orderType 2 keeps businessId.
        String businessId = data.getBusinessId();
        int type = data.getType();
        Integer orderType = data.getOrderType();

        //type == 2 || type == 4 且 orderType == 1，或 type == 13 时 url需要使用businessCode，其他情况使用 businessId
        if (type == 2 || type == 4) {
            if (orderType != null && orderType == 1) {
                //订单
                businessId = data.getBusinessCode();
            }
        } else if (type == 13) {
            businessId = data.getBusinessCode();
        }

        String hierarchyCode = data.getHierarchyCode();

        // The base is apiBaseUrl without its last 5 characters. A null orderType or hierarchyCode
        // is concatenated as the text "null".
        String url = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 5)
                + "/manage/pages/redirect/index" +
                "?source=message" +
                "&id=" + businessId +
                "&type=" + type +
                "&orderType=" + orderType +
                "&hierarchyCode=" + hierarchyCode;

        String businessOpportunityListUrl = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 5)
                + "/manage/pages/businessOpportunityList/index?type=pendingReview";

        // Type 104 discards the built url and opens the pending-review business opportunity list
        // instead.
        url = type == 104 ? businessOpportunityListUrl : url;
        WebActivity.start2(context, url, false);

    }

}
