/*
 * Resources built from a base Resources' assets, metrics and configuration that swaps three colour
 * resources, chosen by entry name, for a TabTheme's colours.
 */
package theme;

import android.content.res.Resources;

import androidx.annotation.Nullable;

/**
 * Resources that answer the colours named primary, accent and background from a {@link TabTheme}.
 * Without a theme (the application's resources) they answer as the wrapped resources do.
 */
@SuppressWarnings("deprecation")
public class ThemedResources extends Resources {

  @Nullable private final TabTheme theme;

  public ThemedResources(Resources base) {
    this(null, base);
  }

  public ThemedResources(@Nullable TabTheme theme, Resources base) {
    super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    this.theme = theme;
  }

  @Override
  public int getColor(int id) throws NotFoundException {
    // The deprecated one-argument form goes through the two-argument one, so both give the same
    // answers.
    return getColor(id, null);
  }

  @Override
  public int getColor(int id, @Nullable Theme theme) throws NotFoundException {
    // Any colour resource whose entry name is primary, accent or background is replaced, whatever
    // its package; the id is resolved to its type and entry name on every call.
    if (this.theme != null && "color".equals(getResourceTypeName(id))) {
      switch (getResourceEntryName(id)) {
        case "primary":
          return this.theme.getPrimaryColor();
        case "accent":
          return this.theme.getAccentColor();
        case "background":
          return this.theme.getBackgroundColor();
        default:
          break;
      }
    }
    return super.getColor(id, theme);
  }
}
