package mivono.android.navigationsystem.internal;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small helpers of the SDK's gesture detectors.
 */
public final class Util {

    private Util() { }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The angle in degrees, in [-180, 180], by which the line from (x1, y1) to (x2, y2) turns
     * from the line from (x3, y3) to (x4, y4).
     */
    public static double getAngleBetweenLines(float x1, float y1, float x2, float y2,
                                              float x3, float y3, float x4, float y4) {
        double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1) - Math.atan2(y4 - y3, x4 - x3));
        return ((angle + 180) % 360 + 360) % 360 - 180;
    }
}
