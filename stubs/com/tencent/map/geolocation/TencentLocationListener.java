/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), not served here: told each fix (or why
 * there is none) and changes of the location providers.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
