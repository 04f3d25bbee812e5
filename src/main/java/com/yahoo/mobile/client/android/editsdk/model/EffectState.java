/*
 * Holds five image adjustment levels, each 50 by default, and maps a level to a shader parameter
 * with quadraticBlend, which EditorState.buildShader calls. Effect lists the adjustable controls
 * with their string resource ids, and both getEffectByIndex methods find one by its position.
 * clone, equals and hashCode all work over the five levels.
 */
package com.yahoo.mobile.client.android.editsdk.model;

import com.yahoo.mobile.client.android.editsdk.R;

import java.io.Serializable;

public class EffectState implements Serializable {
    private static final long serialVersionUID = 0;
    private static final String TAG = EffectState.class.getSimpleName();
    /**
     * 50 is the neutral midpoint: quadraticBlend returns its middle value there, and isDefaultEdit
     * requires all five levels at 50.
     */
    public int brightness = 50;
    public int contrast = 50;
    public int exposure = 50;
    public int saturation = 50;
    public int whiteBalance = 50;

    public enum Effect {
        BRIGHTNESS(R.string.effect_type_brightness),
        CONTRAST(R.string.effect_type_contrast),
        WHITE_BALANCE(R.string.effect_type_white_balance),
        EXPOSURE(R.string.effect_type_exposure),
        SATURATION(R.string.effect_type_saturation),
        ROTATE(R.string.effect_type_rotate),
        CROP(R.string.effect_type_crop);
        
        private String mDisplayName;
        public int mDisplayNameId;

        private Effect(int mDisplayNameId) {
            this.mDisplayNameId = mDisplayNameId;
        }

        /**
         * Returns the constant at position index in declaration order, or null for a negative
         * index or one of 7 or more; getEffectByIndex(5) gives ROTATE.
         */
        public static Effect getEffectByIndex(int index) {
            int i = 0;
            for (Effect effect : values()) {
                if (i == index) {
                    return effect;
                }
                i++;
            }
            return null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EffectState effectState = new EffectState();
        effectState.saturation = this.saturation;
        effectState.brightness = this.brightness;
        effectState.contrast = this.contrast;
        effectState.exposure = this.exposure;
        effectState.whiteBalance = this.whiteBalance;
        return effectState;
    }

    /**
     * Same lookup as Effect.getEffectByIndex, offered on the outer class.
     */
    public static Effect getEffectByIndex(int index) {
        int i = 0;
        for (Effect effect : Effect.values()) {
            if (i == index) {
                return effect;
            }
            i++;
        }
        return null;
    }

    // Quadratic curve through (0, v_min), (50, v_mid) and (100, v_max)
    static float quadraticBlend(float v_min, float v_max, float v_mid, float v_set) {
        return (v_set - 100.0f) * v_min * (v_set - 50.0f) / 5000.0f
                + (v_set - 0.0f) * v_max * (v_set - 50.0f) / 5000.0f
                + (v_set - 0.0f) * v_mid * (v_set - 100.0f) / -2500.0f;
    }

    @Override
    public int hashCode() {
        return ((((((((this.brightness + 31) * 31) + this.contrast) * 31) + this.exposure) * 31) + this.saturation) * 31) + this.whiteBalance;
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
        EffectState other = (EffectState) obj;
        if (this.brightness != other.brightness) {
            return false;
        }
        if (this.contrast != other.contrast) {
            return false;
        }
        if (this.exposure != other.exposure) {
            return false;
        }
        if (this.saturation != other.saturation) {
            return false;
        }
        if (this.whiteBalance != other.whiteBalance) {
            return false;
        }
        return true;
    }
}
