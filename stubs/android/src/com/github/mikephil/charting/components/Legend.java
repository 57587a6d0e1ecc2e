// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served by any registry):
// kept settings only; the plain BarChart here draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private float formSize = 8f;
    private float textSize = 10f;
    private boolean drawInside;

    public void setFormSize(float size) {
        formSize = size;
    }

    /**
     * Stored as given; MPAndroidChart clamps to 6 to 24 dp and converts to pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }
}
