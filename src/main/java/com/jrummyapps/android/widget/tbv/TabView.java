/*
 * A tab view that lays out an icon image and a title text side by side, styled from the theme's
 * action bar tab attributes. An icon can be shown in two places: setIcon puts it in the image
 * view, and setTitleWithIcon puts it as the title's left compound drawable. setColor, setAlpha and
 * resetColor act on both places and on the title text together. setIcon with a null drawable hides
 * the image view.
 */
package com.jrummyapps.android.widget.tbv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class TabView extends LinearLayout {

  private final ImageView tabIcon;
  private final TextView tabTitle;

  public TabView(Context context) {
    this(context, null);
  }

  public TabView(Context context, AttributeSet attrs) {
    // Falls back to the theme's action bar tab style as the default style attribute.
    this(context, attrs, android.R.attr.actionBarTabStyle);
  }

  public TabView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedValue tv = new TypedValue();
    // Styles the title with the theme's action bar tab text style.
    context.getTheme().resolveAttribute(android.R.attr.actionBarTabTextStyle, tv, true);
    // With resolveRefs true, data holds the style resource id later passed to setTextAppearance.
    int textAppearanceId = tv.data;

    // Converts 8dp to whole pixels; at density 2.0 this gives 16, and the cast drops any fraction.
    int spacing = (int) TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

    tabIcon = new ImageView(context);
    // The icon takes only the width it needs and the full height, and CENTER_INSIDE shrinks it
    // only when it is larger than that space.
    tabIcon.setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT
    ));
    tabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    tabTitle = new TextView(context);
    tabTitle.setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT
    ));
    tabTitle.setGravity(Gravity.CENTER);
    // Sets the gap between the title text and the left drawable set by setTitleWithIcon.
    tabTitle.setCompoundDrawablePadding(spacing);
    tabTitle.setTextAppearance(context, textAppearanceId);

    // Order matters: the icon is added first, so it sits left of the title, which fills the width
    // left over.
    addView(tabIcon);
    addView(tabTitle);

    setLayoutParams(new LinearLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT
    ));
  }

  /**
   * Undoes setColor; the text goes to plain white, not back to the text appearance's color.
   */
  public void resetColor() {
    for (Drawable drawable : tabTitle.getCompoundDrawables()) {
      if (drawable != null) drawable.clearColorFilter();
    }

    tabIcon.clearColorFilter();
    tabTitle.setTextColor(Color.WHITE);
  }

  public void setTitleWithIcon(CharSequence title, @DrawableRes int icon) {
    tabTitle.setText(title);
    // A zero id for any side means no drawable there, so an icon of 0 removes the left drawable.
    tabTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
  }

  public ImageView getTabIcon() {
    return tabIcon;
  }

  public TextView getTabTitle() {
    return tabTitle;
  }

  /**
   * Alpha is 0 to 255: drawables take it as is, while the views need 0 to 1, so 128 becomes about
   * 0.5.
   */
  public void setAlpha(int alpha) {
    for (Drawable drawable : tabTitle.getCompoundDrawables()) {
      if (drawable != null) drawable.setAlpha(alpha);
    }
    tabIcon.setAlpha(alpha / 255f);
    tabTitle.setAlpha(alpha / 255f);
  }

  public void setColor(int color) {
    for (Drawable drawable : tabTitle.getCompoundDrawables()) {
      // SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape is kept.
      if (drawable != null) drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
    tabIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    tabTitle.setTextColor(color);
  }

  public void setIcon(@DrawableRes int drawableId) {
    setIcon(ContextCompat.getDrawable(getContext(), drawableId));
  }

  public void setIcon(Drawable drawable) {
    // GONE frees the icon's space so the title can use the whole width.
    tabIcon.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    tabIcon.setImageDrawable(drawable);
  }
}
