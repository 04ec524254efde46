// Stand-in for the Baidu location SDK (not served by any registry): callback receiving a location fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
