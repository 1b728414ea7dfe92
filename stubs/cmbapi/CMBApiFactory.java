/*
 * Stand-in for the China Merchants Bank pay SDK (cmbapi), not served here: creates the API object.
 */
package cmbapi;

import android.app.Activity;

public class CMBApiFactory {

    public static CMBApi createCMBAPI(Activity activity, String appId) {
        return new CMBApi(activity, appId);
    }
}
