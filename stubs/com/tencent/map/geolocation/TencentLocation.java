/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), not served here: a position fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The street address, or null when none could be looked up. */
    String getAddress();
}
