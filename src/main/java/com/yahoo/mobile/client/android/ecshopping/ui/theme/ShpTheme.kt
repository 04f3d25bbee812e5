/*
 * Turns the hosting context's Shopping theme attributes into Compose colours and hands them, with
 * the text styles, to Compose content through static composition locals. The ShpTheme function
 * reads LocalContext, builds the colour set once per context, provides both locals and then lays
 * the content out inside a Material theme. Composables read the values back through the getters of
 * the ShpTheme object, which shares the function's name: a call with a trailing lambda picks the
 * function, and a property access picks the object. Reading colours with no ShpTheme above fails,
 * while typography falls back to its default styles.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.theme

import android.content.Context
import android.util.TypedValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * The Shopping colour roles for Compose. Each one is the value of the theme attribute of the same
 * name in the hosting context's theme (the same attributes the view code reads through
 * getStyledAttrs), so Compose screens follow the active Shopping theme, festival and dark mode
 * included. A role the theme does not set is [Color.Unspecified].
 */
@Immutable
class ShpColors(
    val shpTextPrimary: Color,
    val shpTextPrimaryAlt: Color,
    val shpTextSecondary: Color,
    val shpTextTertiary: Color,
    val shpTextFourth: Color,
    val shpTextPrice: Color,
    val shpTextRemind: Color,
    val shpTextItemPageSectionTitle: Color,
    val shpBackgroundLevel1: Color,
    val shpBackgroundLevel2: Color,
    val shpBackgroundLevel4: Color,
    val shpBackgroundLevel5: Color,
    val shpHeaderBackground: Color,
    val shpBorder: Color,
    val shpSingleLineSecondary: Color,
    val shpTagPrimary: Color,
    val shpTagSecondaryBg: Color,
    val shpTagVip: Color,
    val shpTagYahooBg: Color,
    val shpButtonBgActive: Color,
    val shpButtonBgHover: Color,
    val shpButtonBgDisabled: Color,
    val shpButtonBorderActive2: Color,
    val shpRemindButtonBgActive: Color,
    val shpLinkActive: Color,
    val shpLinkActiveAlt: Color,
    val shpIconPrimary: Color,
    val shpIconSecondary: Color,
    val shpIconTertiary: Color,
    val shpIconInactive: Color,
    val shpIconHighlight: Color,
    val shpIconHighlightAlt: Color,
    val shpIconBg: Color,
    val shpTabIndicator: Color,
    val shpTabTextOnState: Color,
    val shpTabTextOffState: Color,
) {
    companion object {
        /**
         * Resolves every role once, at call time, so the result is a snapshot of the theme as it
         * is then; a role missing from the theme does not fail the build and only comes back
         * Unspecified.
         */
        fun fromTheme(context: Context): ShpColors = ShpColors(
            shpTextPrimary = context.themeColor(R.attr.shpTextPrimary),
            shpTextPrimaryAlt = context.themeColor(R.attr.shpTextPrimaryAlt),
            shpTextSecondary = context.themeColor(R.attr.shpTextSecondary),
            shpTextTertiary = context.themeColor(R.attr.shpTextTertiary),
            shpTextFourth = context.themeColor(R.attr.shpTextFourth),
            shpTextPrice = context.themeColor(R.attr.shpTextPrice),
            shpTextRemind = context.themeColor(R.attr.shpTextRemind),
            shpTextItemPageSectionTitle = context.themeColor(R.attr.shpTextItemPageSectionTitle),
            shpBackgroundLevel1 = context.themeColor(R.attr.shpBackgroundLevel1),
            shpBackgroundLevel2 = context.themeColor(R.attr.shpBackgroundLevel2),
            shpBackgroundLevel4 = context.themeColor(R.attr.shpBackgroundLevel4),
            shpBackgroundLevel5 = context.themeColor(R.attr.shpBackgroundLevel5),
            shpHeaderBackground = context.themeColor(R.attr.shpHeaderBackground),
            shpBorder = context.themeColor(R.attr.shpBorder),
            shpSingleLineSecondary = context.themeColor(R.attr.shpSingleLineSecondary),
            shpTagPrimary = context.themeColor(R.attr.shpTagPrimary),
            shpTagSecondaryBg = context.themeColor(R.attr.shpTagSecondaryBg),
            shpTagVip = context.themeColor(R.attr.shpTagVip),
            shpTagYahooBg = context.themeColor(R.attr.shpTagYahooBg),
            shpButtonBgActive = context.themeColor(R.attr.shpButtonBgActive),
            shpButtonBgHover = context.themeColor(R.attr.shpButtonBgHover),
            shpButtonBgDisabled = context.themeColor(R.attr.shpButtonBgDisabled),
            shpButtonBorderActive2 = context.themeColor(R.attr.shpButtonBorderActive2),
            shpRemindButtonBgActive = context.themeColor(R.attr.shpRemindButtonBgActive),
            shpLinkActive = context.themeColor(R.attr.shpLinkActive),
            shpLinkActiveAlt = context.themeColor(R.attr.shpLinkActiveAlt),
            shpIconPrimary = context.themeColor(R.attr.shpIconPrimary),
            shpIconSecondary = context.themeColor(R.attr.shpIconSecondary),
            shpIconTertiary = context.themeColor(R.attr.shpIconTertiary),
            shpIconInactive = context.themeColor(R.attr.shpIconInactive),
            shpIconHighlight = context.themeColor(R.attr.shpIconHighlight),
            shpIconHighlightAlt = context.themeColor(R.attr.shpIconHighlightAlt),
            shpIconBg = context.themeColor(R.attr.shpIconBg),
            shpTabIndicator = context.themeColor(R.attr.shpTabIndicator),
            shpTabTextOnState = context.themeColor(R.attr.shpTabTextOnState),
            shpTabTextOffState = context.themeColor(R.attr.shpTabTextOffState),
        )

        /**
         * Resolves with resolveRefs set, so a chain of attribute and colour references is followed
         * to its final value before the checks below; false means the theme sets no value for the
         * attribute.
         */
        private fun Context.themeColor(attr: Int): Color {
            val value = TypedValue()
            if (!theme.resolveAttribute(attr, value, true)) {
                return Color.Unspecified
            }
            return when {
                // A colour literal carries its ARGB value in data: for example, a theme item of
                // #FF0000 resolves to an RGB8 type whose data is 0xFFFF0000, which gives opaque
                // red.
                value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> Color(value.data)
                // Reached when the value is a resource rather than a plain colour literal, such as
                // a colour state list file; ContextCompat.getColor then returns that list's
                // default colour.
                value.resourceId != 0 -> Color(ContextCompat.getColor(this, value.resourceId))
                else -> Color.Unspecified
            }
        }
    }
}

/**
 * Text styles of the Shopping Compose screens.
 */
@Immutable
class ShpTypography(
    val bodyBold: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
)

/**
 * The default factory throws because the colours need a Context, so a read with no provider above
 * fails at the read.
 */
private val LocalShpColors = staticCompositionLocalOf<ShpColors> {
    error("ShpTheme colors are read outside ShpTheme { }")
}

/**
 * Unlike the colours, this default is a working style set, so typography reads with no provider
 * still succeed.
 */
private val LocalShpTypography = staticCompositionLocalOf { ShpTypography() }

/**
 * Wraps Shopping Compose content: provides [ShpTheme.colors] from the context's theme and
 * [ShpTheme.typography], inside a Material theme.
 */
@Composable
fun ShpTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Keyed on the context object, so the attribute lookups run again only when a different
    // context is current, not on each recomposition; a theme change within the same context keeps
    // the colours already built.
    val colors = remember(context) { ShpColors.fromTheme(context) }
    // Both locals are static, so providing a changed value recomposes the whole content subtree
    // rather than only its readers.
    CompositionLocalProvider(
        LocalShpColors provides colors,
        LocalShpTypography provides ShpTypography(),
    ) {
        // MaterialTheme gets no arguments, so Material components inside use Material's default
        // colour scheme and typography, not the Shopping roles.
        MaterialTheme(content = content)
    }
}

object ShpTheme {
    /**
     * This getter only reads the local, so any composable may call it; it throws when no ShpTheme
     * is above the caller.
     */
    val colors: ShpColors
        @Composable
        @ReadOnlyComposable
        get() = LocalShpColors.current

    val typography: ShpTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalShpTypography.current
}
