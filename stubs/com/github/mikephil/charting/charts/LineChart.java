/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a line chart drawn simply (line,
 * fill, circles, value texts, x labels and grid lines, the highlight lines of a tapped point). With the minimum
 * x scale above 1 the chart is wider than the view and is dragged sideways; scaling by pinch works when enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ScaleGestureDetector scaleDetector;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private float minZoomX = 1f;
    private float zoomX = 1f;
    private float offsetX;
    private RectF plot = new RectF();

    public LineChart(Context context) {
        super(context, null);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomX = Math.max(minZoomX, Math.min(20f, zoomX * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Pinch zoom scales x only here, so both settings behave alike. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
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

    /** The smallest zoom; above 1 the chart starts zoomed in. The y scale is always 1 here. */
    public void setScaleMinima(float scaleX, float scaleY) {
        minZoomX = Math.max(1f, scaleX);
        this.zoomX = Math.max(this.zoomX, minZoomX);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDrag(float x, float y, float dx, float dy) {
        if (dragEnabled && !scaleDetector.isInProgress()) {
            offsetX -= dx;
            invalidate();
        }
    }

    private float xMin() {
        return Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() : xAxis.getAxisMinimum();
    }

    private float xRange() {
        float max = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() : xAxis.getAxisMaximum();
        return max > xMin() ? max - xMin() : 1f;
    }

    private float px(float x) {
        return plot.left - offsetX + (x - xMin()) / xRange() * plot.width() * zoomX;
    }

    private float py(float y) {
        float range = data.getYMax() > data.getYMin() ? data.getYMax() - data.getYMin() : 1f;
        float min = data.getYMax() > data.getYMin() ? data.getYMin() : data.getYMin() - 0.5f;
        return plot.bottom - (y - min) / range * plot.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float textSize = dp(10);
        plot = new RectF(content.left, content.top + textSize * 1.5f, content.right,
                content.bottom - (labels ? textSize * 2f : 0f));
        offsetX = Math.max(0f, Math.min(offsetX, plot.width() * (zoomX - 1f)));
        canvas.save();
        canvas.clipRect(content);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        drawXAxis(canvas, labels, textSize);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i), i);
        }
        canvas.restore();
    }

    private void drawXAxis(Canvas canvas, boolean labels, float textSize) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.GRAY);
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
        float step = xAxis.getLabelStep(xRange());
        ValueFormatter formatter = xAxis.getValueFormatter();
        for (float x = xMin(); x <= xMin() + xRange() + step / 1000f; x += step) {
            float sx = px(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(sx, plot.top, sx, plot.bottom, paint);
            }
            if (labels) {
                String label = formatter != null ? formatter.getFormattedValue(x) : String.valueOf(x);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label == null ? "" : label, sx, plot.bottom + textSize * 1.5f, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        Entry prev = set.getEntryForIndex(0);
        line.moveTo(px(prev.getX()), py(prev.getY()));
        for (int i = 1; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float dx = (px(e.getX()) - px(prev.getX())) * set.getCubicIntensity();
                line.cubicTo(px(prev.getX()) + dx, py(prev.getY()), px(e.getX()) - dx, py(e.getY()),
                        px(e.getX()), py(e.getY()));
            } else {
                line.lineTo(px(e.getX()), py(e.getY()));
            }
            prev = e;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px(prev.getX()), plot.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), plot.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) plot.left, (int) plot.top, (int) plot.right, (int) plot.bottom);
                drawable.draw(canvas);
            } else {
                canvas.drawColor((set.getColor(0) & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restore();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(line, paint);

        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX());
            float y = py(e.getY());
            if (set.getCircleRadius() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
                }
            }
            if (data.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getValueTextColor());
                String text = set.formatValue(e.getY(), e);
                canvas.drawText(text == null ? "" : text, x, y - dp(set.getCircleRadius()) - dp(3), paint);
            }
        }
        if (highlighted != null && highlighted.getDataSetIndex() == index) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(set.getHighLightColor());
            float x = px(highlighted.getX());
            float y = py(highlighted.getY());
            if (set.isVerticalHighlightIndicatorEnabled()) {
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Entry nearest = null;
        int nearestSet = -1;
        float distance = dp(24);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float d = Math.abs(px(e.getX()) - x);
                if (d < distance) {
                    distance = d;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        return nearest == null ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        LineDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
