/*
 * Turns a latitude/longitude pair into a Location with address parts using Baidu's web APIs,
 * rotating through configured Baidu API keys when one reports its quota used up. resolveLocation
 * is the entry point: it checks the network and a stored exceeded-day date, resets the attempt
 * counter, then calls reverseGeocode. reverseGeocode converts the coordinates through
 * convertCoordinates, queries the geocoder with the converted point, and retries itself with the
 * key getApiKey picks next. The preference store holds the last exceeded key and the exceeded day
 * across instances, while todayCounter lives only here.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.text.TextUtils;

import com.telroto.cloudcamera.china.R;
import com.google.gson.Gson;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.dto.BaseNetError;
import com.garteto.camera.domain.dto.geo.BaiduGeoConverted;
import com.garteto.camera.domain.dto.geo.BaiduGeoResponseBody;
import com.garteto.camera.net.HttpCameraNetClient;
import com.garteto.camera.service.LocationResolver;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class GeocodingServiceImpl extends BaseService implements LocationResolver {

    private String[] bdApiKeys = null;
    private String[] googleApiKeys = null;

    private static Logger getLogger() {
        return Logger.getLogger(GeocodingServiceImpl.class.getSimpleName());
    }

    private PreferenceStore preferences = null;
    /**
     * Attempts made in the current lookup: resolveLocation resets it when today is not flagged,
     * and reverseGeocode caps it at the number of Baidu keys, so a chain of quota retries stops
     * after one try per key.
     */
    private int todayCounter = 0;
    private final HttpCameraNetClient geoHttpClient;

    public GeocodingServiceImpl(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
        geoHttpClient = new HttpCameraNetClient(application);
        bdApiKeys = application.getApplicationContext().getResources().getStringArray(R.array.baidu_map_apikeys);
        googleApiKeys = application.getApplicationContext().getResources().getStringArray(R.array.google_map_apikeys);
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setStarted(true);
    }

    private final static int MAP_TYPE_BD = 1;
    private final static int MAP_TYPE_GOOGLE = 2;

    /**
     * Returns null for an unknown type or empty array; with no stored exceeded key the first entry
     * is used, otherwise the one after it, wrapping, e.g. keys [A, B, C] with C stored gives index
     * 2, 3 > 2, so A.
     */
    String getApiKey(int type) {
        String lastKey = null;
        String[] apikeys = null;
        if (type == MAP_TYPE_BD) {
            apikeys = bdApiKeys;
        } else if (type == MAP_TYPE_GOOGLE) {
            apikeys = googleApiKeys;
        }

        if (apikeys == null || apikeys.length == 0) {
            return null;
        }

        if (preferences != null) {
            lastKey = preferences.getStringOr("KEY_MAPEXCEED_APIKEY", "");
        }
        List<String> keyList = new ArrayList<>(Arrays.asList(apikeys));
        if (TextUtils.isEmpty(lastKey)) {
            lastKey = apikeys[0];
        } else {
            // rotate to the key after the last exceeded one
            int index = keyList.indexOf(lastKey);
            // A stored key no longer in the list gives indexOf -1, which becomes index 0, the
            // first key.
            if (index + 1 <= (keyList.size() - 1)) {
                ++index;
            } else {
                index = 0;
            }
            lastKey = keyList.get(index);
        }
        return lastKey;
    }

    /**
     * Built from the device clock in the default time zone on every call, and compared with the
     * stored exceeded day.
     */
    String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * Returns null when the cap is hit, conversion fails, the status is not 0, or any fetch or
     * parse error occurs; errors are logged at info level, not thrown.
     */
    public Location reverseGeocode(String lat, String lng) {
        Location l = null;
        if (preferences != null) {
            if (todayCounter < bdApiKeys.length) {
                ++todayCounter;
            } else {
                // Marking today as exceeded makes resolveLocation skip all lookups until the date
                // changes.
                preferences.putString("KEY_MAPEXCEED_DAY", getTodayDate());
                return l;
            }
        }
        String apiKey = getApiKey(MAP_TYPE_BD);
        BaiduGeoConverted bdConverted = convertCoordinates(lat, lng, apiKey);
        // An empty conversion result leaves no point to look up and does not touch quota state.
        if (bdConverted == null || bdConverted.getResult().size() == 0) {
            return l;
        }
        BaiduGeoConverted.Result firstResult = bdConverted.getResult().get(0);
        // The converter received longitude first; the converted pair goes back here in reverse
        // order, y before x.
        URI httpRequest = URI.create(
                "http://api.map.baidu.com/geocoder/v2/?ak="
                        + apiKey + "&location=" + firstResult.getY() + "," + firstResult
                        .getX() + "&output=json&pois=0");
        try {
            String response = geoHttpClient.fetch(httpRequest);
            BaiduGeoResponseBody baiduGeo;
            baiduGeo = new Gson().fromJson(response, BaiduGeoResponseBody.class);
            if (baiduGeo != null) {
                if (baiduGeo.getStatus() == 0) {
                    l = new Location();
                    l.setFormattedAddress(baiduGeo.getResult().getFormatted_address());
                    Location.AddressComponent addrComp = new Location.AddressComponent();
                    BaiduGeoResponseBody.AddressComponent baiduAddrComp = new BaiduGeoResponseBody.AddressComponent();
                    baiduAddrComp = baiduGeo.getResult().getAddressComponent();
                    addrComp.setCountry(baiduAddrComp.getCountry());
                    addrComp.setCity(baiduAddrComp.getCity());
                    addrComp.setDistrict(baiduAddrComp.getDistrict());
                    addrComp.setCountryCode("CN");
                    addrComp.setProvince(baiduAddrComp.getProvince());
                    addrComp.setStreet(baiduAddrComp.getStreet());
                    addrComp.setStreetNumber(baiduAddrComp.getStreet_number());
                    l.setAddressComponent(addrComp);
                    return l;
                } else if (baiduGeo.getStatus() >= 300 || baiduGeo.getStatus() == 4) {
                    //quota exceed
                    if (preferences != null) {
                        // Storing the failing key makes getApiKey return the key after it, so the
                        // recursive call tries another key and raises todayCounter toward its cap;
                        // without preferences the null Location falls through instead.
                        preferences.putString("KEY_MAPEXCEED_APIKEY", apiKey);
                        l = reverseGeocode(lat, lng);
                        return l;
                    }
                }
            }
        } catch (BaseNetError baseNetError) {
            getLogger().info(baseNetError);
        } catch (IOException e) {
            getLogger().info(e);
        } catch (Exception e) {
            getLogger().info(e);
        }
        return l;
    }

    /**
     * Sends the pair longitude first and returns the parsed body only when its status is 0; any
     * other status, network error or parse error gives null.
     */
    BaiduGeoConverted convertCoordinates(String lat, String lng, String apiKey) {
        URI convertRequest = URI.create(
                "http://api.map.baidu.com/geoconv/v1/?ak="
                        + apiKey + "&coords=" + lng + "," + lat + "&from=1&to=5");
        BaiduGeoConverted c = null;
        try {
            String response = geoHttpClient.fetch(convertRequest);
            c = new Gson().fromJson(response, BaiduGeoConverted.class);
            if (c != null) {
                if (c.getStatus() == 0) {
                    return c;
                }
            }
        } catch (BaseNetError baseNetError) {
            getLogger().info(baseNetError);
        } catch (IOException e) {
            getLogger().info(e);
        } catch (Exception e) {
            getLogger().info(e);
        }
        return null;
    }

    @Override
    public Location resolveLocation(String latitude, String longitude) {
        // With no active network no request is made and no quota state changes.
        if (!NetworkUtil.hasActiveNetwork()) {
            return null;
        }
        Location l = null;

        preferences = (PreferenceStore) SysaLinManager.getInstance()
                .getService("PREFERENCE_SERVICE");
        if (preferences != null) {
            // check if the daily quota is exceeded
            String lastDay = preferences.getStringOr("KEY_MAPEXCEED_DAY", "");
            String todayDate = getTodayDate();
            // A stored date equal to today means the attempt cap was reached earlier today; an
            // older date falls through to the counter reset.
            if (!TextUtils.isEmpty(lastDay) && lastDay.equals(todayDate)) {
                //stop geo resolve
                return l;
            }
            // new day, reset today counter for different api key
            todayCounter = 0;
        }

        // An empty latitude or longitude skips the request and returns null.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            l = reverseGeocode(latitude, longitude);
        }
        return l;
    }
}
