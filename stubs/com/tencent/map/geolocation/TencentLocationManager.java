/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), not served here: hands on to the
 * platform LocationManager. A request reports the newest last known fix at once, then the providers' updates
 * at the interval until removeUpdates; the address is looked up with the platform Geocoder. Without location
 * permission the request returns 1 and reports nothing; with no provider switched on it reports an error.
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocationManager {
    private static final int REQUEST_NO_PERMISSION = 1;
    private static final int ERROR_NO_PROVIDER = 2;
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> active = new ConcurrentHashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** 0 when requested, 1 without location permission. */
    @SuppressLint("MissingPermission")
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return REQUEST_NO_PERMISSION;
        }
        removeUpdates(listener);
        List<String> providers = locationManager.getProviders(true);
        if (providers.isEmpty()) {
            mainHandler.post(() -> listener.onLocationChanged(null, ERROR_NO_PROVIDER, "定位服务未开启"));
            return 0;
        }
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(listener, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        active.put(listener, platformListener);
        Location newest = null;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        if (newest != null) {
            deliver(listener, newest);
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener platformListener = active.remove(listener);
        if (platformListener != null) {
            locationManager.removeUpdates(platformListener);
        }
    }

    private void deliver(final TencentLocationListener listener, final Location location) {
        new Thread(() -> {
            final String address = lookUpAddress(location);
            mainHandler.post(() -> {
                if (active.containsKey(listener)) {
                    listener.onLocationChanged(new Fix(location, address), TencentLocation.ERROR_OK, "OK");
                }
            });
        }).start();
    }

    @SuppressWarnings("deprecation")
    private String lookUpAddress(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                sb.append(found.get(0).getAddressLine(i));
            }
            return sb.toString();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static final class Fix implements TencentLocation {
        private final Location location;
        private final String address;

        Fix(Location location, String address) {
            this.location = location;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
