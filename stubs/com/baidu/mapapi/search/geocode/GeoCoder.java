// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder: a reverse geocode hands on to the
// platform's android.location.Geocoder and answers on the main thread, as the SDK does.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed) throw new IllegalStateException("GeoCoder is null, please call newInstance() first.");
        if (option == null || option.getLocation() == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        // The platform Geocoder lookup runs here on the calling thread, so this call blocks until
        // it ends; the SDK's reverseGeoCode only sends the request and returns.
        final ReverseGeoCodeResult result = lookUp(option.getLocation());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Context context = SDKInitializer.getContext();
        List<Address> addresses = null;
        try {
            if (context != null) {
                addresses = new Geocoder(context, Locale.CHINA).getFromLocation(point.latitude, point.longitude, 1);
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            return result;
        }
        if (addresses == null || addresses.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        Address address = addresses.get(0);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        // Only street, street number and one place name are filled in; the SDK's result also
        // carries the full address and the location.
        component.street = address.getThoroughfare();
        component.streetNumber = address.getSubThoroughfare();
        result.setAddressDetail(component);
        List<PoiInfo> pois = new ArrayList<>();
        if (address.getFeatureName() != null) {
            PoiInfo poi = new PoiInfo();
            poi.name = address.getFeatureName();
            pois.add(poi);
        }
        result.setPoiList(pois);
        result.error = SearchResult.ERRORNO.NO_ERROR;
        return result;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
