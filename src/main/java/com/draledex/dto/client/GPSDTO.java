package com.draledex.dto.client;

/**
 * A position read from the location service.
 */
public class GPSDTO {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
