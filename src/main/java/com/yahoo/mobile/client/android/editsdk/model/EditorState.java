/*
 * Holds a serializable description of one image edit: a filter, five effect levels, an optional
 * crop rectangle with rotation, and two orientations in quarter turns. buildShader turns the
 * filter and effect levels into a Shader for the Editor tasks, while combineOrientations and
 * rotateParams do the quarter-turn arithmetic used by isNoOp and by encoding. equals and hashCode
 * cover the same five fields, leaving mCropDiffOrientation out.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import android.content.res.AssetManager;

import com.yahoo.ymagine.Shader;

import java.io.Serializable;

public class EditorState implements Serializable {
    private static final long serialVersionUID = 1;
    private static final String TAG = EditorState.class.getSimpleName();
    /**
     * The orientation fields hold 0 to 3 when written through the setters, which map any other
     * value to 0.
     */
    public int mBitmapOrientation = 0;
    /**
     * Null means no crop; isDefaultEdit treats any non-null crop as an edit, even one covering the
     * full frame.
     */
    public CropInfo mCropInfo;
    public int mCropDiffOrientation = 0;
    public int mEditOrientation = 0;
    public EffectState mEffectState = new EffectState();
    public FlickrFilter mFilter = FlickrFilter.ORIGINAL;

    /**
     * Crop rectangle given by its center and size in fractions of the image, plus a rotation in
     * degrees; the defaults cover the whole image with no rotation.
     */
    public static class CropInfo implements Serializable {
        private static final long serialVersionUID = 1;
        public float height = 1.0f;
        public float rotate = 0.0f;
        public float width = 1.0f;
        public float centerX = 0.5f;
        public float centerY = 0.5f;

        @Override
        public int hashCode() {
            // Each float is hashed by its bit pattern, matching the comparison in equals.
            return ((((((((Float.floatToIntBits(this.centerX) + 31) * 31) + Float.floatToIntBits(this.centerY)) * 31) + Float.floatToIntBits(this.height)) * 31) + Float.floatToIntBits(this.rotate)) * 31) + Float.floatToIntBits(this.width);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CropInfo cropInfo = (CropInfo) obj;
            // Comparing bit patterns makes 0.0f and -0.0f unequal and a NaN equal to itself.
            if (Float.floatToIntBits(this.centerX) != Float.floatToIntBits(cropInfo.centerX)) {
                return false;
            }
            if (Float.floatToIntBits(this.centerY) != Float.floatToIntBits(cropInfo.centerY)) {
                return false;
            }
            if (Float.floatToIntBits(this.height) != Float.floatToIntBits(cropInfo.height)) {
                return false;
            }
            if (Float.floatToIntBits(this.rotate) != Float.floatToIntBits(cropInfo.rotate)) {
                return false;
            }
            if (Float.floatToIntBits(this.width) != Float.floatToIntBits(cropInfo.width)) {
                return false;
            }
            return true;
        }
    }

    /**
     * True only when the filter is null or ORIGINAL, all five effect levels are 50, and there is
     * no crop; orientation is not checked here.
     */
    public final boolean isDefaultEdit() {
        if (this.mFilter != null && this.mFilter != FlickrFilter.ORIGINAL) {
            return false;
        }
        EffectState effectState = this.mEffectState;
        if ((effectState.saturation == 50 && effectState.contrast == 50 && effectState.exposure == 50 && effectState.brightness == 50 && effectState.whiteBalance == 50) && this.mCropInfo == null) {
            return true;
        }
        return false;
    }

    public final boolean isNoOp() {
        // combineOrientations returns 0 when the edit and bitmap orientations match, e.g. edit 2
        // and bitmap 2 give rotateParams(2, 2) = 0.
        if (combineOrientations(this.mEditOrientation, this.mBitmapOrientation) == 0 && isDefaultEdit()) {
            return true;
        }
        return false;
    }

    /**
     * Starts from the filter's shader, or an empty one when no filter is set, then layers the
     * effect levels on top; quadraticBlend maps each level so that 50 gives the neutral value.
     */
    public final Shader buildShader(AssetManager assets) {
        Shader shader;
        if (this.mFilter != null) {
            shader = this.mFilter.loadShader(assets);
        } else {
            shader = new Shader();
        }
        EffectState state = this.mEffectState;
        // Brightness 0, 50 and 100 map to -0.5, 0 and 0.5.
        shader.brightness(EffectState.quadraticBlend(-0.5f, 0.5f, 0.0f, (float) state.brightness));
        // Saturation 75 gives 3 * 75 * 25 / 5000 + 75 * 25 / 2500 = 1.125 + 0.75 = 1.875.
        shader.saturation(EffectState.quadraticBlend(0.0f, 3.0f, 1.0f, (float) state.saturation));
        // Contrast is left unset at its midpoint 50, where the blend would give 1 anyway.
        if (state.contrast != 50) {
            shader.contrast(EffectState.quadraticBlend(0.5f, 2.0f, 1.0f, (float) state.contrast));
        }
        shader.exposure(EffectState.quadraticBlend(-2.0f, 2.0f, 0.0f, (float) state.exposure));
        // White balance runs from 1 at level 0, through 0 at 50, to -0.45454547 at 100.
        shader.whitebalance(EffectState.quadraticBlend(1.0f, -0.45454547f, 0.0f, (float) state.whiteBalance));
        return shader;
    }

    /**
     * Subtracts o2 from o1 in quarter turns, modulo 4, by passing 4 - o2 to rotateParams; an o2
     * outside 1 to 3 returns o1. For example o1 = 1 and o2 = 3 give rotateParams(1, 1) = 2.
     */
    public static int combineOrientations(int o1, int o2) {
        int result = o1;
        switch (o2) {
            case 1:
                result = rotateParams(o1, 3);
                break;
            case 2:
                result = rotateParams(o1, 2);
                break;
            case 3:
                result = rotateParams(o1, 1);
                break;
        }
        return result;
    }

    /**
     * Adds two orientations in quarter turns, modulo 4: mergeOrientations(3, 1) gives 0.
     */
    public static int mergeOrientations(int o1, int o2) {
        return rotateParams(o1, o2);
    }

    // Adds two orientations in quarter turns; values outside 1..3 leave the first unchanged
    public static int rotateParams(int o1, int o2) {
        // When o1 is 0 or out of range, o2 is returned unchanged, which is also the correct sum
        // when o1 is 0.
        int result = o1;
        switch (o1) {
            case 1:
                switch (o2) {
                    case 1:
                        result = 2;
                        break;
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 0;
                        break;
                }
                break;
            case 2:
                switch (o2) {
                    case 1:
                        result = 3;
                        break;
                    case 2:
                        result = 0;
                        break;
                    case 3:
                        result = 1;
                        break;
                }
                break;
            case 3:
                switch (o2) {
                    case 1:
                        result = 0;
                        break;
                    case 2:
                        result = 1;
                        break;
                    case 3:
                        result = 2;
                        break;
                }
                break;
            default:
                result = o2;
                break;
        }
        return result;
    }

    /**
     * Keeps 1, 2 or 3 and stores 0 for anything else, negative values included.
     */
    public final void setBitmapOrientation(int orientation) {
        switch (orientation) {
            case 1:
            case 2:
            case 3:
                this.mBitmapOrientation = orientation;
                return;
            default:
                this.mBitmapOrientation = 0;
                return;
        }
    }

    public final void setEditOrientation(int orientation) {
        switch (orientation) {
            case 1:
            case 2:
            case 3:
                this.mEditOrientation = orientation;
                return;
            default:
                this.mEditOrientation = 0;
                return;
        }
    }

    /**
     * A null crop, effect state or filter hashes as 0, matching the null handling in equals.
     */
    @Override
    public int hashCode() {
        return ((((((((this.mBitmapOrientation + 31) * 31) + (this.mCropInfo == null ? 0 : this.mCropInfo.hashCode())) * 31) + this.mEditOrientation) * 31) + (this.mEffectState == null ? 0 : this.mEffectState.hashCode())) * 31) + (this.mFilter != null ? this.mFilter.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        EditorState other = (EditorState) obj;
        if (this.mBitmapOrientation != other.mBitmapOrientation) {
            return false;
        }
        if (this.mCropInfo == null) {
            if (other.mCropInfo != null) {
                return false;
            }
        } else if (!this.mCropInfo.equals(other.mCropInfo)) {
            return false;
        }
        if (this.mEditOrientation != other.mEditOrientation) {
            return false;
        }
        if (this.mEffectState == null) {
            if (other.mEffectState != null) {
                return false;
            }
        } else if (!this.mEffectState.equals(other.mEffectState)) {
            return false;
        }
        // Filters are compared by reference.
        if (this.mFilter != other.mFilter) {
            return false;
        }
        return isEqual;
    }
}
