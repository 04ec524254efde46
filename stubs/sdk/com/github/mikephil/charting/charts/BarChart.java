// Stand-in for MPAndroidChart 2.x (not served by the registries used here): a simple bar chart view drawing
// one bar per entry over a shadow, its formatted value above and its x label below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Unlike the library's BarChart, this view draws no axes, grid, legend or description and handles
 * no touch or animation.
 */
public class BarChart extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private BarData data;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, whereas the library's chart shows its no-data text.
        if (data == null || data.getDataSet() == null) return;
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getYVals();
        List<String> labels = data.getXVals();
        int slots = labels.size();
        for (BarEntry e : entries) slots = Math.max(slots, e.getXIndex() + 1);
        if (slots <= 0) return;

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent, gap = textHeight / 4f;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight + gap;
        float bottom = getHeight() - getPaddingBottom() - textHeight - gap;
        if (right <= left || bottom <= top) return;

        float slot = (right - left) / slots;
        float space = Math.max(0f, Math.min(100f, set.getBarSpacePercent())) / 100f;
        float barWidth = Math.max(1f, slot * (1f - space));
        float max = set.getYMax();
        int[] colors = set.getColors();
        ValueFormatter formatter = set.getValueFormatter();

        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            if (e.getXIndex() < 0) continue;
            float centre = left + slot * (e.getXIndex() + 0.5f);
            float barLeft = centre - barWidth / 2f, barRight = centre + barWidth / 2f;
            // The shadow is always drawn here, while the library draws bar shadows only after
            // setDrawBarShadow(true).
            barPaint.setColor(set.getBarShadowColor());
            canvas.drawRect(barLeft, top, barRight, bottom, barPaint);
            float barTop = bottom;
            if (max > 0f && e.getVal() > 0f) {
                barTop = bottom - (bottom - top) * (e.getVal() / max);
                barPaint.setColor(colors[i % colors.length]);
                canvas.drawRect(barLeft, barTop, barRight, bottom, barPaint);
            }
            String text = formatter != null
                    ? formatter.getFormattedValue(e.getVal(), e, 0, viewPortHandler)
                    : String.valueOf(Math.round(e.getVal()));
            if (text != null) canvas.drawText(text, centre, barTop - gap - fm.descent, textPaint);
        }
        for (int x = 0; x < labels.size(); x++) {
            String label = labels.get(x);
            if (label != null) canvas.drawText(label, left + slot * (x + 0.5f), bottom + gap - fm.ascent, textPaint);
        }
    }
}
