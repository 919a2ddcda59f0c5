/*
 * Draws a circular progress ring. setProgress clamps the value, stores it and asks for a redraw.
 * onDraw works out the ring's box from the view size and padding, then paints the grey track, the
 * coloured arc and the centred label. All paints are created once in the constructor, with sizes
 * scaled by display density.
 */
package com.norverio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a grey full circle, a coloured arc of progress*360/100 starting at the top, and
 * the percentage in the middle. Progress is 0 to 100.
 */
public class CircleBar extends View {

    private Paint circlePaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF oval = new RectF();
    private int progress;

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4 * density);
        circlePaint.setColor(Color.LTGRAY);
        arcPaint = new Paint(circlePaint);
        arcPaint.setColor(0xFF1E90FF);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box is inset by half the stroke width because the stroke is centred on the oval's
        // edge; at density 2 the stroke is 8 px and the inset is 4 px, so the ring is not clipped.
        float half = circlePaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, circlePaint);
        // Float division keeps partial degrees, so a progress of 33 sweeps 118.8 degrees.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, arcPaint);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // enough to centre the text vertically on the oval.
        float y = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", oval.centerX(), y, textPaint);
    }
}
