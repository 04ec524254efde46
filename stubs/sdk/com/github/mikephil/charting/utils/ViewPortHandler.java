// Stand-in for MPAndroidChart 2.x (not served by the registries used here): the chart's view port, handed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
