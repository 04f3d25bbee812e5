/*
 * Bundles the configuration an image picker reads: an image loader, a selection tracker, an event
 * listener and a Style that holds the grid layout manager and the resource ids used to draw
 * selected items. Settings are made only through Builder. Callers chain setter calls, and then
 * build() passes the builder to the private constructor. That constructor copies the plain values
 * and hands the builder to Style, which resolves the defaults. After building, every field has
 * only a getter. The MultiSelector held here is the same instance the builder had, not a copy.
 */
package com.yahoo.mobile.client.android.libs.auction.ui.photopicker;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.ecauction.base.imageloader.IImageLoader;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.libs.auction.ui.SquareGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AucImagePickerSettings {

    private Style mStyle;
    private IImageLoader mImageLoader;
    private MultiSelector mMultiSelector;
    private AucImagePickerAdapter.EventListener mImagePickerEventListener;

    public IImageLoader getImageLoader() {
        return mImageLoader;
    }

    public AucImagePickerAdapter.EventListener getImagePickerEventListener() {
        return mImagePickerEventListener;
    }

    public MultiSelector getMultiSelector() {
        return mMultiSelector;
    }

    public Style getStyle() {
        return mStyle;
    }

    /**
     * Style must be built from the same builder so that the layout and drawable defaults are
     * resolved from its final values.
     */
    private AucImagePickerSettings(final Builder builder) {
        mStyle = new Style(builder);
        mImageLoader = builder.imageLoader;
        mMultiSelector = builder.selector;
        mImagePickerEventListener = builder.imagePickerEventListener;
    }

    /**
     * Resolved look of the picker; every field is final and fixed once in the constructor.
     */
    public static class Style {

        @IntDef({SELECTOR_STYLE_NUMBER, SELECTOR_STYLE_TICK})
        @Retention(RetentionPolicy.RUNTIME)
        public @interface SelectorStyle {}

        public final static int SELECTOR_STYLE_NUMBER = 0;
        public final static int SELECTOR_STYLE_TICK = 1;

        private final RecyclerView.LayoutManager mLayoutManager;
        @SelectorStyle
        private final int mSelectedStyle;
        @DrawableRes
        private final int mSelectedForegroundDrawableId;
        @DrawableRes
        private final int mSelectedNumberBg;
        @ColorRes
        private final int mSelectedNumberTextColor;
        @DrawableRes
        private final int mSelectedTickDrawableId;

        public RecyclerView.LayoutManager getLayoutManager() {
            return mLayoutManager;
        }

        public int getSelectedForegroundDrawableId() {
            return mSelectedForegroundDrawableId;
        }

        public int getSelectedNumberBg() {
            return mSelectedNumberBg;
        }

        public int getSelectedNumberTextColor() {
            return mSelectedNumberTextColor;
        }

        public int getSelectedStyle() {
            return mSelectedStyle;
        }

        public int getSelectedTickDrawableId() {
            return mSelectedTickDrawableId;
        }

        private Style(final Builder builder) {
            // With no layout manager set, the picker gets a square grid of 3 columns that scrolls
            // vertically and is not reversed; in this file the builder's context is used only
            // here.
            if (builder.layoutManager == null) {
                mLayoutManager = new SquareGridLayoutManager(builder.context, 3, OrientationHelper.VERTICAL, false);
            } else {
                mLayoutManager = builder.layoutManager;
            }

            mSelectedStyle = builder.selectedItemStyle;
            mSelectedNumberBg = builder.selectedNumberBgId;
            mSelectedNumberTextColor = builder.selectedNumberTextColorId;
            // An id above zero counts as the caller's own drawable, while the builder default of
            // -1, or 0, falls back to a default picked by style. For example,
            // setItemSelectorStyle(SELECTOR_STYLE_TICK) with no foreground set gives -1, which
            // fails the test, so the tick-style default is used.
            if (builder.selectedForegroundDrawableId > 0) {
                mSelectedForegroundDrawableId = builder.selectedForegroundDrawableId;
            } else {
                mSelectedForegroundDrawableId = mSelectedStyle == SELECTOR_STYLE_NUMBER
                                                ? R.drawable.auc_ui_photo_picker_default_number_style_foreground
                                                : R.drawable.auc_ui_photo_picker_default_tick_style_foreground;
            }
            // Passed through unchanged, so it stays -1 unless a caller sets it; unlike the
            // foreground, this id has no fallback.
            mSelectedTickDrawableId = builder.selectedTickDrawableId;
        }
    }

    /**
     * Collects settings; each setter stores its value and returns this for chaining, and any field
     * left unset keeps the default shown below.
     */
    public static final class Builder {

        private final Context context;
        @Style.SelectorStyle
        private int selectedItemStyle = Style.SELECTOR_STYLE_NUMBER;
        private IImageLoader imageLoader;
        private RecyclerView.LayoutManager layoutManager;
        @DrawableRes
        private int selectedForegroundDrawableId = -1;
        @DrawableRes
        private int selectedNumberBgId= R.drawable.auc_ui_photo_picker_default_number_badge_background;
        @ColorRes
        private int selectedNumberTextColorId = android.R.color.white;
        @DrawableRes
        private int selectedTickDrawableId = -1;
        /**
         * Each builder makes its own selector that allows up to 6 items, unless setSelector
         * replaces it.
         */
        private MultiSelector selector = new MultiSelector(6);
        private AucImagePickerAdapter.EventListener imagePickerEventListener;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * Can be called more than once; each call makes a new settings object, a new Style and, if
         * none was set, a new default layout manager, but all results share the same selector,
         * loader and listener.
         */
        public AucImagePickerSettings build() {
            return new AucImagePickerSettings(this);
        }

        public Builder setImageLoader(final IImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setImagePickerEventListener(final AucImagePickerAdapter.EventListener imagePickerEventListener) {
            this.imagePickerEventListener = imagePickerEventListener;
            return this;
        }

        public Builder setItemSelectorStyle(@Style.SelectorStyle final int selectorStyle) {
            this.selectedItemStyle = selectorStyle;
            return this;
        }

        public Builder setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setSelectedForegroundDrawableId(@DrawableRes final int drawableId) {
            this.selectedForegroundDrawableId = drawableId;
            return this;
        }

        public Builder setSelectedNumberBgId(@DrawableRes final int drawableId) {
            this.selectedNumberBgId = drawableId;
            return this;
        }

        public Builder setSelectedNumberTextColorId(@ColorRes final int colorId) {
            this.selectedNumberTextColorId = colorId;
            return this;
        }

        public Builder setSelectedTickDrawableId(@DrawableRes final int drawableId) {
            this.selectedTickDrawableId = drawableId;
            return this;
        }

        public Builder setSelector(final MultiSelector selector) {
            this.selector = selector;
            return this;
        }
    }
}
