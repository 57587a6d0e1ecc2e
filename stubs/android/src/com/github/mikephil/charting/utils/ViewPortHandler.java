// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler (not served by any
// registry): the chart's drawing area, handed to value formatters. The plain BarChart here
// neither zooms nor pans, so it carries nothing a formatter would read.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
