// Stand-in for MPAndroidChart 2.x (not served by the registries used here): a bar chart entry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
