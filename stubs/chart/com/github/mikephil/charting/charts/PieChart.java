// Stand-in for the chart library's PieChart (used by Tab_Activity6 via R.id.chart1): a plain View that
// draws one arc per entry, sized by its share of the total, in the set's colours, plus each formatted value.
// No legend, labels, description, hole, touch handling or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** The data last handed in by setData, or null. */
    public PieData getData() { return data; }

    /** Accepted for the caller's sake; no description is drawn. */
    public void setDescription(String description) {}

    public void notifyDataSetChanged() { invalidate(); }

    /** No animation: just redraws. */
    public void animateY(int durationMillis) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        // With no data this stub draws nothing, unlike the library's chart, which draws its
        // no-data text.
        if (set == null) return;
        List<Entry> entries = set.getYVals();
        float total = 0f;
        for (Entry e : entries) total += Math.max(0f, e.getValue());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        if (total <= 0f || radius <= 0f) return;

        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int[] colors = set.getColors();
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                data.getValueTextSize(), getResources().getDisplayMetrics()));

        float start = -90f; // first slice starts at 12 o'clock, going clockwise
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (value <= 0f) continue; // an empty slice has no arc and no text
            float sweep = value / total * 360f;
            slicePaint.setColor(colors.length == 0 ? Color.GRAY : colors[i % colors.length]);
            canvas.drawArc(oval, start, sweep, true, slicePaint);

            double mid = Math.toRadians(start + sweep / 2f);
            float tx = cx + (float) Math.cos(mid) * radius * 0.65f;
            float ty = cy + (float) Math.sin(mid) * radius * 0.65f - (textPaint.ascent() + textPaint.descent()) / 2f;
            String text = data.getValueFormatter() == null ? String.valueOf(value)
                    : data.getValueFormatter().getFormattedValue(value);
            canvas.drawText(text, tx, ty, textPaint);
            start += sweep;
        }
    }
}
