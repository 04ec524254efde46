/*
 * The same weather page serves an added city; the city reaches the parent's arguments.
 */
package com.velrelia.qm.fragment;

/**
 * 添加的城市的天气页，与定位城市的页面相同
 */
public class OtherNewFragment extends HomeNewFragment {

    public OtherNewFragment() {
    }

    public OtherNewFragment(String city) {
        super(city);
    }
}
