/*
 * Gson request model built from item lines, a delivery type and applied promotions. itemLines is
 * final and starts as an empty list, so callers add to it rather than replace it. deliveryType and
 * appliedPromotions may stay null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PromotionTrialRequest extends GsonDataModel {

    @JvmField
    @NotNull
    public final List<TrialItemLineRequest> itemLines = new ArrayList<>();

    @JvmField
    @Nullable
    public DeliveryType deliveryType;

    @JvmField
    @Nullable
    public List<AppliedPromotionRequest> appliedPromotions;
    
}
