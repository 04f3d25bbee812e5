/*
 * Immutable offset and limit pair, both fixed at construction and never range-checked.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter;

import kotlin.jvm.JvmField;

public final class PageInfo {

        @JvmField
        public final int offset;
        @JvmField
        public final int limit;

        public PageInfo(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }

}
