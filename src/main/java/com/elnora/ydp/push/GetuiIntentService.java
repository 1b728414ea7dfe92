/*
 * Handles callbacks from the Getui push SDK. Pass-through payloads go to
 * NotificationUtils.sendMessage. A new client id is cached, stored through MMKVHelper and
 * registered with PushHelper.bindPush, and the remaining callbacks only log.
 */
package com.elnora.ydp.push;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.logger.log.CommonLogger;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
    public static final String KEY_CID="cid";
    public static final String KEY_BRAND_ID="brandId";
    private static final String TAG = GetuiIntentService.class.getSimpleName();
    /**
     * Last client id seen by this service instance, used only to skip repeated deliveries of the
     * same id.
     */
    private String clientId;



    /**
     * 接收透传消息，交给NotificationUtils处理
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        String messageId = msg.getMessageId();
        String payloadId = msg.getPayloadId();
        String taskId = msg.getTaskId();
        String appid = msg.getAppid();
        CommonLogger.d(TAG, "onReceiveMessageData -> " + "messageId=" + messageId + ",payloadId=" + payloadId +
                ",taskId=" + taskId +
                ",appid=" + appid);
        // A null payload is logged and dropped, so nothing is forwarded.
        if (payload != null) {
            NotificationUtils.sendMessage(context, payload);
        } else {
            CommonLogger.d(TAG, "onReceiveMessageData -> payload == null");
        }
    }

    //保存cid 并与brandId一起绑定推送
    @Override
    public void onReceiveClientId(Context context, String cid) {
        // The early return applies only to a non-empty cid equal to the cached one, so an empty or
        // null cid is still stored and bound.
        if(!TextUtils.isEmpty(cid)){
            if (cid.equals(clientId))return;
        }
        CommonLogger.d(TAG, "onReceiveClientId -> " + "clientId=" + cid+",this="+clientId);
        this.clientId = cid;
        MMKVHelper.putString(KEY_CID, cid);
        // Both keys receive cid, and the brand id passed to bindPush is read back from
        // KEY_BRAND_ID, which the line before has just set to cid.
        MMKVHelper.putString(KEY_BRAND_ID, cid);
        PushHelper.bindPush(MMKVHelper.getString(KEY_BRAND_ID,null), cid, cid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        CommonLogger.d(TAG, "onReceiveOnlineState -> " + "online = " + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        CommonLogger.d(TAG, "onReceiveCommandResult -> " + "cmdMessage = " + gtCmdMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        CommonLogger.d(TAG, "onNotificationMessageArrived -> " + "msg = " + msg);
        // The message is logged twice: first through its own string form, then, when not null,
        // field by field.
        if(msg!=null){
            StringBuilder sb=new StringBuilder();
            sb.append("onNotificationMessageArrived -> ");
            sb.append("content = " + msg.getContent());
            sb.append(",messageId="+msg.getMessageId());
            sb.append(",title="+msg.getTitle());
            sb.append(",taskId="+msg.getTaskId());
            CommonLogger.d(TAG,sb.toString());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        CommonLogger.d(TAG, "onNotificationMessageClicked -> " + "msg = " + msg);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {}
}
