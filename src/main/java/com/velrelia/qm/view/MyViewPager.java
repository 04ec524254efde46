/*
 * A ViewPager with no added behaviour, with constructors for creation in code and inflation from
 * XML layouts.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义 ViewPager（供布局使用）
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
