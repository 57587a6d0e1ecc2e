// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet (not served by any registry):
// bars with their colours, value label colours, label size and label formatter. Colours repeat
// when there are fewer than bars, as in MPAndroidChart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds bars' entries and drawing settings that BarChart reads.
 */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 234, 255));
    private List<Integer> valueTextColors = Collections.singletonList(Color.BLACK);
    private float valueTextSize = 17f;
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextColors(List<Integer> colors) {
        this.valueTextColors = colors;
    }

    public void setValueTextSize(float size) {
        // Kept as given; MPAndroidChart converts it from dp to pixels.
        valueTextSize = size;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public int getValueTextColor(int index) {
        return valueTextColors.get(index % valueTextColors.size());
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        // Null when unset; MPAndroidChart then returns its default formatter.
        return valueFormatter;
    }
}
