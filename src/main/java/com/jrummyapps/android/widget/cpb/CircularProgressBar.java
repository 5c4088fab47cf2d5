/*
 * Draws a 270-degree stroked arc whose start angle comes from the uptime clock, so each frame
 * places the arc by time rather than by stored state. The paint is set up once in the constructor,
 * and onDraw recomputes the bounds and the angle on every frame. While the view is shown, onDraw
 * also requests the next frame, which keeps the arc turning without an animator.
 */
package com.jrummyapps.android.widget.cpb;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinning circle shown while a result loads: an arc that turns once a second, drawn in the
 * theme's accent colour, for as long as the view is shown.
 */
public class CircularProgressBar extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF bounds = new RectF();

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The stroke is 4 dp converted to pixels, for example 12 px at density 3.
    float stroke = 4 * getResources().getDisplayMetrics().density;
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(stroke);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // Reads colorAccent from the context's theme, and the next line falls back to a fixed colour
    // when the attribute is unset.
    TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
    paint.setColor(a.getColor(0, 0xFF009688));
    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    // Half of the stroke is drawn outside the path, so insetting the rectangle by half keeps the
    // whole stroke inside the padding.
    float inset = paint.getStrokeWidth() / 2;
    bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
        getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
    // Maps the millisecond within the current second to 0–360 degrees: at uptime 12,250 ms the
    // start is 250 × 0.36 = 90 degrees.
    float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
    canvas.drawArc(bounds, start, 270, false, paint);
    // Only a shown view asks for another frame, so the loop stops while hidden and the next draw
    // starts it again.
    if (isShown()) {
      postInvalidateOnAnimation();
    }
  }
}
