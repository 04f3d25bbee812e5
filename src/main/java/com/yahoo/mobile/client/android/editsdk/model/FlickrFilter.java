package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;

import com.yahoo.mobile.client.android.editsdk.R;
import com.yahoo.ymagine.Shader;
import com.yahoo.ymagine.Vbitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Flickr filter preset and vignette
 */
public enum FlickrFilter {

    /**
     * ORIGINAL has no preset asset and no vignette, so its shader only carries what loadShader
     * adds unconditionally.
     */
    ORIGINAL("ORIGINAL", R.string.filter_type_original, null, R.id.image_editor_filter_original, 0xFF000000,
            false),

    ICEDTEA("ICEDTEA", R.string.filter_type_icedtea, "preset_iced_tea.bin",
            R.id.image_editor_filter_iced_tea, 0xFFD03E44, false),

    BROOKLYN("BROOKLYN", R.string.filter_type_brooklyn, "preset_brooklyn.bin",
            R.id.image_editor_filter_brooklyn, 0xFF01AF7D, false),

    LOUISIANA("LOUISIANA", R.string.filter_type_louisiana, "preset_louisiana.bin",
            R.id.image_editor_filter_louisiana, 0xFF4C2D83, false),

    THROWBACK("THROWBACK", R.string.filter_type_throwback, "preset_throwback.bin",
            R.id.image_editor_filter_throwback, 0xFFFBAF17, false),

    NEWSPRINT("NEWSPRINT", R.string.filter_type_newsprint, "preset_newsprint.bin",
            R.id.image_editor_filter_newsprint, 0xFF5E5D5E, true),

    LOMO("LOMO", R.string.filter_type_lomo, "preset_lomo.bin",
            R.id.image_editor_filter_lomo, 0xFFB51F5F, false),

    DENIM("DENIM", R.string.filter_type_denim, "preset_denim.bin", R.id.image_editor_filter_denim,
            0xFF5591CD, false),

    COLORVIBE("COLORVIBE", R.string.filter_type_colorvibe, "preset_color_vibe.bin",
            R.id.image_editor_filter_color_vibe, 0xFFEE2C25, false),

    GRAPHITE("GRAPHITE", R.string.filter_type_graphite, "preset_graphite.bin",
            R.id.image_editor_filter_graphite, 0xFF212123, true),

    SUPERFADE("SUPERFADE", R.string.filter_type_super_fade, "preset_super_fade.bin",
            R.id.image_editor_filter_super_fade, 0xFF024D61, false),

    DUBLIN("DUBLIN", R.string.filter_type_dublin, "preset_dublin.bin",
            R.id.image_editor_filter_dublin, 0xFF4BAB48, false),

    NOIR("NOIR", R.string.filter_type_noir, "preset_noir.bin",
            R.id.image_editor_filter_film_noir, 0xFF1E1E1E, true),

    ANTIQUE("ANTIQUE", R.string.filter_type_antique, "preset_antique.bin",
            R.id.image_editor_filter_antique, 0xFF6B5B3A, false),

    BLEACHED("BLEACHED", R.string.filter_type_bleached, "preset_bleached.bin",
            R.id.image_editor_filter_bleached, 0xFF0FB0D1, false);


    /**
     * Vignette type
     */
    private enum VignetteType {
        VIGNETTE_GAMMA_LIGHT,
        VIGNETTE_FADE
    }

    /**
     * className is not referenced in this file.
     */
    private static final String className = FlickrFilter.class.getName();

    private final String mSerializeName;
    public int mFilterDisplayNameId;

    /**
     * Asset file holding the binary preset.
     */
    private String mPresetAssetName;
    private String mVignetteAssetName;

    private boolean mGrayScale = false;

    /**
     * View id for this filter item
     */
    public int mFilterId;

    /**
     * Color code that represents this filter.
     */
    public int mColorCode;

    /**
     * Compose mode used when applying the vignette
     */
    private int mComposeMode;

    /**
     * Loaded preset settings. This is part of Shader object.
     */
    private byte[] mPreset;

    /**
     * Loaded vignette bitmap. This is part of Shader object.
     */
    private Vbitmap mVbitmap;

    /**
     * Constructor.
     *
     * @param serializeName name used when serializing this filter
     * @param displayName string resource id for the display name
     * @param presetAssetName preset setting file in asset
     * @param id Id for this filter item
     * @param colorCode color code for the background
     * @param grayScale Whether to call {@link Shader#saturation(float)} with 0.0f
     */
    FlickrFilter(String serializeName, int displayName, String presetAssetName, int id, int colorCode,
            boolean grayScale) {
        mSerializeName = serializeName;
        mPresetAssetName = presetAssetName;
        mFilterDisplayNameId = displayName;
        mFilterId = id;
        mColorCode = colorCode;
        mGrayScale = grayScale;
    }

    /**
     * Set vignette properties for a flicker filter item
     * @param filter target filter item
     * @param type Vignette Type
     */
    private static void applyVignetteSettings(FlickrFilter filter, VignetteType type) {
        // Writes mutable fields of the enum constant. This runs only from the static block, before
        // any loadShader call can read them.
        switch (type) {
            case VIGNETTE_GAMMA_LIGHT:
                // Compose mode 11 goes with the gamma-light vignette, and mode 3 goes with the
                // fade vignette. The two are passed together to Shader.vignette.
                filter.mComposeMode = 11;
                filter.mVignetteAssetName = "vignette_gamma_light.jpg";
                break;
            case VIGNETTE_FADE:
                filter.mComposeMode = 3;
                filter.mVignetteAssetName = "vignette_fade.jpg";
                break;
            default:
                break;
        }
    }

    /**
     * Load files (if not already loaded) and create the ymagine shader object
     *
     * @param assetManager to retrieve the asset files
     * @return the shader object for the preset and vignette, does not retain reference
     */
    public final synchronized Shader loadShader(AssetManager assetManager) {

        // Loads the preset at most once per filter: a successful read is cached in mPreset. A
        // missing or unreadable asset leaves mPreset null, so the next call tries again. The
        // method is synchronized, so concurrent callers never read the same asset twice at once.
        if (mPreset == null && mPresetAssetName != null && assetManager != null) {
            InputStream in = null;

            try {
                in = assetManager.open(mPresetAssetName);
            } catch (IOException e) {
                // missing preset asset: continue without a preset
            }

            if (in != null) {
                try {
                    mPreset = IOUtils.toByteArray(in);
                } catch (IOException e) {
                    // unreadable preset: continue without a preset
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing left to do with the stream
                    }
                }
            }
        }

        // The vignette is cached only when decode returns a non-negative result. A failed decode
        // leaves mVbitmap null and is retried on the next call. Filters without a vignette never
        // reach this block.
        if (mVbitmap == null && mVignetteAssetName != null && assetManager != null) {
            Vbitmap vbitmap = new Vbitmap();

            boolean decodeSuccess = false;
            InputStream vbitmapStream = null;
            try {
                vbitmapStream = assetManager.open(mVignetteAssetName);
            } catch (IOException ioe) {
                // missing vignette asset: continue without a vignette
            }

            if (vbitmapStream != null) {
                // Passing -1 for both sizes leaves the width and height unconstrained. The result
                // is kept only when the return value is zero or more.
                decodeSuccess = vbitmap.decode(vbitmapStream, -1, -1) >=0;
                try {
                    vbitmapStream.close();
                } catch (IOException e) {
                    // nothing left to do with the stream
                }
            }

            if (decodeSuccess) {
                mVbitmap = vbitmap;
            }
        }

        // Builds a fresh Shader on every call, while the preset bytes and vignette bitmap are
        // shared across calls.
        Shader shader = new Shader();

        if (mPreset != null) {
            // Wraps the cached bytes in a new stream each time, so the same preset can feed any
            // number of shaders.
            shader.preset(new ByteArrayInputStream(mPreset));
        }

        if (mVbitmap != null) {
            // mComposeMode was set together with mVignetteAssetName, so it is meaningful whenever
            // a vignette has loaded.
            shader.vignette(mVbitmap, mComposeMode);
        }

        // Grayscale filters (NEWSPRINT, GRAPHITE, NOIR) force saturation to zero after the preset
        // and vignette are applied.
        if (mGrayScale) {
            shader.saturation(0.0f);
        }

        return shader;
    }

    /**
     * @param i The position in the list.
     * @return The FlickrFilter that is at position i on the list, null if not found
     */
    public static FlickrFilter getFilterAt(int i) {
        // Uses declaration order, so reordering the constants changes which filter each position
        // maps to. A negative or too-large position returns null.
        FlickrFilter retVal = null;
        int j = 0;
        for (FlickrFilter e : FlickrFilter.values()) {
            if (j == i) {
                retVal = e;
                break;
            }
            j++;
        }

        return retVal;
    }

    static {
        // Vignette settings for the filters that use one
        applyVignetteSettings(ICEDTEA, VignetteType.VIGNETTE_GAMMA_LIGHT);
        // Every filter except ORIGINAL, LOMO and COLORVIBE gets a vignette. THROWBACK alone uses
        // the fade variant.
        applyVignetteSettings(BROOKLYN, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(LOUISIANA, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(NEWSPRINT, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(DENIM, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(GRAPHITE, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(SUPERFADE, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(DUBLIN, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(NOIR, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(ANTIQUE, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(BLEACHED, VignetteType.VIGNETTE_GAMMA_LIGHT);
        applyVignetteSettings(THROWBACK, VignetteType.VIGNETTE_FADE);
    }

}
