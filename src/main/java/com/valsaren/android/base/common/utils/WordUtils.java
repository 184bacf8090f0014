package com.valsaren.android.base.common.utils;

/**
 * Word helpers.
 */
public class WordUtils {

    /** Each word's first letter in upper case. */
    public static String capitalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char ch : text.toCharArray()) {
            result.append(wordStart ? Character.toTitleCase(ch) : ch);
            wordStart = Character.isWhitespace(ch);
        }
        return result.toString();
    }
}
