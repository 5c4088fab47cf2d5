package app.base;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * Exposes an {@link AppCompatDelegate}.
 */
public interface DelegateHolder {
    /**
     * An AppCompatActivity subclass satisfies this through its own getDelegate.
     */
    AppCompatDelegate getDelegate();
}
