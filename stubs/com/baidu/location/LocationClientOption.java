/* Stand-in for Baidu's location SDK (com.baidu.location): the options of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {
    /** "all" asks for the address parts as well. */
    String addrType = "";

    /** The stand-in takes the newest fix the device has, of any provider. */
    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Baidu repeats the fix every span ms; the stand-in reports once per start(). */
    public void setScanSpan(int span) {
    }
}
