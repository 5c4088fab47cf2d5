/*
 * Holds one immutable set of screen colours and the theme resource they came from. getInstance
 * caches the application theme's colours per application context, getDefault combines a base
 * theme's background with the selected palette's primary and accent, from prefers colours from a
 * ThemeProvider in the context's wrapper chain, and forContext reads the context's current theme.
 * MenuTint picks the icon tint from the primary colour's darkness.
 */
package theme;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.jrummyapps.android.app.AppContext;
import com.jrummyapps.android.theme.ThemeOption;
import com.jrummyapps.android.theme.ThemeUtils;

import app.base.ThemeProvider;
import util.ColorUtil;

/**
 * The colours of a screen: primary, accent, background and navigation bar, read from a theme's
 * attributes.
 */
public final class TabTheme {

  /** Sorted: framework attributes come before the app's. */
  private static final int[] ATTRS = {
      android.R.attr.colorBackground,
      android.R.attr.navigationBarColor,
      androidx.appcompat.R.attr.colorPrimary,
      androidx.appcompat.R.attr.colorAccent,
  };

  private static TabTheme instance;

  private final Context context;
  private final int themeResId;
  private final int primaryColor;
  private final int accentColor;
  private final int backgroundColor;
  private final boolean navigationBarColored;

  private TabTheme(Context context, int themeResId, TypedArray a) {
    // Indexes follow ATTRS: 0 background, 1 navigation bar, 2 primary, 3 accent, so both change
    // together. A missing background gives white, a missing accent falls back to the primary
    // colour, and the navigation bar counts as coloured only when its colour is set and not black.
    this(context, themeResId, a.getColor(0, Color.WHITE), a.getColor(1, Color.BLACK) != Color.BLACK,
        a.getColor(2, Color.BLACK), a.getColor(3, a.getColor(2, Color.BLACK)));
    // Recycled only after the delegate constructor has read every value; a recycled TypedArray
    // must not be read.
    a.recycle();
  }

  private TabTheme(Context context, int themeResId, int backgroundColor, boolean navigationBarColored,
      int primaryColor, int accentColor) {
    this.context = context;
    this.themeResId = themeResId;
    this.backgroundColor = backgroundColor;
    this.navigationBarColored = navigationBarColored;
    this.primaryColor = primaryColor;
    this.accentColor = accentColor;
  }

  /** The theme of the application (the manifest's application theme). */
  @NonNull
  public static synchronized TabTheme getInstance() {
    Context app = AppContext.getContext();
    // Rebuilt when AppContext gives a new application context, so a cached theme never outlives
    // its application.
    if (instance == null || instance.context != app) {
      int themeResId = app.getApplicationInfo().theme;
      // Reads the attributes from the manifest theme's style resource, not from the theme the
      // context currently has.
      instance = new TabTheme(app, themeResId, app.getTheme().obtainStyledAttributes(themeResId, ATTRS));
    }
    return instance;
  }

  /** The selected palette ({@link ThemeOption#getSelected()}): its colours on its base theme. */
  @NonNull
  public static TabTheme getDefault() {
    Context app = AppContext.getContext();
    int themeResId = ThemeUtils.getThemeResId();
    // Not cached: every call reads the base theme again and takes the palette selected at that
    // moment; only the background and navigation bar flag of base are kept.
    TabTheme base = new TabTheme(app, themeResId, app.getTheme().obtainStyledAttributes(themeResId, ATTRS));
    ThemeOption palette = ThemeOption.getSelected();
    return new TabTheme(app, themeResId, base.backgroundColor, base.navigationBarColored,
        palette.primaryColor, palette.accentColor);
  }

  /**
   * The colours that the context's activity provides, on the background of the context's own
   * theme; without a provider, the ones its own theme gives.
   */
  @NonNull
  public static TabTheme from(Context context) {
    Context c = context;
    // Walks through wrapper contexts, such as theme wrappers around an activity, until one is a
    // ThemeProvider; the walk ends at the first context that is not a ContextWrapper.
    while (c instanceof ContextWrapper) {
      if (c instanceof ThemeProvider) {
        TabTheme provided = ((ThemeProvider) c).getTabTheme();
        // Only the background is replaced; a second TabTheme is read from the context's theme just
        // for it.
        return new TabTheme(context, provided.themeResId, forContext(context).backgroundColor,
            provided.navigationBarColored, provided.primaryColor, provided.accentColor);
      }
      c = ((ContextWrapper) c).getBaseContext();
    }
    return forContext(context);
  }

  /** The colours of the context's current theme. */
  @NonNull
  public static TabTheme forContext(Context context) {
    // The recorded theme id is the application's manifest theme even when the context's current
    // theme differs; the colours come from the current theme.
    return new TabTheme(context, context.getApplicationInfo().theme, context.obtainStyledAttributes(ATTRS));
  }

  public static boolean isColorDark(int color, double threshold) {
    return ColorUtil.isDark(color, threshold);
  }

  public int getThemeResId() {
    return themeResId;
  }

  public int getPrimaryColor() {
    return primaryColor;
  }

  public int getAccentColor() {
    return accentColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public boolean isNavigationBarColored() {
    return navigationBarColored;
  }

  public MenuTint withMenu(Menu menu) {
    return new MenuTint(menu, this);
  }

  /**
   * Tints the icons of an options menu so that they read on the action bar: white on a dark
   * primary colour, dark grey on a light one.
   */
  public static final class MenuTint {

    private final Menu menu;
    private final TabTheme theme;

    MenuTint(Menu menu, TabTheme theme) {
      this.menu = menu;
      this.theme = theme;
    }

    public MenuTint build() {
      return this;
    }

    public void show(Activity activity) {
      if (activity == null) {
        return;
      }
      int color = isColorDark(theme.getPrimaryColor(), 0.75) ? Color.WHITE : 0xFF616161;
      for (int i = 0; i < menu.size(); i++) {
        MenuItem item = menu.getItem(i);
        Drawable icon = item.getIcon();
        if (icon != null) {
          // mutate gives this item its own drawable state, so the tint does not spread to other
          // uses of the same icon resource.
          icon = icon.mutate();
          // SRC_IN keeps the icon's shape and alpha but replaces its colours with the tint.
          icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
          item.setIcon(icon);
        }
      }
    }
  }
}
