/*
 * Wraps an optional MNCSearchConditionData and forwards keyword reads and writes to it, while
 * taking its hint text from a string resource. clone builds a new instance and clones the wrapped
 * data into it, and cloneData simply delegates to clone.
 */
package com.yahoo.mobile.client.android.ecshopping.search;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData;
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CouponApplyItemConditionData extends MNCConditionData implements Cloneable {

    @JvmField
    @Nullable
    public MNCSearchConditionData searchConditionData;

    @NotNull
    @Override
    public MNCConditionData clone() {
        CouponApplyItemConditionData instance = new CouponApplyItemConditionData();
        // A null wrapped object stays null in the copy instead of failing.
        instance.searchConditionData = (this.searchConditionData != null)
                ? this.searchConditionData.clone()
                : null;
        return instance;
    }

    @NotNull
    @Override
    public MNCConditionData cloneData() {
        return clone();
    }

    @NotNull
    @Override
    public String getHintText() {
        return ResourceResolverKt.string(R.string.shp_coupon_apply_item_hint_text);
    }

    @Nullable
    @Override
    public String getKeyword() {
        String keyword = searchConditionData != null ? searchConditionData.getKeyword() : null;
        // A missing wrapper and a null keyword both become the empty string, so callers never get
        // null despite the nullable annotation.
        return (keyword == null) ? "" : keyword;
    }

    @Override
    public void setKeyword(@Nullable String keyword) {
        // With no wrapped data the keyword is dropped, so getKeyword keeps returning the empty
        // string afterwards.
        if (searchConditionData != null) {
            searchConditionData.setKeyword(keyword);
        }
    }
}
