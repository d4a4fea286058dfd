/* Stand-in for Baidu's location SDK (com.baidu.location): the listener LocationClient reports to. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
