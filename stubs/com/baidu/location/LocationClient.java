// Stand-in for Baidu Location SDK's com.baidu.location.LocationClient. The device is the platform's
// android.location.LocationManager: start() requests updates from the GPS provider (when the option opens GPS
// and the mode allows it) and the network provider, every scanSpan milliseconds (a single fix when the span is
// below 1000), on the main looper; each android.location.Location is turned into a BDLocation and handed to the
// registered listeners. Coordinates are passed on unchanged (no bd09ll conversion). So a test sets a fix with
// Robolectric's ShadowLocationManager.simulateLocation(location) and the listeners get it as a BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.getScanSpan() < 1000) {
                stopUpdates();
            }
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
        if (started) {
            stopUpdates();
            requestUpdates();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        requestUpdates();
    }

    public void stop() {
        if (!started) return;
        started = false;
        stopUpdates();
    }

    private void requestUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        LocationClientOption.LocationMode mode = option.getLocationMode();
        if (option.isOpenGps() && mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        long minTime = Math.max(0, option.getScanSpan());
        boolean requested = false;
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, minTime, 0, platformListener, Looper.getMainLooper());
                requested = true;
            } catch (SecurityException e) {
                failLater(BDLocation.TypeServerError);
                return;
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        if (!requested) {
            failLater(BDLocation.TypeCriteriaException);
        }
    }

    private void stopUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(platformListener);
    }

    private void failLater(int locType) {
        final BDLocation failed = new BDLocation();
        failed.setLocType(locType);
        failed.setTime(System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(failed);
            }
        });
    }

    private void deliver(BDLocation location) {
        if (!started) return;
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        bd.setTime(location.getTime() != 0 ? location.getTime() : System.currentTimeMillis());
        if (location.hasSpeed()) bd.setSpeed(location.getSpeed() * 3.6f);
        if (location.hasBearing()) bd.setDirection(location.getBearing());
        if (location.hasAccuracy()) bd.setRadius(location.getAccuracy());
        if (location.hasAltitude()) bd.setAltitude(location.getAltitude());
        Bundle extras = location.getExtras();
        if (extras != null && extras.containsKey("satellites")) {
            bd.setSatelliteNumber(extras.getInt("satellites"));
        }
        if (option.isNeedAddress()) {
            try {
                // The city comes from the platform Geocoder with a Chinese locale, not from
                // Baidu's own reverse-geocoding service as in the SDK. Any geocoding failure, or
                // an empty result, leaves the city null and still delivers the fix.
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    bd.setCity(address.getLocality());
                }
            } catch (Exception e) {
                // no address: the fix is handed on without one
            }
        }
        return bd;
    }
}
