/*
 * Converts a length between a float in meters and the text shown for it in the units chosen by a
 * spinner. Spinner index 0 means meters and index 1 means feet, and both directions round to two
 * decimal places. Text read back in feet may be written as feet and inches, such as 5'6", and is
 * rewritten as decimal feet before it is parsed and converted to meters.
 */
package com.valsaren.android.regular.preferences.vehicle_parameters.models.parameter_wrappers;

import android.content.Context;
import android.text.TextUtils;

import com.valsaren.android.regular.preferences.vehicle_parameters.converter.Distance;
import com.valsaren.android.regular.preferences.vehicle_parameters.converter.UnitsConverter;
import com.valsaren.android.regular.preferences.vehicle_parameters.converter.UnitsNotFoundException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LengthParameterWrapper extends EditWithSpinnerWrapper<Float> {

    /**
     * Rounding precision used by both conversion directions.
     */
    private static final int DECIMAL_PLACE = 2;

    // Units codes as returned by toUnits
    private static final int METER_UNITS = 0;
    private static final int FEET_UNITS = 4;

    @Override
    protected String convertToPreference(Float preferenceValue, int spinnerValue) {
        return UnitsConverter.from(preferenceValue, Distance.METER)
                .to(Distance.getInstance(toUnits(spinnerValue)))
                .round(DECIMAL_PLACE)
                .asString()
                .withoutUnits();
    }

    @Override
    protected Float convertFromPreference(String preferenceString, int spinnerValue) {
        // Null or empty text yields null rather than a parse error.
        if (TextUtils.isEmpty(preferenceString)) {
            return null;
        }

        int units = toUnits(spinnerValue);

        // Feet text is normalized first; text that still does not parse as a float gives null, so
        // the converter only ever sees a number.
        String text = fixPreferenceText(preferenceString, units);
        if (!isFloat(text)) {
            return null;
        }

        // Parses the text in the spinner's units and converts it back to meters, rounded to two
        // places.
        return UnitsConverter.from(text, Distance.getInstance(units))
                .to(Distance.METER)
                .round(DECIMAL_PLACE)
                .asFloat();
    }

    private String fixPreferenceText(final String text, int units) {
        String result = text;

        // Only feet input gets feet-and-inches handling; meter text passes through unchanged.
        if (units == FEET_UNITS) {
            result = fixFeetValue(text);
        }

        return result;
    }

    // Converts text like 5'6" into a decimal number of feet
    private String fixFeetValue(String text) {
        // Matches an optional whole number followed by an apostrophe and an optional whole number
        // followed by a double quote, with whitespace around them. Text that does not fully match,
        // such as a plain "5.5", is returned unchanged for isFloat to judge. Whitespace-only text
        // matches with both groups absent and becomes "0.0".
        final String feetRegex = "\\s*(\\d+')?\\s*(\\d+\")?\\s*";
        Pattern pattern = Pattern.compile(feetRegex);
        Matcher matcher = pattern.matcher(text);

        if(matcher.matches()) {
            final String[] groups = new String[2];

            // matches() already consumed the input, so find(0) resets the matcher and matches
            // again from the start before the groups are read.
            if (matcher.find(0)) {
                groups[0] = matcher.group(1);
                groups[1] = matcher.group(2);
            }

            final String feetString = groups[0];
            // A missing feet or inches part counts as zero.
            float feet = feetString != null ? Float.parseFloat(feetString.replace("\'", "")) : 0;

            final String inchesString = groups[1];
            float inches = inchesString != null ? Float.parseFloat(inchesString.replace("\"", "")) : 0;

            // Example: 5'6" gives feet 5 and inches 6, so 5 + 6/12 = 5.5 and the text becomes
            // "5.5"; 8" alone gives 0 + 8/12, about 0.6666667.
            text = String.valueOf(feet + inches / 12);
        }

        return text;
    }

    private boolean isFloat(String text) {
        try {
            // Any form Float.parseFloat accepts counts as a number; any exception means it does
            // not.
            Float.parseFloat(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected String generateSummary(Context context, String preferenceString, int spinnerValue) {
        // Formats the text with the unit code of the current spinner selection.
        return Distance.FORMATTER.formatWithUnits(context, preferenceString, toUnits(spinnerValue));
    }

    @Override
    protected int toSpinnerIndex(int units) {
        // Inverse of toUnits; any unit code other than meters or feet throws.
        switch(units) {
            case METER_UNITS: return 0;
            case FEET_UNITS: return 1;
            default: throw new UnitsNotFoundException(units);
        }
    }

    @Override
    protected int toUnits(int spinnerIndex) {
        // Spinner index to unit code; indexes other than 0 and 1 throw UnitsNotFoundException.
        switch(spinnerIndex) {
            case 0: return METER_UNITS;
            case 1: return FEET_UNITS;
            default: throw new UnitsNotFoundException(spinnerIndex);
        }
    }

}
