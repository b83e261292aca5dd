/*
 * Stand-in for the AMap search SDK's geocode request (com.amap.api.services.geocoder.GeocodeQuery):
 * the SDK is not served by any registry.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
