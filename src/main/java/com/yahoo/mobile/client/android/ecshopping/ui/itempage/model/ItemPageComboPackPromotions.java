/*
 * Holder for combo pack promotions; the list reference is final and starts empty, and callers add
 * entries to it directly.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class ItemPageComboPackPromotions {

    @JvmField @NotNull public final List<ItemPageComboPackPromotion> promotions = new ArrayList<>();
}
