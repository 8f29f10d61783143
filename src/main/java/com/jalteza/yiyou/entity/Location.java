/*
 * Mutable holder filled through setters: lat and lng read 0.0 and address null until set, and 0.0,
 * 0.0 cannot be told apart from a real point.
 */
package com.jalteza.yiyou.entity;

/**
 * A navigation target: an address and its coordinates.
 */
public class Location {

    private String address;
    private double lat;
    private double lng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
