/*
 * Holds the located city name in a static field, which an AMap location listener fills and the
 * city screen reads. startLocation registers a fresh listener after stopping any earlier one. Each
 * fix strips the last character of the city name and seeds the "current_city" cache entry when it
 * is empty. getLocationCityName and a failed fix both fall back to the same fixed default name.
 */
package com.hk.ValvoVel;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.Const;

/**
 * 定位城市实现
 */
public class LocationCity {
    private Context mContext;
    /**
     * Static, so the last fix survives across screens; it stays empty until a fix arrives or
     * getLocationCityName fills in the default.
     */
    private static String city;
    private MyAMapLocationListener myAMapLocationListener;
    private LocationCity() {
    }
    public static LocationCity getInstance() {
        return LocationHoder.mLocationCity;
    }

    /**
     * Holder class: the instance is created when getInstance first loads it, and JVM class
     * initialization ensures that happens once.
     */
    private static class LocationHoder {
        private final static LocationCity mLocationCity = new LocationCity();
    }

    private LocationManagerProxy aMapLocManager;

    public void startLocation(Context context) {
        // An earlier request stops first, so only the newest listener receives updates.
        stopLocation();
        mContext = context;
        aMapLocManager = LocationManagerProxy.getInstance(mContext);
        aMapLocManager.setGpsEnable(true);
        myAMapLocationListener = new MyAMapLocationListener();
        // Requests updates from the "lbs" provider with an interval of 2 * 1000 ms and a distance
        // of 10.
        aMapLocManager.requestLocationData(
                "lbs", 2 * 1000, 10, myAMapLocationListener);
    }
    public void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(myAMapLocationListener);
            aMapLocManager.destroy();
        }
        // Cleared so a second stopLocation does nothing; startLocation must run before updates resume.
        aMapLocManager = null;
    }

    public String getLocationCityName() {
        // Stores the default in the static field, so later reads return it until a real fix
        // replaces it.
        if (TextUtils.isEmpty(city)) {
            city = "北京";
        }
        return city;
    }

    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location arg0) {
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                String locationCity = location.getCity();
                if (TextUtils.isEmpty(locationCity)) {
                    city = "北京";
                    Const.showToast(mContext, "定位失败，请检查网络！");
                } else {
                    // Drops the last character of the reported name, so a three-character name
                    // keeps its first two and a one-character name becomes empty.
                    city = locationCity.substring(0,locationCity.length()-1);
                }
                // Writes the cache only when it has no value, so the first fix stays in
                // "current_city" while later fixes change only the static field.
                String cacheCity = ACache.get(mContext).getAsString("current_city");
                if (TextUtils.isEmpty(cacheCity)) {
                    ACache.get(mContext).put("current_city", city);
                }
            }
        }
    }

    public void refreshLocation(ImageView iv_refresh, Button btLocatingCityName) {
        // Reuses the stored context, so startLocation must have run once. The button shows the current
        // value, not the new fix, which arrives later.
        startLocation(mContext);
        btLocatingCityName.setText(city);
        iv_refresh.clearAnimation();
    }
}
