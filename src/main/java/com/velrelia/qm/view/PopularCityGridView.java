/*
 * A GridView that measures to its full content height, so every row shows inside a scrolling list.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 热门城市网格：嵌在 ListView 中时显示全部行（不滚动）
 */
public class PopularCityGridView extends GridView {

    public PopularCityGridView(Context context) {
        super(context);
    }

    public PopularCityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits,
     * leaving 30 bits for the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给一个足够大的上限，让 GridView 测量出全部内容的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
