/*
 * FloatingActionButton that always draws a plus sign instead of a custom icon: setIcon throws, and
 * createDrawable builds a filled, anti-aliased ShapeDrawable from PlusIconShape. The plus colour
 * comes from the fab_plusIconColor XML attribute (white by default) or from the setters, and
 * changing it calls updateBackground.
 */
package com.jrummyapps.android.widget.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;

/**
 * FloatingActionButton with plus icon. Size and color of plus icon can be customized with xml
 * and  {@link #setPlusColor(int)}, {@link #setPlusColorResId(int)}
 */
public class AddFloatingActionButton extends FloatingActionButton {

  /**
   * Set in initAttributes before the superclass setup continues, and read by createDrawable when
   * painting.
   */
  int plusColor;

  public AddFloatingActionButton(Context context) {
    this(context, null);
  }

  public AddFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AddFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override void initAttributes(Context context, AttributeSet attributeSet) {
    TypedArray attr = context.obtainStyledAttributes(attributeSet, StyleableIds.AddFloatingActionButton, 0, 0);
    plusColor = attr.getColor(StyleableIds.AddFloatingActionButton_fab_plusIconColor, getColor(android.R.color.white));
    // The TypedArray is recycled before delegating to the superclass, which obtains its own
    // attributes.
    attr.recycle();
    super.initAttributes(context, attributeSet);
  }

  @Override public void setIcon(int iconDrawableResId) {
    throw new UnsupportedOperationException("Use FloatingActionButton if you want to use custom icon");
  }

  @Override Drawable createDrawable() {
    final float iconSize = getDimension(Dimensions.fab_icon_size);
    final float plusSize = getDimension(Dimensions.fab_plus_icon_size);
    final float plusStroke = getDimension(Dimensions.fab_plus_icon_stroke);

    // With iconSize 24 and plusSize 14, plusOffset is 5 and plusStart is 12, plusEnd is 24, and a
    // stroke of 2 is passed as a half-width of 1.
    float plusOffset = (iconSize - plusSize) / 2f;
    float plusStart = (iconSize / 2f);
    float plusEnd = iconSize;

    PlusIconShape plusShape = new PlusIconShape(this, plusOffset, plusStart, plusStroke / 2f, plusEnd);
    ShapeDrawable plusDrawable = new ShapeDrawable(plusShape);
    Paint paint = plusDrawable.getPaint();
    paint.setColor(plusColor);
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    return plusDrawable;
  }

  public int getPlusColor() {
    return plusColor;
  }

  public void setPlusColor(int color) {
    // Unchanged colours return early, so updateBackground only runs on a real change.
    if (this.plusColor != color) {
      this.plusColor = color;
      updateBackground();
    }
  }

  /**
   * The argument is a colour resource id, resolved through getColor before being stored.
   */
  public void setPlusColorResId(int plusColor) {
    setPlusColor(getColor(plusColor));
  }
}
