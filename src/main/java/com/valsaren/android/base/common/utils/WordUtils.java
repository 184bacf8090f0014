package com.valsaren.android.base.common.utils;

/**
 * Word case helpers.
 */
public class WordUtils {

    /** Upper-cases the first letter of every word. */
    public static String capitalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toTitleCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
