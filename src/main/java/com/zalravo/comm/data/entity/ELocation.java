/*
 * Plain holder for one stored location: user, longitude and latitude as strings, creation time, an
 * int type and a device id, each reached through a getter and setter, plus a public id.
 */
package com.zalravo.comm.data.entity;

/**
 * One stored location, a row of the ELocation table (see DBManager_Impl).
 */
public class ELocation {

    /**
     * The only field without accessors; it is read and written directly.
     */
    public int id;
    private String userId;
    /**
     * Coordinates are kept as strings, so whatever text is set is returned unchanged, with no
     * parsing or range check.
     */
    private String longitude;
    private String latitude;
    private String createdTime;
    private int type;
    private String deviceId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
