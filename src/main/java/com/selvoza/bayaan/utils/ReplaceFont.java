/*
 * Loads a font from the app's assets and installs it into a static Typeface field chosen by name,
 * so later reads of that field return the custom font.
 */
package com.selvoza.bayaan.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class ReplaceFont {

    public static void replaceDefaultFont(Context context, String nameOfFontToReplace, String pathOfNewFont) {
        Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), pathOfNewFont);
        replaceFont(nameOfFontToReplace, customTypeFace);
    }

    // overwrites the static Typeface field with the given name via reflection
    private static void replaceFont(String nameOfFontToReplace, Typeface customeTypeFace) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(nameOfFontToReplace);
            staticField.setAccessible(true);
            // The field is static, so the receiver is null; if no field has that name, the error
            // is only printed and the font stays unchanged.
            staticField.set(null, customeTypeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
