/*
 * Holds one caption style as six final values and converts it between three forms: the platform
 * CaptioningManager.CaptionStyle through createFromCaptionStyle, this class, and the player
 * library's subtitle style through toPlayerStyle. equals and hashCode both cover all six fields,
 * so styles compare by value. That lets PRESET_NAMES look up a name by style, and a style built
 * from system settings that matches a preset field for field finds that preset's name.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A caption style (colours, edge and typeface), made from the system's caption settings or one of
 * the presets. Styles are equal when all their values are equal.
 */
public final class CaptionStyleCompat {

    /**
     * Edge types are plain ints that createFromCaptionStyle copies from the platform and
     * toPlayerStyle passes on unchanged, so a value keeps whatever meaning the platform gave it.
     */
    public static final int EDGE_TYPE_NONE = 0;
    public static final int EDGE_TYPE_OUTLINE = 1;
    public static final int EDGE_TYPE_DROP_SHADOW = 2;
    public static final int EDGE_TYPE_RAISED = 3;
    public static final int EDGE_TYPE_DEPRESSED = 4;

    /** The style used when the system gives none: white text on black. */
    public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(Color.WHITE,
            Color.BLACK, Color.TRANSPARENT, EDGE_TYPE_NONE, Color.WHITE, null);

    /** The preset styles and their names. */
    public static final Map<CaptionStyleCompat, String> PRESET_NAMES;

    static {
        // A HashMap keyed by style works only because equals and hashCode below cover every field;
        // leaving a field out of either would break lookups in this map.
        Map<CaptionStyleCompat, String> presets = new HashMap<>();
        // DEFAULT doubles as the white-on-black preset, so looking up DEFAULT returns
        // WHITE_ON_BLACK.
        presets.put(DEFAULT, "WHITE_ON_BLACK");
        presets.put(new CaptionStyleCompat(Color.BLACK, Color.WHITE, Color.TRANSPARENT,
                EDGE_TYPE_NONE, Color.BLACK, null), "BLACK_ON_WHITE");
        presets.put(new CaptionStyleCompat(Color.YELLOW, Color.BLACK, Color.TRANSPARENT,
                EDGE_TYPE_NONE, Color.YELLOW, null), "YELLOW_ON_BLACK");
        presets.put(new CaptionStyleCompat(Color.YELLOW, Color.BLUE, Color.TRANSPARENT,
                EDGE_TYPE_NONE, Color.YELLOW, null), "YELLOW_ON_BLUE");
        // Wrapped as unmodifiable so callers can read the preset names but cannot add or remove
        // presets.
        PRESET_NAMES = Collections.unmodifiableMap(presets);
    }

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    /**
     * A null typeface is a value of its own here: equals treats two nulls as equal and hashCode
     * counts null as 0.
     */
    @Nullable
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor,
                              int edgeType, int edgeColor, @Nullable Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    /**
     * The style of the system's caption settings; values the user left unset keep the default.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @NonNull
    public static CaptionStyleCompat createFromCaptionStyle(
            @NonNull CaptioningManager.CaptionStyle captionStyle) {
        // From Lollipop on, the platform reports which values the user set, and each unset value
        // falls back to the matching DEFAULT value. For example, with only a yellow foreground
        // set, the result is yellow text on black with a transparent window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new CaptionStyleCompat(
                    captionStyle.hasForegroundColor() ? captionStyle.foregroundColor : DEFAULT.foregroundColor,
                    captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor : DEFAULT.backgroundColor,
                    captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor,
                    captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType,
                    captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor,
                    captionStyle.getTypeface());
        }
        // Before Lollipop the platform style has no has-checks and no window colour, so the raw
        // values are copied and the window is always transparent.
        return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor,
                Color.TRANSPARENT, captionStyle.edgeType, captionStyle.edgeColor,
                captionStyle.getTypeface());
    }

    /**
     * The same style for the player library's subtitle view.
     */
    @NonNull
    public com.google.android.exoplayer2.ui.CaptionStyleCompat toPlayerStyle() {
        // Written with the full class name because that class has the same simple name as this
        // one; the fields map one to one in the same order.
        return new com.google.android.exoplayer2.ui.CaptionStyleCompat(foregroundColor,
                backgroundColor, windowColor, edgeType, edgeColor, typeface);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CaptionStyleCompat)) {
            return false;
        }
        CaptionStyleCompat other = (CaptionStyleCompat) o;
        // The five ints are compared directly, and the typeface is compared by its own equals,
        // with null equal only to null.
        return foregroundColor == other.foregroundColor
                && backgroundColor == other.backgroundColor
                && windowColor == other.windowColor
                && edgeType == other.edgeType
                && edgeColor == other.edgeColor
                && (typeface == null ? other.typeface == null : typeface.equals(other.typeface));
    }

    @Override
    public int hashCode() {
        // This is the usual multiply-by-31 hash over exactly the fields equals compares, so equal
        // styles always give equal hashes.
        int result = foregroundColor;
        result = 31 * result + backgroundColor;
        result = 31 * result + windowColor;
        result = 31 * result + edgeType;
        result = 31 * result + edgeColor;
        result = 31 * result + (typeface != null ? typeface.hashCode() : 0);
        return result;
    }
}
