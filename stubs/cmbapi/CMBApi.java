/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi), not served here (billing). The CMB app is never
 * installed here and no payment is made: a valid request comes back to the calling activity, through
 * onNewIntent and handleIntent, as unpaid. A result intent carrying cmb_resp_code (0 = paid) that a test
 * hands to handleIntent itself is passed on as it is.
 */
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class CMBApi {
    static final String EXTRA_CODE = "cmb_resp_code";
    static final String EXTRA_MSG = "cmb_resp_msg";
    private static final int UNPAID = -1;

    private final Activity activity;
    private final String appId;

    CMBApi(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /** Passes a CMB result in the intent to the handler; false when the intent carries none. */
    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
            return false;
        }
        CMBResponse response = new CMBResponse();
        response.respCode = intent.getIntExtra(EXTRA_CODE, UNPAID);
        response.respMsg = intent.getStringExtra(EXTRA_MSG);
        handler.onResp(response);
        return true;
    }

    public boolean isCMBAppInstalled() {
        return false;
    }

    /** @throws IllegalArgumentException without app id, request data, or an http(s) H5 url when the app is missing */
    public void sendReq(CMBRequest request) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(request.requestData)) {
            throw new IllegalArgumentException("appId and requestData are required");
        }
        if (request.CMBH5Url == null || !request.CMBH5Url.matches("(?i)https?://.+")) {
            throw new IllegalArgumentException("CMB app not installed and no H5 url");
        }
        Intent result = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_CODE, UNPAID)
                .putExtra(EXTRA_MSG, "未支付");
        activity.startActivity(result);
    }
}
