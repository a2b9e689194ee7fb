// Stand-in for the Baidu location client (no device here): the fix comes from the system properties
// baidu.location.country, baidu.location.city and baidu.location.district; with no city set there is no fix.
package com.baidu.location;

public class LocationClient {

    public BDLocation requestLocation() {
        String city = System.getProperty("baidu.location.city");
        if (city == null) {
            return null;
        }
        return new BDLocation(System.getProperty("baidu.location.country", ""), city,
                System.getProperty("baidu.location.district", ""));
    }
}
