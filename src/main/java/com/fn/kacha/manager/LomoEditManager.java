package com.fn.kacha.manager;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Holds the card editor's location client for the whole application, and the city code of the
 * last fix, which published cards carry.
 */
public class LomoEditManager {

    private final LocationClient locationClient;
    private final LocationClientOption defaultOption;
    private String cityCode;

    public LomoEditManager(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        defaultOption = createDefaultOption();
        locationClient.setLocOption(defaultOption);
    }

    /**
     * One fix with an address (city and city code), network first, gcj02 coordinates.
     */
    private static LocationClientOption createDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        return option;
    }

    public LocationClientOption getDefaultOption() {
        return defaultOption;
    }

    /** The option currently set on the client. */
    public LocationClientOption getOption() {
        return locationClient.getLocOption();
    }

    /** A null option puts the default back. */
    public void setLocationOption(LocationClientOption option) {
        locationClient.setLocOption(option == null ? defaultOption : option);
    }

    public void registerListener(BDLocationListener listener) {
        locationClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        locationClient.unRegisterLocationListener(listener);
    }

    public void start() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void stop() {
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    public boolean isStarted() {
        return locationClient.isStarted();
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /** The last city code received, or null before any fix. */
    public String getCityCode() {
        return cityCode;
    }
}
