/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a pie chart drawn simply (slices,
 * the hole and the transparent ring, the centre text with its colour and offset, slice values when both the
 * chart and the data draw them). A tap selects the slice under it; a drag turns the pie when rotation is on.
 * Rounded slice ends are not drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float centerTextOffsetX, centerTextOffsetY;
    private boolean drawValueText = true;
    private boolean usePercentValues;
    private int centerTextColor = Color.BLACK;
    private CharSequence centerText = "";
    private float centerX, centerY, radius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** In dp. */
    public void setCenterTextOffset(float x, float y) {
        centerTextOffsetX = x;
        centerTextOffsetY = y;
    }

    public void setDrawRoundedSlices(boolean enabled) {
    }

    /** Whether slice values are drawn (with the data's own switch). */
    public void setDrawValueText(boolean enabled) {
        drawValueText = enabled;
    }

    /** Slice values are drawn as their share of the sum, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        centerX = content.centerX();
        centerY = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f;
        PieDataSet set = data.getDataSetByIndex(0);
        float sum = data.getYValueSum();
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum > 0 ? set.getEntryForIndex(i).getValue() / sum * 360f : 0f;
            paint.setColor(set.getColor(i));
            RectF sliceOval = oval;
            if (highlighted != null && (int) highlighted.getX() == i) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float shift = dp(4);
                sliceOval = new RectF(oval);
                sliceOval.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            canvas.drawArc(sliceOval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(0x64FFFFFF);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }
        if (drawValueText && data.isDrawValuesEnabled()) {
            drawValues(canvas, set, sum);
        }
        drawCenterText(canvas);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float sum) {
        float angle = rotationAngle;
        float textRadius = radius * (1f + holeRadius / 100f) / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum > 0 ? e.getValue() / sum * 360f : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float value = usePercentValues && sum > 0 ? e.getValue() / sum * 100f : e.getValue();
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            String text = set.formatValue(value, e);
            canvas.drawText(text == null ? "" : text, centerX + (float) Math.cos(mid) * textRadius,
                    centerY + (float) Math.sin(mid) * textRadius, paint);
            angle += sweep;
        }
    }

    @SuppressWarnings("deprecation")
    private void drawCenterText(Canvas canvas) {
        if (centerText.length() == 0) {
            return;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(centerTextColor);
        textPaint.setTextSize(dp(12));
        int width = (int) Math.max(1f, radius * holeRadius / 100f * 1.4f);
        StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(centerX - width / 2f + dp(centerTextOffsetX),
                centerY - layout.getHeight() / 2f + dp(centerTextOffsetY));
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDrag(float x, float y, float dx, float dy) {
        if (rotationEnabled) {
            double before = Math.toDegrees(Math.atan2(y - dy - centerY, x - dx - centerX));
            double after = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
            rotationAngle = (float) ((rotationAngle + after - before + 360.0) % 360.0);
            invalidate();
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        double distance = Math.hypot(x - centerX, y - centerY);
        if (distance > radius || distance < radius * holeRadius / 100f) {
            return null;
        }
        float touchAngle = (float) ((Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - rotationAngle + 720.0) % 360.0);
        PieDataSet set = data.getDataSetByIndex(0);
        float sum = data.getYValueSum();
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += sum > 0 ? set.getEntryForIndex(i).getValue() / sum * 360f : 0f;
            if (touchAngle < angle) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        return data.getDataSetByIndex(0).getEntryForIndex((int) highlight.getX());
    }
}
