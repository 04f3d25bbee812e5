/*
 * Holds a product's images, each with small and large URLs, a name and a nullable main-image flag.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Images {
    /**
     * The list is null when absent; nothing here marks a single main image, so callers scan the
     * flags.
     */
    @Nullable
    private List<Image> image;

    @Nullable
    public final List<Image> getImage() {
        return image;
    }

    public static final class Image {
        /**
         * A boxed Boolean keeps three states: true, false and null when the flag is missing.
         */
        @Nullable
        private Boolean isMainImage;

        @Nullable
        private String largeImageUrl;

        @Nullable
        private String name;

        @Nullable
        private String smallImageUrl;

        @Nullable
        public final String getLargeImageUrl() {
            return largeImageUrl;
        }

        @Nullable
        public final String getName() {
            return name;
        }

        @Nullable
        public final String getSmallImageUrl() {
            return smallImageUrl;
        }

        /**
         * Using this directly in an if statement unboxes it, which throws a NullPointerException
         * when the flag is null.
         */
        @Nullable
        public final Boolean isMainImage() {
            return isMainImage;
        }
    }
}
