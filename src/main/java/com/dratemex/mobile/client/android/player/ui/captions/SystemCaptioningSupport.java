/*
 * Wraps the system CaptioningManager for the player's captions. The getters read the current
 * settings on demand. A single platform change listener is registered from the constructor,
 * re-registered by onResume, and forwards each change to the given Listener, turning the style
 * into a CaptionStyleCompat first. The registered flag stops the listener from being added twice
 * or removed when it was never added. When the captioning service is absent, the getters return
 * defaults (false, 1f, DEFAULT) and nothing is registered.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Follows the system's caption settings (on/off, font scale, style and locale) and tells its
 * listener when they change, while resumed.
 */
public class SystemCaptioningSupport {

    /**
     * Told when a system caption setting changes.
     */
    public interface Listener {
        void onEnabledChanged(boolean enabled);

        void onFontScaleChanged(float scale);

        void onLocaleChanged(Locale locale);

        void onUserStyleChanged(CaptionStyleCompat userStyle);

        /**
         * Does nothing on each change; subclasses override what they need.
         */
        class Base implements Listener {
            @Override
            public void onEnabledChanged(boolean enabled) {
            }

            @Override
            public void onFontScaleChanged(float scale) {
            }

            @Override
            public void onLocaleChanged(Locale locale) {
            }

            @Override
            public void onUserStyleChanged(CaptionStyleCompat userStyle) {
            }
        }
    }

    private final CaptioningManager captioningManager;
    private final Listener listener;
    private boolean registered;

    /**
     * Kept in a field so that destroy removes the very same instance that onResume added.
     */
    private final CaptioningManager.CaptioningChangeListener changeListener =
            new CaptioningManager.CaptioningChangeListener() {
                @Override
                public void onEnabledChanged(boolean enabled) {
                    listener.onEnabledChanged(enabled);
                }

                @Override
                public void onUserStyleChanged(@NonNull CaptioningManager.CaptionStyle userStyle) {
                    // Converted here so listeners only ever see CaptionStyleCompat; on Lollipop
                    // and later, values the user left unset are filled from DEFAULT.
                    listener.onUserStyleChanged(CaptionStyleCompat.createFromCaptionStyle(userStyle));
                }

                @Override
                public void onLocaleChanged(Locale locale) {
                    listener.onLocaleChanged(locale);
                }

                @Override
                public void onFontScaleChanged(float fontScale) {
                    listener.onFontScaleChanged(fontScale);
                }
            };

    public SystemCaptioningSupport(@NonNull Context context, @NonNull Listener listener) {
        this.captioningManager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        this.listener = listener;
        // Starts following the settings at once, so the listener gets changes without a separate
        // onResume call after construction.
        onResume();
    }

    public boolean isEnabled() {
        return captioningManager != null && captioningManager.isEnabled();
    }

    public float getFontScale() {
        // Without a manager the scale is 1f, which leaves caption text at its normal size.
        return captioningManager != null ? captioningManager.getFontScale() : 1f;
    }

    @NonNull
    public CaptionStyleCompat getUserStyle() {
        return captioningManager != null
                ? CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle())
                : CaptionStyleCompat.DEFAULT;
    }

    /**
     * Starts (again) following the system settings.
     */
    public void onResume() {
        // The flag makes repeated onResume calls harmless; a missing manager leaves the flag
        // false, so destroy later does nothing.
        if (!registered && captioningManager != null) {
            captioningManager.addCaptioningChangeListener(changeListener);
            registered = true;
        }
    }

    /**
     * Stops following the system settings; onResume starts again.
     */
    public void destroy() {
        // Removal happens only when registered is true, which also means captioningManager was
        // non-null when the listener was added.
        if (registered) {
            captioningManager.removeCaptioningChangeListener(changeListener);
            registered = false;
        }
    }
}
