/*
 * Supplies a themed base activity: its resources are wrapped once in ThemedResources for the
 * current TabTheme, and an ActivityDelegate built lazily from that theme and the subclass style
 * receives the context and lifecycle callbacks. The delegate can first be requested from
 * attachBaseContext, before onCreate, so getTabTheme and getThemeResId must already work at that
 * point.
 */
package app.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;

import theme.TabTheme;
import theme.ThemedResources;

import themedelegate.ActivityDelegate;

/**
 * Activity that applies a {@link TabTheme} to its resources and window.
 */
public abstract class ThemedActivity extends AppCompatActivity implements ThemeProvider {
    private ThemedResources themedResources;
    private ActivityDelegate activityDelegate;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(getActivityDelegate().wrapContext(newBase));
    }

    /**
     * @return the default theme
     */
    @Override
    @NonNull
    public TabTheme getTabTheme() {
        return TabTheme.getDefault();
    }

    /** The same theme as {@link #getTabTheme()}. */
    @NonNull
    public TabTheme getAppTheme() {
        return getTabTheme();
    }


    /**
     * Wraps the resources so that they use {@link #getTabTheme()}.
     */
    @Override
    public Resources getResources() {
        // The wrapper is built on the first call and kept, so a different theme returned later by
        // getTabTheme does not reach these resources.
        if (this.themedResources == null) {
            this.themedResources = new ThemedResources(getTabTheme(), super.getResources());
        }

        return this.themedResources;
    }

    @StyleRes
    public abstract int getThemeResId();

    @NonNull
    public ActivityDelegate getActivityDelegate() {
        // The same lazy caching applies here; the first caller, normally attachBaseContext, fixes
        // the theme and style the delegate is created with.
        if (this.activityDelegate == null) {
            this.activityDelegate = ActivityDelegate.create(this, this.getTabTheme(), this.getThemeResId());
        }

        return this.activityDelegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate runs before super.onCreate, and the window background comes from
        // TabTheme.from(this) rather than from getTabTheme directly.
        this.getActivityDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(TabTheme.from(this).getBackgroundColor()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getActivityDelegate().onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * In this method and in onResume and onStart the superclass runs first and the delegate after,
     * the reverse of the order in onCreate.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getActivityDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.getActivityDelegate().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getActivityDelegate().onStart();
    }

    /**
     * T is inferred from the caller, so asking for the wrong view type surfaces as a
     * ClassCastException at the call site.
     */
    public <T extends View> T findView(@IdRes int id) {
        return this.findViewById(id);
    }
}
