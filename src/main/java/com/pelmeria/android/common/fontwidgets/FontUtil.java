/*
 * Applies typefaces loaded from asset files named fonts/<name>.ttf to text views. setViewTypeFace
 * walks a view tree and gives each text view either a given font or the default named by the
 * typeFace string resource. setTypeFont reads the font from the FontTextView styled attribute and
 * falls back to that default. The core setTypeFace chooses a file variant that matches the view's
 * current bold and italic flags and checks that each candidate exists before building the
 * Typeface.
 */
package com.pelmeria.android.common.fontwidgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

import java.io.IOException;

public class FontUtil {

    private static final String FONT_FILE = "fonts/%s.ttf";

    public static void setViewTypeFace(Context context, View root, String typeFace) {
        ViewGroup parent = null;
        // A failed cast is caught and leaves parent null, so the view is then tried as a text
        // view.
        try {
            parent = (ViewGroup) root;
        } catch (ClassCastException ex) {
        }

        if (parent == null) {
            TextView textView = null;
            try {
                // Views that are neither groups nor text views fail this cast and are skipped.
                textView = (TextView) root;
                // A null font name means each text view gets the resource default.
                if (typeFace == null) {
                    setTypeFace(context, textView);
                } else {
                    setTypeFace(context, textView, typeFace);
                }
            } catch (ClassCastException ex) {
            }
        } else {
            for (int i = 0; i < parent.getChildCount(); i++) {
                setViewTypeFace(context, parent.getChildAt(i), typeFace);
            }
        }
    }

    public static void setTypeFace(Context $context, TextView $view) {
        if ($context != null && $view != null) {
            try {
                String defaultFace = $context.getResources().getString(R.string.typeFace);
                setTypeFace($context, $view, defaultFace);
            } catch (Exception $e) {
                $e.printStackTrace();
            }
        }
    }

    public static void setTypeFont(Context $context, TextView $view, AttributeSet $attributes) {
        // Only the typeFace attribute is read. If it is missing or its font cannot be loaded, the
        // default font is applied.
        TypedArray array = $context.obtainStyledAttributes($attributes, R.styleable.FontTextView);
        boolean success = false;
        if (array != null) {
            final int N = array.getIndexCount();
            for (int i1 = 0; i1 < N; ++i1) {
                int i = array.getIndex(i1);
                if (i == R.styleable.FontTextView_typeFace) {
                    String fontFace = array.getString(i);
                    success = setTypeFace($context, $view, fontFace);
                }
            }
        }
        array.recycle();
        if(!success){
            setTypeFace($context, $view);
        }

    }

    /**
     * Returns true only when a font file was found and set on the view. On false the view keeps
     * its current typeface.
     */
    public static boolean setTypeFace(Context context, TextView textView, String txtFontName) {
        if(context == null || textView == null){
            return false;
        }
        boolean isBold = false;
        boolean isItalic = false;

        boolean fontLoaded = false;
        // The style comes from the view's current typeface, so a view already bold picks up a
        // -Bold file if one exists.
        if (textView.getTypeface() != null) {
            isBold = textView.getTypeface().isBold();
            isItalic = textView.getTypeface().isItalic();
        }

        AssetManager assetManager = textView.getResources().getAssets();

        // Try bold italic first
        if (isBold && isItalic) {
            String localFontName = txtFontName;
            // The suffix is added unless the name already contains it. Example: Sans on a bold
            // italic view tries fonts/Sans-BoldItalic.ttf.
            if (!txtFontName.contains("-BoldItalic")) {
                localFontName += "-BoldItalic";
            }

            try {
                // Opening and closing the asset only checks that it exists. createFromAsset below
                // reads the file for real.
                assetManager.open(String.format(FONT_FILE, localFontName)).close();
                txtFontName = localFontName;
                fontLoaded = true;
            } catch (IOException e) {

            }
        }

        // no bold+italic font or not present, try bold
        if (isBold && !fontLoaded) {
            // For a bold italic view the order is -BoldItalic, then -Bold, then -Italic, then the
            // plain name, stopping at the first file that exists.
            String localFontName = txtFontName;
            if (!txtFontName.contains("-Bold")) {
                localFontName += "-Bold";
            }

            try {
                assetManager.open(String.format(FONT_FILE, localFontName)).close();
                txtFontName = localFontName;
                fontLoaded = true;
            } catch (IOException e) {

            }
        }

        // no font file found yet, try italic
        if (isItalic && !fontLoaded) {
            String localFontName = txtFontName;
            if (!txtFontName.contains("-Italic")) {
                localFontName += "-Italic";
            }

            try {
                assetManager.open(String.format(FONT_FILE, localFontName)).close();
                txtFontName = localFontName;
                fontLoaded = true;
            } catch (IOException e) {
            }
        }

        // load normal font if still not loaded
        if (!fontLoaded) {
            // If even the plain file is missing, fontLoaded stays false and the view is left
            // unchanged.
            try {
                assetManager.open(String.format(FONT_FILE, txtFontName)).close();
                fontLoaded = true;
            } catch (IOException e) {
            }
        }

        // if fontLoaded create tf and set it on text view
        if (fontLoaded) {
            try {
                // A RuntimeException while building the typeface, as from an unreadable font file,
                // is turned into a false result instead of being thrown.
                Typeface tf = Typeface.createFromAsset(context.getResources().getAssets(), String.format(FONT_FILE, txtFontName));
                textView.setTypeface(tf);
            } catch (RuntimeException ex) {
                fontLoaded = false;
            }
        }
        return fontLoaded;
    }
}
