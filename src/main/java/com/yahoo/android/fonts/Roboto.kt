package com.yahoo.android.fonts

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

@Suppress("unused")
object Roboto {
    @Deprecated(Constants.ROBOTO_DEPRECATED, ReplaceWith("true"))
    @JvmStatic
    val shouldUseYahooFonts: Boolean
        get() =  true
    @Deprecated(Constants.ROBOTO_DEPRECATED)
    @JvmStatic
    fun setShouldUseYahooFonts(useYahooFonts: Boolean) { }

    /**
     * note: Yahoo Sans Thin typeface is not present. Mapping this function to the Light Weight Variant
     *
     * @param context used to load up the correct typeface resource
     * @return Yahoo Sans Light typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_LIGHT.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_LIGHT"))
    @JvmStatic
    fun getYahooFontsThinTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_LIGHT.getTypeface(context)

    /**
     * @param context used to load up the correct typeface resource
     * @return Yahoo Sans Light typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_LIGHT.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_LIGHT"))
    @JvmStatic
    fun getYahooFontsLightTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_LIGHT.getTypeface(context)
    /**
     * @param context used to load up the correct typeface resource
     *
     * @return Yahoo Sans Regular typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_REGULAR.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_REGULAR"))
    @JvmStatic
    fun getYahooFontsRegularTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_REGULAR.getTypeface(context)
    /**
     * @param context used to load up the correct typeface resource
     * @return Yahoo Sans Medium typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_MEDIUM.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_MEDIUM"))
    @JvmStatic
    fun getYahooFontsMediumTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_MEDIUM.getTypeface(context)
    /**
     * @param context used to load up the correct typeface resource
     * @return Yahoo Sans Bold typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_BOLD.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_BOLD"))
    @JvmStatic
    fun getYahooFontsBoldTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_BOLD.getTypeface(context)
    /**
     * @param context used to load up the correct typeface resource
     * @return Yahoo Sans Black typeface
     */
    @Deprecated(Constants.ROBOTO_TO_FONT, ReplaceWith("YAHOO_FONTS_BLACK.getTypeface(context)", "com.yahoo.android.fonts.TextFontUtils.Font.YAHOO_FONTS_BLACK"))
    @JvmStatic
    fun getYahooFontsBlackTypeface(context: Context): Typeface = TextFontUtils.Font.YAHOO_FONTS_BLACK.getTypeface(context)

    /** Applies the Yahoo Sans weight selected by the robotoStyle attribute, if any. */
    @Deprecated("This was mainly intended to be paired with the now deprecated RobotoTextView.", level = DeprecationLevel.WARNING)
    @JvmStatic
    fun applyTypeFace(textView: TextView?, attrs: AttributeSet) {

        // A null view is ignored, so the style attributes are never obtained for it.
        if (textView == null) {
            return
        }

        val context: Context = textView.getContext()
        val array: TypedArray = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.RobotoTextView,
            0,
            0
        )

        try {
            // A robotoStyle of 0 or an unlisted value maps to no font, and the view keeps its
            // current typeface. Styles 1 and 2 both map to Light because no Thin weight is
            // bundled.
            when (array.getInteger(R.styleable.RobotoTextView_robotoStyle, 0)) {
                1 -> TextFontUtils.Font.YAHOO_FONTS_LIGHT
                2 -> TextFontUtils.Font.YAHOO_FONTS_LIGHT
                3 -> TextFontUtils.Font.YAHOO_FONTS_MEDIUM
                4 -> TextFontUtils.Font.YAHOO_FONTS_BOLD
                5 -> TextFontUtils.Font.YAHOO_FONTS_BLACK
                6 -> TextFontUtils.Font.YAHOO_FONTS_REGULAR
                else -> null
            }?.getTypeface(textView.getContext()).also {
                // getTypeface returns Typeface.DEFAULT when loading fails. Skipping that value
                // leaves the existing typeface instead of overwriting it with the default.
                if (it != null && it !== Typeface.DEFAULT) {
                    textView.typeface = it
                }
            }
        } finally {
            // The TypedArray must be recycled even if resolving the font throws, so it is released
            // in finally.
            array.recycle()
        }
    }

    //Mapping the getRobotoXXTypeFaces to their corresponding SANS_SERIF counterpart.
    /**
     * @return sans-serif-thin typeface
     */
    @JvmStatic
    val robotoThinTypeface: Typeface get() = TextFontUtils.getTypeface("sans-serif-thin")

    /**
     * @return sans-serif typeface
     */
    @JvmStatic
    val robotoRegularTypeface: Typeface get() = TextFontUtils.getTypeface("sans-serif")

    /**
     * @param context unused
     * @return sans-serif-medium typeface
     */
    @JvmStatic
    fun getRobotoMediumTypeface(context: Context): Typeface {
        // The context is not used. The lookup is by system family name only.
        return TextFontUtils.getTypeface("sans-serif-medium")
    }

    /**
     * @return bold sans-serif typeface
     */
    @JvmStatic
    val robotoBoldTypeface: Typeface get() = TextFontUtils.getTypeface("sans-serif", Typeface.BOLD)

    /**
     * @param context unused
     * @return bold sans-serif-black typeface
     */
    @JvmStatic
    fun getRobotoBlackTypeface(context: Context): Typeface {
        // BOLD is requested on top of the black family.
        return TextFontUtils.getTypeface("sans-serif-black", Typeface.BOLD)
    }
}
