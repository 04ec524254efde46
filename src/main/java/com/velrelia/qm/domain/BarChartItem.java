/*
 * Wraps one set of bar chart data as a row of a chart list, reporting view type 0. getView
 * inflates the bar chart row layout only when no recycled view is given, then puts this item's
 * data on the chart inside it.
 */
package com.velrelia.qm.domain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.velrelia.qm.R;

/**
 * 条状图一项
 */
public class BarChartItem extends ChartItem {
    private BarData barData;

    public BarChartItem(BarData barData, Context c) {
        this.barData = barData;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, Context c) {
        if (convertView == null) {
            convertView = LayoutInflater.from(c).inflate(R.layout.list_item_barchart, null);
        }
        BarChart chart = (BarChart) convertView.findViewById(R.id.chart);
        chart.setData(barData);
        return convertView;
    }
}
