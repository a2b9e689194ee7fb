// Stand-in for the Baidu location SDK's fix (not served by any registry): a place by country, city and district.
package com.baidu.location;

public class BDLocation {

    private final String country;
    private final String city;
    private final String district;

    public BDLocation(String country, String city, String district) {
        this.country = country;
        this.city = city;
        this.district = district;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
