/*
 * Caches three typefaces in a static table keyed by Font: one built from a system family name and
 * two loaded from asset files. create fills the table once and does nothing while the table holds
 * entries. release empties it, so the next create rebuilds it. Until create has run, getFont
 * returns null for every font.
 */
package com.valsaren.android.regular.menu.misc;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

@Deprecated
public class TypeFacesUtils {

    /**
     * Static table, so its typefaces live as long as the class is loaded.
     */
    private static Hashtable<Font, Typeface> pool;

    static {
        pool = new Hashtable<>();
    }


    public static void create(Context context) {
        // Only the first call with an empty table uses its context; later calls return right away.
        if (!pool.isEmpty())
            return;

        // SansSerifLight has no asset path, so it is built from its family name instead of from an
        // asset.
        pool.put(Font.SansSerifLight, Typeface.create(Font.SansSerifLight.getFontFamily(), Typeface.NORMAL));
        pool.put(Font.RobotoRegular, Typeface.createFromAsset(context.getAssets(), Font.RobotoRegular.getPath()));
        pool.put(Font.RobotoItalic, Typeface.createFromAsset(context.getAssets(), Font.RobotoItalic.getPath()));
    }

    public static void release() {
        pool.clear();
    }

    public enum Font {
        SansSerifLight("sans-serif-light"),
        RobotoRegular("roboto", "fonts/Roboto-Regular.ttf"),
        RobotoItalic("roboto", "fonts/Roboto-Italic.ttf");

        private String fontFamily;
        private String path;

        Font(String fontFamily, String path) {
            this.fontFamily = fontFamily;
            this.path = path;
        }

        /**
         * This constructor leaves path null.
         */
        Font(String fontFamily) {
            this.fontFamily = fontFamily;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public String getPath() {
            return path;
        }
    }

    public static Typeface getFont(Font font) {
        return pool.get(font);
    }
}
