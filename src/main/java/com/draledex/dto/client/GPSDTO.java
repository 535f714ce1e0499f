package com.draledex.dto.client;

/**
 * A position read from the location service.
 */
public class GPSDTO {
    private double lattitude;
    private double longtitude;

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
