// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served by any
// registry): the chart's corner text, which the plain BarChart here does not draw; kept settings
// only.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
