/*
 * Registers and unregisters this device with the push backend for the logged-in user. bindPush
 * sends the push token, the client id, the brand and device details. clearPush reads the ids
 * stored for this phone brand and asks the backend to delete the binding. Both build the push
 * service from ApiFactory.apiBaseUrl with its tail cut off. They run the blocking call on the io
 * scheduler and only log the outcome on the main thread.
 */
package com.elnora.ydp.push;

import android.os.Build;
import android.text.TextUtils;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.AppPushService;
import com.soldevel.network.entity.LoginResult;
import com.elnora.ydp.util.AuthHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class PushHelper {
    private static final String TAG = "PushHelper";

    /**
     * Fixed request values. PUSH_TYPE is sent only when binding; PUSH_DEVICE_TYPE and
     * PUSH_APP_TYPE are also sent when clearing.
     */
    private static final String PUSH_TYPE = "2";

    public static final String PUSH_APP_TYPE = "lvt-admin";
    public static final String PUSH_DEVICE_TYPE = "3";

    /**
     * Does nothing unless a login result exists, reports logged in, and pushBindToken is
     * non-empty. A null or empty brandId is sent as an empty string.
     */
    public static void bindPush(String brandId, String cid, String pushBindToken) {
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            return;
        }
        if (!loginResult.isLogin()) {
            return;
        }


        if (TextUtils.isEmpty(pushBindToken)) {
            return;
        }

        // The push service base is apiBaseUrl without its last 4 characters.
        String baseUrl = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 4);

        AppPushService appPushService = new ApiFactory().createPushService(baseUrl);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String SystemVersion = Utils.getSystemVersion();
                String SystemModel = Utils.getSystemModel();
                // Spaces are stripped from the model name before it is sent.
                SystemModel = SystemModel.replaceAll(" ", "");
                String DeviceBrand = Utils.getDeviceBrand();
                // The JWT fills two argument positions and cid the next two. The timestamp is the
                // current time in milliseconds as text.
                String token = loginResult.getJwtToken();
                emitter.onNext(appPushService.bindPush(
                        token,
                        token,
                        cid,
                        cid,
                        System.currentTimeMillis() + "",
                        "",
                        true + "",
                        PUSH_TYPE,
                        PUSH_DEVICE_TYPE,
                        PUSH_APP_TYPE,
                        SystemVersion,
                        SystemModel,
                        DeviceBrand, TextUtils.isEmpty(brandId) ? "" : brandId,
                        pushBindToken
                ).execute().isSuccessful());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean result) throws Exception {
                                   CommonLogger.d(TAG, "bindPush: result=" + result);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                CommonLogger.d(TAG, "bindPush: Exception");
                            }
                        }
                );
    }

    /**
     * Picks the push ids stored for this phone brand, then asks the backend to delete the binding.
     * For the six brands listed in the switch, both cid and brandId come from "third_push_token".
     * Other brands read "cid", and read "brandId" only when cid is non-empty; otherwise brandId
     * stays null.
     */
    public static void clearPush() {
        String cid = null;
        String brandId = null;
        // Locale.ROOT keeps the lower-casing independent of the device language, so brand names
        // match the case labels.
        String brandIdValues = Build.BRAND.toLowerCase(Locale.ROOT);
        switch (brandIdValues) {
            case "xiaomi":
            case "redmi":
                cid = MMKVHelper.getString("third_push_token");
                brandId = MMKVHelper.getString("third_push_token");
                MMKVHelper.getString("third_push_token");
                break;
            case "huawei":
            case "honor":
                cid = MMKVHelper.getString("third_push_token");
                brandId = MMKVHelper.getString("third_push_token");
                MMKVHelper.getString("third_push_token");
                break;
            case "oppo":
            case "vivo":
                cid = MMKVHelper.getString("third_push_token");
                brandId = MMKVHelper.getString("third_push_token");
                MMKVHelper.getString("third_push_token");
                break;
            default:
                cid = MMKVHelper.getString("cid", null);
                if (!TextUtils.isEmpty(cid)) {
                    brandId = MMKVHelper.getString("brandId", null);
                }
                break;

        }

        // Only a missing login result stops the call. Unlike bindPush, isLogin is not checked
        // here, so a stored but logged-out result still sends the delete.
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            return;
        }

        // This service base is apiBaseUrl without its last 5 characters.
        String baseUrl = ApiFactory.apiBaseUrl.substring(0, ApiFactory.apiBaseUrl.length() - 5);

        AppPushService appPushService = new ApiFactory().createPushService(baseUrl);
        // Copies into final locals so the anonymous subscriber can capture them; finalCid may
        // still be null here.
        final String finalCid = cid;
        final String finalBrandId = brandId;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                final String token = loginResult.getJwtToken();
                emitter.onNext(appPushService.deletePush(
                        token,
                        token,
                        finalCid,
                        PUSH_DEVICE_TYPE,
                        PUSH_APP_TYPE,
                        TextUtils.isEmpty(finalBrandId) ? "" : finalBrandId
                ).execute().isSuccessful());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean result) throws Exception {
                                   CommonLogger.d(TAG, "clearPush: result=" + result);
                               }
                           },
                        new Consumer<Throwable>() {
                            // Errors end the call without any logging.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }
                );

    }
}
