/*
 * Offers a configure hook that ignores the config it receives.
 */
package sdk.graphics;

import com.hyprmx.android.sdk.graphics.c_2;

public final class GraphicsUtils {
    public static void configure(c_2.a_2 config) {
        // Intentionally empty.
    }

}
