/*
 * Stand-in for the Huawei push SDK (com.huawei.hms), not served here: the app instance's id and push
 * token, derived from the device, the app and (for the token) the app id and scope.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException("appId and scope are required");
        }
        return derive("token:" + appId + ":" + scope);
    }

    public String getId() {
        return derive("aaid");
    }

    private String derive(String what) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(("hms:" + what + ":" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
