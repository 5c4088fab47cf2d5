/*
 * The AnimatedSvgView library traces each glyph's outline before filling it. This stub draws no
 * trace stroke and only fades the fills in.
 */
package com.jaredrummler.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

/**
 * Stand-in for the AnimatedSvgView widget library (not fetched here): a plain view that fills
 * the glyph paths it is given, scaled from their viewport. g() fades the glyphs in, e() shows the
 * finished frame at once. The app calls exactly these names.
 */
public class AnimatedSvgView extends View {

  private static final long FILL_DURATION_MS = 1000;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Path[] glyphs = new Path[0];
  private int[] fillColors = new int[0];
  private float viewportWidth = 1, viewportHeight = 1;
  private float progress;
  private ValueAnimator animator;

  public AnimatedSvgView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setGlyphStrings(String... pathData) {
    glyphs = new Path[pathData.length];
    for (int i = 0; i < pathData.length; i++) {
      glyphs[i] = PathParser.createPathFromPathData(pathData[i]);
    }
    invalidate();
  }

  public void setFillColors(int... colors) {
    fillColors = colors;
    invalidate();
  }

  public void setViewportSize(float width, float height) {
    viewportWidth = width;
    viewportHeight = height;
    invalidate();
  }

  /** Starts the fill animation from an empty frame. */
  public void g() {
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofFloat(0f, 1f).setDuration(FILL_DURATION_MS);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  /** Shows the finished frame without animating. */
  public void e() {
    if (animator != null) {
      animator.cancel();
    }
    progress = 1f;
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    int height = getHeight() - getPaddingTop() - getPaddingBottom();
    float scale = Math.min(width / viewportWidth, height / viewportHeight);
    canvas.save();
    canvas.translate(getPaddingLeft() + (width - viewportWidth * scale) / 2,
        getPaddingTop() + (height - viewportHeight * scale) / 2);
    canvas.scale(scale, scale);
    for (int i = 0; i < glyphs.length; i++) {
      paint.setColor(fillColors.length == 0 ? 0xFF000000 : fillColors[i % fillColors.length]);
      paint.setAlpha((int) (paint.getAlpha() * progress));
      canvas.drawPath(glyphs[i], paint);
    }
    canvas.restore();
  }
}
