/*
 * A plain holder whose field names match the JSON keys Gson fills by reflection, so renaming lat
 * or lon would stop them being filled; the getters give them longer names.
 */
package com.ixnenex.singrecordapp.entity;

/**
 * The IP-geolocation answer (GET /json), read by Gson.
 */
public class ConfigResponse {

    private double lat;
    private double lon;
    private String countryCode;
    private String regionName;

    public double getLatitude() {
        return lat;
    }

    public double getLongitude() {
        return lon;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getRegionName() {
        return regionName;
    }
}
