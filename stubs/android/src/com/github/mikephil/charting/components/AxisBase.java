// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (not served by any
// registry): what an axis shows (its labels' count, size and formatter, grid lines) and, if set,
// its range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    boolean enabled = true;
    boolean drawGridLines = true;
    int labelCount = 6;
    float textSize = 10f;
    IAxisValueFormatter valueFormatter;
    Float axisMinimum;
    Float axisMaximum;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Stored as given; MPAndroidChart clamps the size to 6 to 24 dp and converts it to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label for {@code value}: the formatter's, or the value itself when none is set. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, or {@code fallback} (the data's) when none is set. */
    public float getAxisMinimum(float fallback) {
        return axisMinimum != null ? axisMinimum : fallback;
    }

    public float getAxisMaximum(float fallback) {
        return axisMaximum != null ? axisMaximum : fallback;
    }
}
