/*
 * Picks a map scheme from three display flags and tells the engine control to load it. setScheme
 * first builds a fragment such as "Eniro-Night-Car" from the flags. It then takes the shortest
 * name among the control's available schemes that contains that fragment. It calls loadMapScheme
 * only when that name differs from the current scheme, so calling setScheme again with the same
 * flags does not reload anything.
 */
package com.valsaren.android.base.map_scheme;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import evtavo.ValsarenControl;

public final class SchemeGatewayImpl implements SchemeGateway {
    private final ValsarenControl valsarenControl;

    public SchemeGatewayImpl(ValsarenControl valsarenControl) {
        this.valsarenControl = valsarenControl;
    }

    @Override
    public void setScheme(boolean isNight, boolean isPedestrian, boolean isENIRO) {
        String schemeSubName =
                getSchemeSubName(isNight, isPedestrian, isENIRO);
        List<String> availableMapSchemes =
                Arrays.asList(valsarenControl.getAvailableMapSchemes());
        String schemeName = getSchemeFullName(schemeSubName, availableMapSchemes);
        Log.d("TEST", "schemeName: " + schemeName);

        // TextUtils.equals treats two nulls as equal and a null and a non-null as different, so a
        // null current scheme still leads to a load.
        if (!TextUtils.equals(schemeName, valsarenControl.getCurrentMapScheme())) {
            valsarenControl.loadMapScheme(schemeName);
        }
    }

    // Picks the shortest available scheme name containing the sub name.
    private static String getSchemeFullName(String schemeSubName, List<String> availableMapSchemes) {
        String schemeName = null;
        for (String availableMapScheme : availableMapSchemes) {
            if (availableMapScheme.contains(schemeSubName)) {
                // Using >= means a later match of the same length replaces an earlier one. For
                // fragment "Day-Car" with schemes ["Day-Car-HD", "Day-Car"], the result is
                // "Day-Car" (7 characters beats 10).
                if (schemeName == null || schemeName.length() >= availableMapScheme.length()) {
                    schemeName = availableMapScheme;
                }
            }
        }
        // With no match this returns "", and setScheme then passes "" to loadMapScheme unless the
        // current scheme is also "".
        return schemeName != null ? schemeName : "";
    }

    private static String getSchemeSubName(boolean isNight, boolean isPedestrian, boolean isENIRO) {
        // Flags (night=true, pedestrian=false, ENIRO=true) give "Eniro-" + "Night-" + "Car" =
        // "Eniro-Night-Car". Without the ENIRO flag a plain fragment like "Night-Car" also matches
        // ENIRO scheme names that contain it.
        return (isENIRO ? "Eniro-" : "") +
                (isNight ? "Night-" : "Day-") +
                (isPedestrian ? "Pedestrian" : "Car");
    }
}
