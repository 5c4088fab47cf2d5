/*
 * Provides a placement notifier whose body is empty, so calling it has no effect.
 */
package melderen;

import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.PlacementListener;

public final class PlacementHelper {
    // No-op.
    public static void notifyPlacement(PlacementListener listener, Placement placement) {}
}
