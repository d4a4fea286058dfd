/* Stand-in for Baidu's location SDK (com.baidu.location): one fix as LocationClient reports it. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be had (Baidu's "server error" type); latitude and longitude are then 4.9E-324. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude, longitude;
    private final String addrStr, province, city;

    BDLocation(int locType, double latitude, double longitude, String addrStr, String province, String city) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
