/*
 * Holds no data of its own: each onDraw reads the slot index, its samples, its sample interval and
 * its remembered y range from static Config fields. Positions are worked out in chart units, then
 * multiplied by sx and sy, which are set at the start of each draw and used by line() and the
 * inline drawText calls.
 */
package com.dorbero.mc3000.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.Solnofen.R;
import com.dorbero.mc3000.broadcast.actions.Config;
import com.dorbero.mc3000.tools.Tools;

import java.util.Locale;

/**
 * Voltage curve of the slot in Config.detailBid. The layout is laid out in Config's chart units
 * (origin XPoint/YPoint, x axis XLength long) and scaled to the view's size. The y range is taken
 * from the curve in 100 mV steps and kept in Config.yMin/yMax for that slot.
 */
public class ChartView extends View {

    /**
     * Samples per curve; the x axis spans POINTS - 1 steps, so sample 119 lands at the end of the
     * axis.
     */
    private static final int POINTS = 120;
    /**
     * Chart-unit margins: the y axis starts at TOP, RIGHT pads past the x axis, and BOTTOM leaves
     * room below YPoint for the time labels.
     */
    private static final int TOP = 28;
    private static final int RIGHT = 40;
    private static final int BOTTOM = 40;
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Chart units to pixels, set again at each draw before any drawing uses them.
     */
    private float sx = 1, sy = 1;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(getResources().getColor(R.color.fontcolor));
        axisPaint.setStrokeWidth(density);
        gridPaint.setColor(getResources().getColor(R.color.line));
        gridPaint.setStrokeWidth(density / 2);
        linePaint.setColor(getResources().getColor(R.color.blue));
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(getResources().getColor(R.color.fontcolor));
        textPaint.setTextSize(10 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bid = Config.detailBid;
        float[] curve = Config.voltageArray[bid];
        // For example, a width of 1080 px over a chart 540 units wide gives sx = 2.
        sx = getWidth() / (float) (Config.XPoint + Config.XLength + RIGHT);
        sy = getHeight() / (float) (Config.YPoint + BOTTOM);
        // Plot height in chart units, from the top margin down to the x axis.
        int yLength = Config.YPoint - TOP;

        // The curve runs up to its first empty sample.
        int count = 0;
        float max = 0, min = Float.MAX_VALUE;
        // A sample of exactly 0 ends the curve, and at most POINTS samples are read.
        while (count < POINTS && curve[count] != 0) {
            max = Math.max(max, curve[count]);
            min = Math.min(min, curve[count]);
            count++;
        }
        if (count > 0) {
            // Rounds out to whole 100 mV steps: min 3712 and max 4187 give 3700 and 4200, while a
            // max already on a step gets one more, so 4200 gives 4300.
            Config.yMin[bid] = (int) (min / 100) * 100;
            Config.yMax[bid] = ((int) (max / 100) + 1) * 100;
        }
        // With no samples, the labels use the range stored by an earlier draw of the same slot.
        int yMin = Config.yMin[bid];
        int yMax = Config.yMax[bid];

        // Y axis with five voltage grid lines, x axis with five time marks.
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = Config.YPoint - yLength * i / 4f;
            line(canvas, Config.XPoint, y, Config.XPoint + Config.XLength, y, gridPaint);
            // Labels are in volts with two decimals; the range 3600–4400 gives 3.60, 3.80, 4.00,
            // 4.20 and 4.40.
            String label = String.format(Locale.ENGLISH, "%.2f", (yMin + (yMax - yMin) * i / 4f) / 1000);
            canvas.drawText(label, (Config.XPoint - 6) * sx, y * sy + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.drawText("V", (Config.XPoint - 6) * sx, (TOP - 10) * sy, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 4; i++) {
            // Integer division puts the marks at samples 0, 29, 59, 89 and 119; each label is
            // curveInterval / 1000 times that index, passed to Tools.secToTime1.
            int index = (POINTS - 1) * i / 4;
            float x = Config.XPoint + Config.XLength * i / 4f;
            line(canvas, x, Config.YPoint, x, Config.YPoint + 4, axisPaint);
            String label = Tools.secToTime1(Config.curveInterval[bid] / 1000 * index);
            canvas.drawText(label, x * sx, (Config.YPoint + 20) * sy, textPaint);
        }
        line(canvas, Config.XPoint, TOP, Config.XPoint, Config.YPoint, axisPaint);
        line(canvas, Config.XPoint, Config.YPoint, Config.XPoint + Config.XLength, Config.YPoint, axisPaint);

        // Axes and labels are drawn even without a curve; the equal-range check also guards the
        // division below.
        if (count == 0 || yMax == yMin) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = (Config.XPoint + Config.XLength * i / (float) (POINTS - 1)) * sx;
            // Linear mapping: yMin falls on the x axis at YPoint, and yMax at TOP.
            float y = (Config.YPoint - (curve[i] - yMin) * yLength / (yMax - yMin)) * sy;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * Takes both ends in chart units and scales them by sx and sy.
     */
    private void line(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        canvas.drawLine(x1 * sx, y1 * sy, x2 * sx, y2 * sy, paint);
    }
}
