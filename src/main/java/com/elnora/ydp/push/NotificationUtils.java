/*
 * Turns push payloads into system notifications, and checks or opens the app's notification
 * settings. A payload arrives as bytes or a JSON string in sendMessage and is parsed into a
 * PushResult. It is then wrapped in a broadcast PendingIntent aimed at PushMsgBroadcastReceiver,
 * so a tap hands the parsed entity back to the app. notify picks a sound and a channel from the
 * payload's business type and the stored per-type settings, creates the channel on Android O and
 * later, and posts the notification. The permission helpers read the notification state through
 * the public compat API or through reflection on platform classes, depending on the SDK level.
 */
package com.elnora.ydp.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.network.entity.PushResult;
import com.soldevel.network.util.JacksonEngine;
import com.elnora.ydp.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtils {
    /**
     * Action set on the tap intent that is delivered to PushMsgBroadcastReceiver.
     */
    private static final String PUSH_NOTIFICATION_BROADCAST = "push_notification_broadcast";
    /**
     * Extra key shared by both sides: sendMessage attaches the parsed PushResult under it, and the
     * receiver reads it back under the same key.
     */
    public static final String PUSH_MESSAGE_ENTITY = "push_message_entity";
    public static final String VOICE_BUSINESS_OPPORTUNITY = "voice_business_opportunity";
    public static final String VOICE_CUSTOMER_ORDER = "voice_customer_order";
    public static final String VOICE_MEMBER_ORDER = "voice_member_order";

    /**
     * Decodes the payload as UTF-8 and forwards it to the String overload. It returns true as soon
     * as decoding succeeds, before the notification is posted. Only an encoding failure yields
     * false, and errors thrown while posting are not caught here.
     */
    public static boolean sendMessage(Context context, byte[] data) {
        String message = "";
        boolean result = false;
        try {
            message = new String(data, "UTF-8");
            result = true;
            sendMessage(context, message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses the JSON into a PushResult and posts a notification whose tap sends a broadcast
     * carrying that result. Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one
     * PendingIntent and replace its extras. Notify id 0 means each new message replaces the
     * previous one in the shade.
     */
    public static void sendMessage(Context context, String message) {
        PushResult result = JacksonEngine.fromJson(message, PushResult.class);

        Intent receiverIntent = new Intent(context, PushMsgBroadcastReceiver.class);
        receiverIntent.setAction(PUSH_NOTIFICATION_BROADCAST);
        receiverIntent.putExtra(PUSH_MESSAGE_ENTITY, result);
        PendingIntent appIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = context.getResources().getString(R.string.app_name);
        // When parsing gives null, the raw message becomes both ticker and text, and the title is
        // just the app name and a dash. notify gets no PushResult, so it takes the sound path with
        // the notification_up resource.
        if (result == null) {
            notify(context, R.drawable.ic_logo_2, appName + "-", message, message, appIntent, 0, true, true, true, null);
            return;
        }

        notify(context, R.drawable.ic_logo_2, appName + "-" + result.getTitle(), result.getDescription(), result.getDescription(), appIntent, 0, true, true, true, result);
    }

    /**
     * Fixed channel used only by fakeNotify; notify builds its own channel ids.
     */
    private static final String CHANNEL_ID = "ydp";
    private static final String CHANNEL_NAME = "ydp";

    /**
     * Decides the sound behaviour from the payload, then posts. setSound ends true when there is
     * no result, when there is no data, or when the stored int under the business-type key is 0.
     * It stays false when that stored int is nonzero or when the int under key "1000" is 1. With
     * setSound true the builder gets soundUri; otherwise the lights, vibrate and sound flags are
     * ORed into the built notification's defaults.
     */
    public static void notify(Context context, int smallIcon, String title, String ticker, String content, PendingIntent intent, int notifyID, boolean lights, boolean vibrate, boolean sound, PushResult result) {
        boolean setSound = false;
        Uri soundUri = null;
        try {
            // Default sound is the raw notification_up resource, addressed by its resource id
            // under the app package. It is replaced below when the business type maps to its own
            // sound.
            soundUri = Uri.parse("android.resource://" + Utils.getPackageName(context) + "/raw/" + R.raw.notification_up);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String businessKey = "";
        if (result != null) {
            PushResult.Data data = result.getData();
            if (data != null) {
                data.getOrderType();
                data.getType();
                Integer businessType = data.getBusinessType();

                // A stored 1 under key "1000" skips all per-type handling. That leaves setSound
                // false and businessKey empty, so the channel id becomes "ydp__false".
                if (MMKVHelper.getInt("1000", 0) != 1) {

                    // Per-type setting: 0, which is also the default when nothing is stored,
                    // selects the custom-sound path.
                    int o = MMKVHelper.getInt("" + businessType, 0);
                    if (0 == o) {
                        setSound = true;
                    }

                    businessKey = "" + businessType;

                    int musicRes = -1;
                    // Example: businessType 103 picks notification_103. A type with no case, such
                    // as 106, leaves musicRes at -1, so the guard below keeps the notification_up
                    // uri.
                    switch (businessType) {
                        case 100:
                            musicRes = R.raw.notification_100;
                            break;
                        case 101:
                            musicRes = R.raw.notification_101;
                            break;
                        case 102:
                            musicRes = R.raw.notification_102;
                            break;
                        case 103:
                            musicRes = R.raw.notification_103;
                            break;
                        case 104:
                            musicRes = R.raw.notification_104;
                            break;
                        case 105:
                            musicRes = R.raw.notification_105;
                            break;
                        case 109:
                            musicRes = R.raw.notification_109;
                            break;
                    }

                    if (musicRes > 0) {
                        soundUri = Uri.parse("android.resource://" + Utils.getPackageName(context) + "/raw/" + musicRes);
                    }
                }
            } else {
                setSound = true;
            }
        } else {
            setSound = true;
        }
        // 通知渠道的id
        String id = "ydp_" + businessKey + "_" + setSound;
        // 用户可以看到的通知渠道的名字.
        CharSequence name = ("ydp_" + businessKey + "_" + setSound);

        // On Android O and later a channel's sound is fixed once the channel exists, so the id
        // encodes both the business key and setSound. For example, businessType 101 with stored
        // flag 0 gives channel "ydp_101_true" carrying the notification_101 sound. A nonzero flag
        // gives "ydp_101_false" with vibration instead. Creating an existing id again does not
        // change its sound.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //LOW/DEFAULT 情况下弹窗不显示
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            // 配置通知渠道的属性
            if (setSound) {
                mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                // 设置通知出现时的震动（如果 android 设备支持的话）
                mChannel.enableVibration(true);
            }
            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(mChannel);
        }
        // The builder targets the same channel id, so on Android O and later the channel governs
        // sound and vibration; the builder's priority, lights and sound settings take effect on
        // older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker(ticker)
                .setLights(Color.BLUE, 5000, 500)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(intent).setSmallIcon(smallIcon);
        // Only this path attaches soundUri to the builder. The other path leaves sound to the
        // caller's flags; sendMessage passes all three as true, so DEFAULT_SOUND and
        // DEFAULT_VIBRATE are added there.
        if (setSound) {
            builder.setSound(soundUri);

            notificationManager.notify(notifyID, builder.build());
        } else {
            Notification notify = builder.build();
            if (lights) {
                notify.defaults |= Notification.DEFAULT_LIGHTS;
            }
            if (vibrate) {
                notify.defaults |= Notification.DEFAULT_VIBRATE;
            }
            if (sound) {
                notify.defaults |= Notification.DEFAULT_SOUND;
            }
            notificationManager.notify(notifyID, notify);
        }

    }

    /**
     * Posts a plain notification on the fixed "ydp" channel with id 0 and no tap intent. Because
     * sendMessage also uses id 0, either one replaces the other in the shade.
     */
    public static void fakeNotify(Context context, int smallIcon, String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //LOW/DEFAULT 情况下弹窗不显示
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker("")
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentTitle(title)
                .setContentText("启动中")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(smallIcon);

        notificationManager.notify(0, builder.build());
    }

    /**
     * Names looked up by reflection on AppOpsManager. They are not public API, so the lookup can
     * fail, and the callers turn a failure into a fixed answer.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 通知栏权限判断
     */
    public static boolean isNotificationEnabled(Context context) {

        // Asks AppOpsManager, through reflection, whether the post-notification op is allowed for
        // this app's uid and package. Any reflection or invocation failure is printed and yields
        // false.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument to get is ignored; the value read is the op
            // code passed to checkOpNoThrow.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Android N and later use the public compat check. Earlier levels fall back to the
        // reflective helpers below, and before KitKat the answer is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return isEnableV19(context);
        } else {
            return isEnableV26(context);
        }
    }

    // 4.4
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean isEnableV19(Context context) {
        // Same reflective app-ops check as isNotificationEnabled, but failures are swallowed
        // without printing and still yield false.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
        }
        return false;
    }

    // 8.0
    @TargetApi(Build.VERSION_CODES.O)
    private static boolean isEnableV26(Context context) {
        // Calls NotificationManager's non-public getService and then
        // areNotificationsEnabledForPackage by reflection. Any failure counts as enabled and
        // returns true, the opposite default from the app-ops helpers.
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method sServiceField = mNotificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            Object sService = sServiceField.invoke(mNotificationManager);

            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage"
                    , String.class, Integer.TYPE);
            method.setAccessible(true);
            return (boolean) method.invoke(sService, pkg, uid);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Acts only once five or more channels exist. It then deletes every other channel whose
     * active-notification count is exactly 0; a -1 from getNotificationNumbers keeps that channel.
     */
    private static void deleteNoNumberNotification(NotificationManager manager, String id) {
        List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
        if (notificationChannels != null && notificationChannels.size() >= 5) {
            for (NotificationChannel nc : notificationChannels) {
                if (nc.getId() != null && !nc.getId().equals(id)) {
                    if (getNotificationNumbers(manager, nc.getId()) == 0) {
                        manager.deleteNotificationChannel(nc.getId());
                    }
                }
            }
        }
    }

    /**
     * Counts this app's active notifications posted to targetId. A null manager or an empty id
     * gives -1, which differs from a real count of 0.
     */
    private static int getNotificationNumbers(final NotificationManager notificationManager, String targetId) {
        if (notificationManager == null || TextUtils.isEmpty(targetId)) {
            return -1;
        }
        StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
        int count = 0;
        for (int i = 0; i < notifications.length; i++) {
            StatusBarNotification notification = notifications[i];
            Notification item = notification.getNotification();
            if (item != null && targetId.equals(item.getChannelId()))
                count++;
        }
        return count;
    }

    public static void requestNotificationPermission(Activity activity) {
        // API 21 and later open the app's notification settings page. The package and uid are
        // supplied under both the android.provider keys and the app_package/app_uid keys. The
        // activity's result handler receives request code 126.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            String pkgName = activity.getPackageName();
            int uid = activity.getApplicationInfo().uid;
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", pkgName);
            localIntent.putExtra("android.provider.extra.CHANNEL_ID", uid);
            localIntent.putExtra("app_package", pkgName);
            localIntent.putExtra("app_uid", uid);
            activity.startActivityForResult(localIntent, 126);
        } else {
            // Older versions fall back to the app's details page in system settings, under the
            // same request code.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            //下面这种方案是直接跳转到当前应用的设置界面。
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 126);
        }
    }
}
