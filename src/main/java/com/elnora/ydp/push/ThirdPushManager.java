/*
 * Picks a push service from the lowercased device brand, registers with it, and passes the
 * resulting token to PushHelper.bindPush. For the vendor brands, the token is first stored under
 * "third_push_token" in MMKVHelper. registerPush always builds the notification channel group and
 * channels before any registration starts. For most vendor brands the token arrives later, in an
 * SDK callback or a worker thread, so binding happens there rather than in registerPush itself.
 * disablePush clears the binding through PushHelper and then switches off the same brand's service
 * along the same switch.
 */
package com.elnora.ydp.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.soldevel.common.util.MMKVHelper;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.igexin.sdk.PushManager;
import com.elnora.ydp.R;
import com.just.agentwebX5.LogUtils;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.ups.TokenResult;
import com.vivo.push.ups.UPSRegisterCallback;
import com.vivo.push.ups.VUpsManager;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Locale;

/**
 * @description : 第三方推送管理类
 */
public class ThirdPushManager {
    /**
     * 小米
     */
    public static final String MANUFACTURER_XIAOMI = "xiaomi";
    /**
     * 魅族
     */
    public static final String MANUFACTURER_MEIZU = "meizu";
    /**
     * 华为
     */
    public static final String MANUFACTURER_HUAWEI = "huawei";
    /**
     * OPPO
     */
    public static final String MANUFACTURER_OPPO = "oppo";
    /**
     * 红米
     */
    public static final String MANUFACTURER_REDMI = "redmi";
    /**
     * HONOR
     */
    public static final String MANUFACTURER_HONOR = "honor";
    /**
     * LG
     */
    public static final String MANUFACTURER_LG = "lg";
    /**
     * vivo
     */
    public static final String MANUFACTURER_VIVO = "vivo";

    public static boolean DEBUG = true; // 版本是否是DEBUG版本
    private static final String TAG = "ThirdPushManager";

    // 推送注册
    public static void registerPush(Context context) {
        // Locale.ROOT keeps the lowercasing independent of the device language, so a brand of
        // "Xiaomi" becomes "xiaomi" and matches MANUFACTURER_XIAOMI; "Redmi" takes the same path.
        String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
        // Runs for every brand on every call, before the switch; creating a channel or group whose
        // id already exists updates it rather than adding a duplicate.
        createNotificationToSetting(context);
        switch (manufacturer) {
            case MANUFACTURER_XIAOMI:
            case MANUFACTURER_REDMI:
                registerXiaomiPush(context);
                break;
            case MANUFACTURER_OPPO:
                registerOppoPush(context);
                break;

            case MANUFACTURER_HUAWEI:
                getHuaweiToken(context);
                break;
            case MANUFACTURER_VIVO:
                registerVivoPush(context);
                break;
            case MANUFACTURER_HONOR:
                registerHonorPush(context);
                break;
            // LG devices get no push registration at all, not even the fallback used by the
            // default branch.
            case MANUFACTURER_LG:
                break;
            default:
                // Fallback for any unmatched brand: initialize the PushManager SDK, then turn push
                // on only if it is currently off.
                PushManager.getInstance().initialize(context);
                if (!PushManager.getInstance().isPushTurnedOn(context)) {
                    PushManager.getInstance().turnOnPush(context);
                }
                break;
        }
    }

    /**
     * 拿到注册别名后 向后端绑定通知
     */
    public static void bindPush() {
        // The brand cases here must match those in registerPush, so the values are read from the
        // same storage keys the registration paths wrote.
        String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
        String brandId = null;
        String cid;
        String thirdToken;
        switch (manufacturer) {
            case MANUFACTURER_XIAOMI:
            case MANUFACTURER_REDMI:
            case MANUFACTURER_OPPO:
            case MANUFACTURER_HUAWEI:
            case MANUFACTURER_VIVO:
            case MANUFACTURER_HONOR:
                // All three arguments come from the one stored vendor token; with no token stored
                // yet, all three are empty and the bind below is skipped.
                brandId = MMKVHelper.getString("third_push_token");
                cid = MMKVHelper.getString("third_push_token");
                thirdToken = MMKVHelper.getString("third_push_token");
                break;
            default:
                // The fallback path reads "cid" with a null default. brandId is read only when cid
                // is non-empty, so it stays null without a cid, and thirdToken mirrors cid.
                cid = MMKVHelper.getString("cid", null);
                if (!TextUtils.isEmpty(cid)) {
                    brandId = MMKVHelper.getString("brandId", null);
                }
                thirdToken = cid;
                break;
        }
        // Binding runs if at least one of the three values is non-empty; for example, a cid with
        // no stored brandId still binds with a null brandId.
        if (!TextUtils.isEmpty(brandId) || !TextUtils.isEmpty(cid) || !TextUtils.isEmpty(thirdToken)) {
            PushHelper.bindPush(brandId, cid, thirdToken);
        }
    }

    private static void registerHonorPush(Context context) {
        // On devices that do not support this push service, nothing is initialized, stored or
        // bound.
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            HonorPushClient.getInstance().init(context, true);
            //turn on  Notification center
            HonorPushClient.getInstance()
                    .turnOnNotificationCenter(new HonorPushCallback<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                        }

                        @Override
                        public void onFailure(int errorCode, String errorString) {
                        }
                    });
            // The token arrives asynchronously. On success it is stored first, because bindPush
            // reads it back from storage for this brand. A failure is ignored, so nothing is
            // bound.
            HonorPushClient.getInstance().getPushToken(
                    new HonorPushCallback<String>() {
                        @Override
                        public void onSuccess(String pushToken) {
                            MMKVHelper.putString("third_push_token", pushToken);
                            bindPush();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorString) {
                        }
                    });
        }
    }

    private static void registerOppoPush(Context context) {
        HeytapPushManager.init(context, false);
        // Registration result arrives in onRegister; the other callbacks of the interface are left
        // empty.
        HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY",
                "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerId) {
                        // Only response code 0 counts as success; any other code leaves the
                        // previously stored token and binding as they were.
                        if (responseCode == 0) {
                            MMKVHelper.putString("third_push_token", registerId);
                            bindPush();
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                    }

                    @Override
                    public void onError(int responseCode, String errorMessage) {
                    }
                });
    }

    /**
     * Two separate routes run here. PushClient turns push on and fetches the reg id that is stored
     * and bound, while VUpsManager registers a token that is only logged, never stored.
     */
    private static void registerVivoPush(Context context) {
        // A failed initialize is printed and swallowed; turnOnPush below still runs either way.
        try {
            PushConfig config = new PushConfig.Builder()
                    .agreePrivacyStatement(true) // true为已同意隐私政策，false为未同意
                    .build();
            PushClient.getInstance(context).initialize(config);
        } catch (VivoPushException exception) {
            exception.printStackTrace();
        }
        // State 0 is treated as success; only then is the reg id queried, stored and bound.
        PushClient.getInstance(context).turnOnPush(i -> {
            if (i == 0) {
                PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                    @Override
                    public void onSuccess(String s) {
                        MMKVHelper.putString("third_push_token", s);
                        bindPush();
                    }

                    @Override
                    public void onFail(Integer integer) {

                    }
                });
            }
        });

        // This route runs independently of the PushClient one above; its token result only reaches
        // the log.
        VUpsManager.getInstance().turnOnPush(context, codeResult -> {
            if (codeResult.getReturnCode() == 0) {
                Log.d(TAG, "初始化成功");
                VUpsManager.getInstance().registerToken(
                        context,
                        "YOUR_VIVO_APP_ID", // AppID
                        "YOUR_VIVO_APP_KEY", // APP KEY
                        "YOUR_VIVO_CLIENT_SECRET", // ClientSecret
                        new UPSRegisterCallback() {
                            @Override
                            public void onResult(TokenResult result) {
                                if (result.getReturnCode() == 0) {
                                    Log.d(TAG, "注册成功 regID = " + result.getToken());
                                } else {
                                    Log.d(TAG, "注册失败");
                                }
                            }
                        }
                );
            } else {
                Log.d(TAG, "初始化失败");
            }
        });
    }

    private static void registerXiaomiPush(Context context) {
        // 仅在主进程中注册push服务
        if (shouldInit(context)) {
            // Guarded by shouldInit, so registration happens only in the app's main process;
            // enablePush and the id read below run in any process.
            MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
        MiPushClient.enablePush(context);
        // The reg id is read immediately, without waiting for a registration callback, so whatever
        // value the SDK holds at this moment is what gets stored and bound.
        MMKVHelper.putString("third_push_token", MiPushClient.getRegId(context));
        bindPush();
    }

    private static void getHuaweiToken(Context context) {
        // Lets the messaging SDK initialize itself automatically before the token is requested.
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        // getToken is a blocking call, so it runs on a new thread instead of the caller's.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    LogUtils.i(TAG, "get token:" + token);
                    String id = HmsInstanceId.getInstance(context).getId();
                    MMKVHelper.putString("third_push_token", token);
                    // Calls PushHelper directly rather than bindPush, passing the instance id as
                    // brandId, an empty cid and the token, so no value is read back from storage
                    // here.
                    PushHelper.bindPush(id, "", token);
                } catch (ApiException e) {
                    // A failure is only logged; no token is stored and nothing is bound.
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Returns true only when a running process entry has both this process's pid and the
     * application's main process name. For example, code running in a secondary process named
     * "<package>:push" does not match the main name, so the result is false.
     */
    private static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void disablePush(Context context) {
        // The binding is cleared through PushHelper first, for every brand including LG, before
        // the vendor SDK is switched off.
        PushHelper.clearPush();
        String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
        switch (manufacturer) {
            case MANUFACTURER_XIAOMI:
            case MANUFACTURER_REDMI:
                MiPushClient.disablePush(context);
                break;
            case MANUFACTURER_OPPO:
                HeytapPushManager.unRegister();
                break;
            case MANUFACTURER_HUAWEI:
                HmsMessaging.getInstance(context).turnOffPush();
                break;
            case MANUFACTURER_VIVO:
                // The turn-off result code is ignored.
                PushClient.getInstance(context).turnOffPush(code -> {
                });
                break;
            case MANUFACTURER_HONOR:
                // Only the notification center is turned off; the push token is not deleted here.
                HonorPushClient.getInstance().turnOffNotificationCenter(
                        new HonorPushCallback<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                            }

                            @Override
                            public void onFailure(int errorCode, String errorString) {
                            }
                        });
                break;
            case MANUFACTURER_LG:
                break;
            default:
                // Default branch mirrors registerPush's fallback, switching off the PushManager
                // SDK for unmatched brands.
                PushManager.getInstance().turnOffPush(context);
                break;
        }
    }

    /**
     * The group is created first because each channel below names "workGroup_ydh" through
     * setGroup.
     */
    private static void createNotificationToSetting(Context context) {
        //设置通知分类
        createNotificationGroup(context);
        //设置渠道
        createNotificationChannel(context, "notification_100", "新订单通知", R.raw.notification_100);
        createNotificationChannel(context, "notification_101", "订单审核通知", R.raw.notification_101);
        createNotificationChannel(context, "notification_102", "新收款单通知", R.raw.notification_102);
        createNotificationChannel(context, "notification_103", "新付款单通知", R.raw.notification_103);
        createNotificationChannel(context, "notification_104", "新商机提醒", R.raw.notification_104);
        createNotificationChannel(context, "notification_105", "退单审核通知", R.raw.notification_105);
        createNotificationChannel(context, "notification_109", "退单通知", R.raw.notification_109);
        createNotificationChannel(context, "notification_110", "订单审核退回通知", R.raw.notification_110);
        createNotificationChannel(context, "notification_111", "新采购单通知", R.raw.notification_111);
        createNotificationChannel(context, "notification_112", "采购单审核通知", R.raw.notification_112);
        createNotificationChannel(context, "notification_113", "采购退单审核通知", R.raw.notification_113);
        createNotificationChannel(context, "notification_114", "新商家单通知", R.raw.notification_114);
        createNotificationChannel(context, "notification_115", "商家单审核通知", R.raw.notification_115);
        createNotificationChannel(context, "notification_116", "商家退单审核通知", R.raw.notification_116);
        createNotificationChannel(context, "notification_117", "客户充值通知", R.raw.notification_117);
        createNotificationChannel(context, "notification_118", "收款审核通知", R.raw.notification_118);
        createNotificationChannel(context, "notification_119", "付款审核通知", R.raw.notification_119);
    }

    /**
     * Returns the channel id on API 26 and above, and an empty string below it, where channels do
     * not exist; callers in this class ignore the value.
     */
    private static String createNotificationChannel(Context context, String channelID, String channelNAME, int resId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance lets the channel make a sound without showing a heads-up
            // notification.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelID, channelNAME, importance);
            channel.setGroup("workGroup_ydh");
            channel.setLightColor(Color.RED);
            channel.enableLights(true);
            String packageName = context.getPackageName();
            String path = "android.resource://" + packageName + "/" + resId;
            // The system keeps a channel's sound from when the channel was first created, so
            // changing the raw file here only affects channels with a new id.
            channel.setSound(Uri.parse(path), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.setDescription(channelNAME);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // 华为机型删除该渠道，其他机型创建
            String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
            // On devices whose brand is MANUFACTURER_HUAWEI, the channel is built but its id is
            // deleted instead of created, so no channel with these ids is left there.
            if(manufacturer.equals(MANUFACTURER_HUAWEI)){
               notificationManager.deleteNotificationChannel(channel.getId());
            }else {
               notificationManager.createNotificationChannel(channel);
            }
            return channelID;
        } else {
            return  "";
        }
    }

    /**
     * 通知的分类
     */
    private static void createNotificationGroup(Context context) {
        //获取手机厂家
        String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel groups exist only from API 26, so older versions skip this entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup group = new NotificationChannelGroup("workGroup_ydh", "订单通知");
            // 华为机型删除该分类，其他机型创建
            if(manufacturer.equals(MANUFACTURER_HUAWEI)){
                notificationManager.deleteNotificationChannelGroup(group.getId());
            }else {
                notificationManager.createNotificationChannelGroup(group);
            }
        }
    }
}
