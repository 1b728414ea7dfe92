/*
 * Opens driving directions to a destination in the Tencent, Gaode or Baidu map app through their
 * URI schemes, and checks whether a package is installed. startActivity throws
 * ActivityNotFoundException when no app handles the intent, which isAppInstalled with the package
 * constants can screen for beforehand.
 */
package com.elnora.ydp.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.List;

public class NavigationUtil {

    //腾讯地图包名
    public static final String TENCENT_PACKAGE = "com.tencent.map";
    //高德地图包名
    public static final String GAODE_PACKAGE = "com.autonavi.minimap";
    //百度地图包名
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * 启动腾讯地图
     * lat 目的纬度  lng 目的经度 name 目的地名称
     */
    public static void goToTencentMap(final Context context, String lat, String lng, String name) {

        // tocoord takes the latitude first, then the longitude, joined by a comma.
        String uri = "qqmap://map/routeplan?type=drive&tocoord=" + lat + "," + lng + "&to=" + name;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 启动高德地图
     * lat 目的纬度  lon 目的经度
     */
    public static void goToGaoDeMap(final Context context, String lat, String lon, String name) {

        String uri = "androidamap://navi?sourceApplication=amap&lat=" + lat + "&lon=" + lon + "&" + "poiname=" + Uri.encode(name) + "&dev=0&style=2";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package makes the intent resolve only to the Gaode app, so startActivity
        // throws when that app is not installed.
        intent.setPackage(GAODE_PACKAGE);
        context.startActivity(intent);

    }

    /**
     * 启动百度地图
     * lat 目的纬度  lng 目的经度 name 目的地名称
     */
    public static void goToBaiduMap(Context context, String lat, String lng, String name) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "baidumap://map/direction?destination=latlng:"
                        + lat + ","
                        + lng + "|name:"
                        + name + "&mode=driving&src=" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Scans every installed package on each call; flag 0 requests no extra package details.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        if (packageInfo != null) {
            for (PackageInfo info : packageInfo) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
