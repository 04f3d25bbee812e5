/*
 * Holds an image list in which each entry carries small and large URLs, a main-image flag and a
 * name. Every field is public through JvmField except name, which goes through its getter and
 * setter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class ESImages {

    @JvmField
    @Nullable
    public List<ESImage> image;

    public static final class ESImage {

        @JvmField
        @Nullable
        public String smallImageUrl;

        @JvmField
        @Nullable
        public String largeImageUrl;

        /**
         * Defaults to false when the key is absent.
         */
        @JvmField
        public boolean isMainImage;

        @Nullable
        private String name;

        @Nullable
        public final String getName() {
            return this.name;
        }

        public final void setName(@Nullable String value) {
            this.name = value;
        }
    }

}
