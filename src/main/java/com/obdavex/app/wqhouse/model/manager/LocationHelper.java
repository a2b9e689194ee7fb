/*
 * Requests a single location fix each time addListener is called and reports the outcome to that
 * listener, keeping each successful fix in one static LocationInfo shared by all callers.
 */
package com.obdavex.app.wqhouse.model.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * Asks the location client for a fix and hands it to the listeners; the last fix is kept.
 */
public class LocationHelper {

    private static LocationHelper instance;
    /**
     * Created eagerly, so getLocationInfo never returns null; its location stays null until the
     * first successful fix and is kept after a failed one.
     */
    private static LocationInfo locationInfo = new LocationInfo();
    private final LocationClient client = new LocationClient();

    public interface LocationListener {
        void onLocation(BDLocation location);

        void onLocationFailed();
    }

    public static class LocationInfo {
        private BDLocation location;

        public BDLocation getLocation() {
            return location;
        }
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public static LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void addListener(LocationListener listener) {
        // The fix is stored before onLocation runs, so a listener reading getLocationInfo inside
        // that callback already sees it.
        BDLocation location = client.requestLocation();
        if (location == null) {
            listener.onLocationFailed();
        } else {
            locationInfo.location = location;
            listener.onLocation(location);
        }
    }
}
