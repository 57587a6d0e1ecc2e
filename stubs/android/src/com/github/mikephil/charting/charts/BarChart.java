// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (not served by any
// registry): a plain view that keeps the BarData, axes, legend, description and formatters it is
// given and draws one plain bar per entry, with the value label above it, the x labels below and
// the left/right axis labels beside the bars (each axis that is enabled). No touch, zoom or
// animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Extends plain View, whereas MPAndroidChart's BarChart is built on that library's chart and
 * ViewGroup base classes, so none of their other chart methods exist here.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private BarData data;
    private boolean touchEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stored; nothing here reads it, whereas in MPAndroidChart this turns the chart's touch
     * gestures on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Only stored and never read, like the touch and Y-scale flags.
     */
    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stores the data and asks for a redraw. In MPAndroidChart, setData also recomputes axis
     * ranges and offsets at once; here onDraw works out the ranges on every draw.
     */
    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float dataMin = 0, dataMax = 0, xMin = 0, xMax = 0;
        boolean any = false;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                dataMin = Math.min(dataMin, e.getY());
                dataMax = Math.max(dataMax, e.getY());
                xMin = any ? Math.min(xMin, e.getX()) : e.getX();
                xMax = any ? Math.max(xMax, e.getX()) : e.getX();
                any = true;
            }
        }
        float yMin = axisLeft.getAxisMinimum(dataMin);
        float yMax = axisLeft.getAxisMaximum(dataMax);
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float left = (axisLeft.isEnabled() ? 40 : 8) * density;
        float right = getWidth() - (axisRight.isEnabled() ? 40 : 8) * density;
        float top = 16 * density;
        float bottom = getHeight() - (xAxis.isEnabled() ? 20 : 4) * density;
        float xFrom = xMin - 0.5f, xSpan = xMax - xMin + 1;
        float xScale = (right - left) / xSpan, yScale = (bottom - top) / (yMax - yMin);

        drawYLabels(canvas, axisLeft, left - 4 * density, Paint.Align.RIGHT, left, right, bottom, yMin, yMax, yScale);
        drawYLabels(canvas, axisRight, right + 4 * density, Paint.Align.LEFT, left, right, bottom, yMin, yMax, yScale);
        if (xAxis.isEnabled() && any) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.BLACK);
            paint.setTextSize(xAxis.getTextSize() * density);
            int count = (int) (xMax - xMin) + 1;
            int step = Math.max(1, (int) Math.ceil(count / (double) xAxis.getLabelCount()));
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + 14 * density : top - 4 * density;
            for (int i = 0; i < count; i += step) {
                float x = xMin + i;
                canvas.drawText(xAxis.getFormattedLabel(x), left + (x - xFrom) * xScale, y, paint);
            }
        }

        float zero = bottom - (Math.max(yMin, Math.min(0, yMax)) - yMin) * yScale;
        float half = data.getBarWidth() / 2;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float barTop = bottom - (e.getY() - yMin) * yScale;
                paint.setColor(set.getColor(i));
                canvas.drawRect(left + (e.getX() - half - xFrom) * xScale, Math.min(barTop, zero),
                        left + (e.getX() + half - xFrom) * xScale, Math.max(barTop, zero), paint);
                String label = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPortHandler)
                        : String.valueOf(e.getY());
                paint.setColor(set.getValueTextColor(i));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(set.getValueTextSize() * density);
                canvas.drawText(label, left + (e.getX() - xFrom) * xScale, Math.min(barTop, zero) - 3 * density, paint);
            }
        }
    }

    private void drawYLabels(Canvas canvas, AxisBase axis, float x, Paint.Align align, float left, float right,
                             float bottom, float yMin, float yMax, float yScale) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextAlign(align);
        paint.setTextSize(axis.getTextSize() * density);
        int n = axis.getLabelCount();
        for (int i = 0; i < n; i++) {
            float value = yMin + (yMax - yMin) * i / (n - 1);
            float y = bottom - (value - yMin) * yScale;
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(axis.getFormattedLabel(value), x, y, paint);
        }
    }
}
