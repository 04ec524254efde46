// Stand-in for the Baidu location SDK (not served by any registry): a located position, here only its city.
package com.baidu.location;

public class BDLocation {
    private String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
