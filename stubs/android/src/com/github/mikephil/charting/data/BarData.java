// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not served by any registry): the
// data sets a BarChart draws and the width of a bar in x units.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }
}
