/*
 * Reads a font asset name from a view's attributes and turns asset names into Typeface objects.
 * Every result is kept in a static map keyed by asset name, so a name that loaded once is not read
 * from assets again. Views call getFontAttribute while they are being constructed, then pass its
 * result to loadTypeface.
 */
package com.yahoo.mobile.client.android.editsdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.editsdk.R;

import java.util.HashMap;

public class CustomFontViewHelper {
    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface loadTypeface(Resources resources, String fontAssetName) {
        Typeface typeface = null;
        if (fontAssetName != null) {
            typeface = fontCache.get(fontAssetName);
            // A cached null counts as a miss, so a name stored with null because there was no
            // asset manager is tried again on the next call.
            if (typeface == null) {
                AssetManager assetManager = null;
                if (resources != null) {
                    assetManager = resources.getAssets();
                }

                if (assetManager != null) {
                    typeface = Typeface.createFromAsset(assetManager, fontAssetName);
                }
                fontCache.put(fontAssetName, typeface);
            }
        }
        return typeface;
    }

    /**
     * Returns null when context, attrs or theme is null or the font attribute is unset. defStyle
     * is passed as the default style attribute, so a theme style can supply the font.
     */
    public static String getFontAttribute(Context context, AttributeSet attrs, int defStyle) {
        String fontAsset = null;
        if (context != null && attrs != null) {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                TypedArray tArray = theme.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, defStyle, 0);
                if (tArray != null) {
                    fontAsset = tArray.getString(R.styleable.CustomFontTextView_font);
                }
            }
        }
        return fontAsset;
    }
}
