/*
 * Requests a location from the Tencent location SDK for an activity, takes the first result and
 * stops updates. It then sends latitude, longitude and address as a JSON string to the activity's
 * locationCallback if the activity is a MainActivity or WebActivity. Failures are shown as a
 * toast.
 */
package com.elnora.ydp.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.web.WebActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocationUtils {
    private final String TAG = LocationUtils.class.getSimpleName();

    TencentLocationManager locationManager = null;
    /**
     * Weak, so a pending request does not keep a finished activity alive; if it has been
     * collected, get returns null and no callback is made.
     */
    private WeakReference<Activity> activity;

    public void getLocation(Activity context) {
        activity = new WeakReference<>(context);

        TencentLocationRequest tencentLocationRequest = TencentLocationRequest.create();
        // Interval in ms between updates. The listener removes itself on its first callback, so no
        // further updates arrive until getLocation is called again.
        tencentLocationRequest.setInterval(10000);
        // The manager is created once per LocationUtils and reused by later calls.
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(context);
        }
        int i = locationManager.requestLocationUpdates(tencentLocationRequest, listener);

        Log.d("TAG", "getLocation: resultCode=" + i);

    }

    private void removeLocationListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }


    private final TencentLocationListener listener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // Unregisters before handling the result, on success and failure alike.
            removeLocationListener();
            if (error == TencentLocation.ERROR_OK) {
                //定位成功
                double latitude = tencentLocation.getLatitude();
                double longitude = tencentLocation.getLongitude();
                String address = tencentLocation.getAddress();
                Log.d(TAG, "onLocationChanged: address=" + address);

                Activity activity = LocationUtils.this.activity.get();
                try {
                    JSONObject object = new JSONObject();
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
                    // A null or empty address is sent as "", so the key is always present.
                    object.put("detailLocation",TextUtils.isEmpty(address)?"":address);

                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).locationCallback(object.toString());
                    } else if (activity instanceof WebActivity) {
                        ((WebActivity) activity).locationCallback(object.toString());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onLocationChanged: 获取经纬度异常:Exception");
                    ToastUtil.toast("定位异常：" + e.getMessage());
                }

            } else {
                //定位失败
                Log.d(TAG, "onLocationChanged: 定位失败=" + reason);
                ToastUtil.toast("定位失败：" + reason);
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {

        }
    };


}
