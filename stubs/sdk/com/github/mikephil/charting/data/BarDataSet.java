// Stand-in for MPAndroidChart 2.x (not served by the registries used here): bar entries plus their styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> yVals;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private ValueFormatter valueFormatter;
    private float barSpacePercent = 15f;
    private int barShadowColor = Color.rgb(215, 215, 215);

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<BarEntry>() : new ArrayList<>(yVals);
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    /** Largest value in the set, at least 0. */
    public float getYMax() {
        float max = 0f;
        for (BarEntry e : yVals) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) this.colors = colors.clone();
    }

    public int[] getColors() {
        return colors.clone();
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The formatter set on this data set, or null when none was set. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Bars are never highlighted here: nothing to keep. */
    public void setHighlightEnabled(boolean enabled) {
    }

    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setBarShadowColor(int color) {
        this.barShadowColor = color;
    }

    public int getBarShadowColor() {
        return barShadowColor;
    }
}
