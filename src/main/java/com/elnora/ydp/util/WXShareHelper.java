/*
 * Sends images and mini-program cards to WeChat through the Tencent OpenSDK. Each share fills a
 * WXMediaMessage and wraps it in a SendMessageToWX.Req with a time-based transaction id and a
 * target scene, either chat or timeline. The request is sent through a freshly created IWXAPI.
 * Image shares attach a PNG thumbnail produced by bmpToByteArray.
 */
package com.elnora.ydp.util;

import android.graphics.Bitmap;

import com.elnora.ydp.MyApplication;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXShareHelper {

    public static void shareBitmapToWechat(Bitmap sourceBitmap) {
        WXImageObject wxImageObject = new WXImageObject(sourceBitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        // Scales to exactly 150×150 whatever the source shape, so a 600×300 image becomes a
        // squashed square thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(sourceBitmap, THUMB_SIZE, THUMB_SIZE, true);
        // Passing true recycles the thumbnail once its PNG bytes have been taken.
        wxMediaMessage.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        // WXSceneSession targets a chat; the timeline variant below differs only in its scene and
        // in recycling the source bitmap.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WX_APP_ID", false);
        wxapi.sendReq(req);
    }

    public static void shareBitmapToTimeline(Bitmap sourceBitmap) {
        WXImageObject wxImageObject = new WXImageObject(sourceBitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        Bitmap thumb = Bitmap.createScaledBitmap(sourceBitmap, THUMB_SIZE, THUMB_SIZE, true);
        // The caller's bitmap is recycled here, after the thumbnail has been scaled from it, so
        // the caller must not draw or reuse it after this call.
        sourceBitmap.recycle();
        wxMediaMessage.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WX_APP_ID", false);
        wxapi.sendReq(req);
    }

    public static void shareMiniProgram(HybridPlugin.ShareContent content) {
        content.isWithShareTicket();
        int miniprogramType = content.getMiniprogramType();
        String path = content.getPath();
        String userName = content.getUserName();
        content.getWebpageUrl();
        content.isShareMiniProgram();
        content.getImage();

        // Only the type, path and user name come from content; the web page URL, title and
        // description are fixed values.
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = "http://www.store.example";
        wxMiniProgramObject.miniprogramType = miniprogramType;
        wxMiniProgramObject.userName = userName;
        wxMiniProgramObject.path = path;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxMiniProgramObject);
        wxMediaMessage.title = "示例小程序";
        wxMediaMessage.description = "示例供应链，棒棒哒";
        wxMediaMessage.title = "示例小程序";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(MyApplication.getContext(), "YOUR_WX_APP_ID", false);
        wxapi.sendReq(req);
    }

    public static final int THUMB_SIZE = 150;

    /**
     * Appends the current time in milliseconds to type, so "img" gives img followed by the
     * millisecond count. A null type gives the bare number, and two calls in the same millisecond
     * get equal ids.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Android ignores the quality of 100 for PNG. Recycling after compress is fine because the
     * bytes are already in the stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
