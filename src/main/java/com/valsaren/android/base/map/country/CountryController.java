package com.valsaren.android.base.map.country;

import com.valsaren.android.R;
import com.valsaren.android.ValsarenApplication;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The countries the app has flags for.
 */
public class CountryController {

    private static final Map<String, Integer> FLAGS = new HashMap<>();

    static {
        FLAGS.put("SWE", R.drawable.flag_swe);
        FLAGS.put("GBR", R.drawable.flag_gbr);
    }

    /** An image path Picasso loads (an android.resource URI), or null for a country without a flag. */
    public static String getCountryFlagPathByIso3Code(String iso3Code) {
        Integer flag = iso3Code == null ? null : FLAGS.get(iso3Code.toUpperCase(Locale.ROOT));
        return flag == null ? null : "android.resource://" + ValsarenApplication.getInstance().getPackageName() + "/" + flag;
    }
}
