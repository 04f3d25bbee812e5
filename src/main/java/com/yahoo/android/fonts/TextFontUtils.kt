package com.yahoo.android.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.IntDef
import androidx.core.content.res.ResourcesCompat

/**
 * A handy bunch of utilities to help you set the fonts on any of your `TextViews`.
 */
object TextFontUtils {
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(Typeface.NORMAL, Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC)
    annotation class Style

    /** Applies the Yahoo Sans weight selected by the yFontWeight attribute, if any. */
    @JvmStatic
    fun applyYFontAttrs(textView: TextView?, attrs: AttributeSet) {
        // A null view is a no-op, and the attributes are never obtained for it.
        if (textView == null) return
        val context = textView.context
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.yfont, 0, 0)
        try {
            // A yFontWeight of 0 (unset) or any value outside 1–10 selects nothing and leaves the
            // view unchanged.
            when (array.getInteger(R.styleable.yfont_yFontWeight, 0)) {
                1 -> Font.YAHOO_FONTS_THIN
                2 -> Font.YAHOO_FONTS_EXTRA_LIGHT
                3 -> Font.YAHOO_FONTS_LIGHT
                4 -> Font.YAHOO_FONTS_REGULAR
                5 -> Font.YAHOO_FONTS_REGULAR_ITALIC
                6 -> Font.YAHOO_FONTS_MEDIUM
                7 -> Font.YAHOO_FONTS_SEMI_BOLD
                8 -> Font.YAHOO_FONTS_BOLD
                9 -> Font.YAHOO_FONTS_EXTRA_BOLD
                10 -> Font.YAHOO_FONTS_BLACK
                else -> null
            }?.let {
                it.getTypeface(textView.context).let {
                    // Typeface.DEFAULT signals a failed load here, so it is turned into null and
                    // the view keeps its current typeface.
                    if (it !== Typeface.DEFAULT)
                        it
                    else
                        null
                }
            }?.let {
                textView.setTypeface(it)
            }
        } finally {
            // Always recycled, even when font loading throws.
            array.recycle()
        }
    }

    /** Font weights mapped to the bundled Yahoo Sans font resources.  */
    enum class Font(@FontRes val fontRes: Int) {
        /**
         * The ROBOTO_* entries are aliases that point to Yahoo Sans resources. ROBOTO_THIN uses
         * light, while YAHOO_FONTS_THIN uses extra light.
         */
        ROBOTO_THIN(R.font.yahoo_sans_light),
        ROBOTO_LIGHT(R.font.yahoo_sans_light),
        ROBOTO_REGULAR(R.font.yahoo_sans_regular),
        ROBOTO_MEDIUM(R.font.yahoo_sans_medium),
        ROBOTO_BOLD(R.font.yahoo_sans_bold),
        ROBOTO_BLACK(R.font.yahoo_sans_black),
        /**
         * Both THIN and EXTRA_LIGHT share the extra light resource.
         */
        YAHOO_FONTS_THIN(R.font.yahoo_sans_extra_light),
        YAHOO_FONTS_EXTRA_LIGHT(R.font.yahoo_sans_extra_light),
        YAHOO_FONTS_LIGHT(R.font.yahoo_sans_light),
        YAHOO_FONTS_REGULAR(R.font.yahoo_sans_regular),
        YAHOO_FONTS_REGULAR_ITALIC(R.font.yahoo_sans_italic),
        YAHOO_FONTS_MEDIUM(R.font.yahoo_sans_medium),
        YAHOO_FONTS_SEMI_BOLD(R.font.yahoo_sans_semi_bold),
        YAHOO_FONTS_BOLD(R.font.yahoo_sans_bold),
        YAHOO_FONTS_EXTRA_BOLD(R.font.yahoo_sans_extra_bold),
        YAHOO_FONTS_BLACK(R.font.yahoo_sans_black);

        /**
         * Never throws and never returns null. A missing resource, or any exception while loading,
         * yields Typeface.DEFAULT, which callers treat as "not loaded".
         */
        fun getTypeface(context: Context): Typeface = try {
            ResourcesCompat.getFont(context, fontRes) ?: Typeface.DEFAULT
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    /**
     * Does a direct font lookup using a font reference
     *
     * @param context used to load up the correct typeface resource
     * @param font    the typeface reference
     * @return The loaded typeface based on the reference
     */
    @Deprecated("Just call getTypeface on the Font")
    @JvmStatic
    fun getTypeface(context: Context, font: Font?): Typeface = font?.getTypeface(context) ?: Typeface.DEFAULT

    /**
     * Dynamically loads a font by its font references defined in the [Font] enum using the currently
     * used typeface and the [Typeface] style.
     *
     * @param textView The target [TextView]
     * @param font     The font reference as defined by the [Font] enum
     * @param style    [Typeface] style such as bold, base, italic, etc
     */
    @JvmOverloads
    @JvmStatic
    fun setFont(context: Context, textView: TextView?, font: Font?, @Style style: Int? = null) {
        // Nothing is applied when the view or font is null, or when the font fails to load. The
        // font is resolved again for the actual set call, so it is loaded up to twice.
        if (textView != null && font != null && font.getTypeface(context) != Typeface.DEFAULT) {
            // With a style, setTypeface(Typeface, int) may synthesize bold or italic on top of the
            // loaded font.
            if (style != null) {
                textView.setTypeface(font.getTypeface(context), style)
            } else {
                textView.setTypeface(font.getTypeface(context))
            }
        }
    }

    /**
     * Tries to get a Typeface from a font name.
     * Returns the default Typeface if one can't be found.
     *
     *
     * The preferred method of loading a font is by the [Font] enum.
     *
     * @param fontFamily the name of the font to load
     * @param style      the base style (Bold, Italic, Bold-Italic, or Normal) for the font
     * @return A non-null Typeface.
     */
    @JvmOverloads
    @JvmStatic
    fun getTypeface(fontFamily: String?, @Style style: Int = Typeface.NORMAL): Typeface {
        // Null, empty or whitespace-only names return Typeface.DEFAULT without calling
        // Typeface.create.
        return if (fontFamily == null || fontFamily.isBlank()) {
            Typeface.DEFAULT
        } else Typeface.create(fontFamily, style)
    }
}
