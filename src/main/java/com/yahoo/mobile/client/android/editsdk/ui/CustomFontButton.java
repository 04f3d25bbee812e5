/*
 * Button that applies a custom typeface at construction when its XML attributes or default style
 * name a font asset. The typeface is loaded through the shared helper's cache, and setFont can
 * switch it later.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.yahoo.mobile.client.android.editsdk.util.CustomFontViewHelper;

public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        this(context, null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so attrs may be null and defStyle may be 0.
     */
    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String fontAsset = CustomFontViewHelper.getFontAttribute(context, attrs, defStyle);
        if (fontAsset != null) {
            setFont(fontAsset);
        }
    }

    public void setFont(String fontAssetName) {
        Typeface typeface = CustomFontViewHelper.loadTypeface(getResources(), fontAssetName);
        // A null typeface, for example from a null asset name, leaves the current typeface as it
        // was.
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }


}
