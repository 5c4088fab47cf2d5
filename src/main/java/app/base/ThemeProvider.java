package app.base;

import androidx.annotation.NonNull;

import theme.TabTheme;

/**
 * Provides a {@link TabTheme}.
 */
public interface ThemeProvider {
    /**
     * Must not return null, because ThemedActivity builds ThemedResources from it.
     */
    @NonNull
    TabTheme getTabTheme();
}
