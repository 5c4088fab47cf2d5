/*
 * Tabbed preferences screen with Settings, About and Help pages. The tab base class asks this
 * class, by position, for titles, icons, tab and strip colours and page fragments, and the answers
 * must all follow the order set in getTitleIds. Colour picker callbacks reach the activity and are
 * passed on to the fragment on the current pager page, if it implements ColorPickerListener.
 */
package com.jrummyapps.android.common.preferences;

import android.app.Fragment;

import com.jrummyapps.android.R;
import com.jrummyapps.android.color.Colors;
import com.jrummyapps.android.colorpicker.dialog.ColorPickerListener;
import com.jrummyapps.android.colorscheme.ColorScheme;
import com.jrummyapps.android.exceptions.UnhandledCaseException;
import com.jrummyapps.android.os.Versions;
import com.jrummyapps.android.util.FragmentUtils;

import app.tabs.BaseTabActivity;

public class ActivityBasePreferences extends BaseTabActivity implements ColorPickerListener {

    /**
     * Chooses by title rather than position, so the tab order comes only from getTitleIds; any
     * other title throws UnhandledCaseException.
     */
    @Override protected Fragment createFragment(int position) {
        int titleRes = getTitleRes(position);
        if (titleRes == R.string.settings) {
            return new SettingsFragment();
        } else if (titleRes == R.string.about) {
            return new AboutFragment();
        } else if (titleRes == R.string.help) {
            return new HelpFragment();
        } else {
            throw new UnhandledCaseException();
        }
    }

    /**
     * Positions follow getTitleIds: settings, about, help. Only settings follows the color
     * scheme; the others are fixed ARGB colours.
     */
    @Override protected int getTabColor(int position) {
        switch (position) {
            case 0:
                return ColorScheme.getToolbarColor();
            case 1:
                return 0xFF00BCD4;
            case 2:
                return 0xFF009688;
            default:
                // Positions beyond the three tabs fall back to the default colour.
                return Colors.getDefaultColor();
        }
    }

    @Override protected int getStripColor(int position) {
        switch (position) {
            case 0:
                // The strip takes the accent colour. When the accent equals the toolbar colour it
                // is shifted, so the strip still differs from the tab behind it.
                int toolbarColor = ColorScheme.getToolbarColor();
                int accentColor = ColorScheme.getAccentColor();
                return toolbarColor == accentColor ? Colors.shiftColor(accentColor) : accentColor;
            case 1:
                // Fixed ARGB colours for the About and Help strips.
                return 0xFFFFEB3B;
            case 2:
                return 0xFFFF9800;
            default:
                return Colors.getDefaultColor();
        }
    }

    /**
     * This array decides which page each position shows, and so the number of tabs.
     */
    @Override protected int[] getTitleIds() {
        return new int[] { R.string.settings, R.string.about, R.string.help };
    }

    /**
     * Both arrays must keep the length and order of getTitleIds.
     */
    @Override protected int[] getTabIcons() {
        return Versions.supportsVectorDrawables()
                ? new int[] { R.drawable.vd_settings, R.drawable.vd_information, R.drawable.vd_help_circle }
                : new int[] { R.drawable.ic_settings_white_24dp, R.drawable.ic_information_white_24dp, R.drawable.ic_help_circle_white_24dp };
    }

    @Override public void onColorChanged(int dialogId, int color) {
        // Only the page shown at the moment receives the colour. If its fragment does not
        // implement ColorPickerListener, the change is dropped.
        Fragment fragment = FragmentUtils.getPagerFragment(getFragmentManager(), getViewPager(), getViewPager().getCurrentItem());
        if (fragment instanceof ColorPickerListener) {
            ((ColorPickerListener) fragment).onColorChanged(dialogId, color);
        }
    }

    @Override public void onColorSelected(int color) {
        // Uses the same routing as onColorChanged, so the selection goes only to the visible
        // page's fragment.
        Fragment fragment = FragmentUtils.getPagerFragment(getFragmentManager(), getViewPager(), getViewPager().getCurrentItem());
        if (fragment instanceof ColorPickerListener) {
            ((ColorPickerListener) fragment).onColorSelected(color);
        }
    }

}
