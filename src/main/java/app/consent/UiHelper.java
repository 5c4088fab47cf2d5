package app.consent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jrummyapps.android.app.AppContext;

import com.google.android.material.snackbar.Snackbar;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.IoUtils;
import utils.ToastUtils;

/**
 * Utilities for working with the user interface.
 */
public class UiHelper {

    /**
     * Get a raw resource as a string.
     *
     * @param id the resource ID
     * @return the String content of the resource, or null if it could not be read
     */
    public static String readRawResource(int id) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream input = AppContext.getContext().getResources().openRawResource(id);
        try {
            IoUtils.copy(input, output);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
        }
        // Decodes the bytes with the platform default charset.
        return output.toString();
    }

    /**
     * Get a theme color from the context's theme.
     *
     * @param context      the current context.
     * @param attrId       the theme attribute id.
     * @param defaultColor the default color (in case the attribute isn't found).
     * @return the found color or the default color.
     */
    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attrId, @ColorInt int defaultColor) {
        // The TypedArray must be recycled; the finally block ensures this even if getColor throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }


    public static void showSnackbarRes(@NonNull Context context, @StringRes int message) {
        showSnackbarText(context, context.getString(message));
    }

    /**
     * Inside MainActivity, shows a long snackbar with white text on the drawer layout, which must
     * exist in its layout. Any other context falls back to a toast.
     */
    public static void showSnackbarText(Context context, String message) {
        if (context instanceof MainActivity) {
            View viewGroup = ((MainActivity) context).findViewById(R.id.drawer_layout);
            final Snackbar snackbar = Snackbar.make(viewGroup, message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            ToastUtils.show(message);
        }
    }
}
