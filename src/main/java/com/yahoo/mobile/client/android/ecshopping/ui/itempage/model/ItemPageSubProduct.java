/*
 * Holds one part of a combo pack, with its own gifts, spec and quantity;
 * ItemPageProduct.getAvailableGifts asks each part which gifts it can offer.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

public class ItemPageSubProduct {
    public String id;
    public ItemPageGift optionalGift;
    public ItemPageGift gift;
    public ItemPageSpec spec;
    public String title;
    public int quantity;
    public String imageUrl;

    /**
     * True when some gift variant is available with a purchase limit above zero, the same rule
     * ItemPageProduct uses for its own gifts.
     */
    public boolean hasAvailableGift() {
        if (!hasGift()) {
            return false;
        }
        for (ItemPageVariant variant : gift.gifts) {
            if (variant.isAvailable && variant.purchaseLimit > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule to optionalGift.
     */
    public boolean hasAvailableOptionalGift() {
        if (!hasOptionalGift()) {
            return false;
        }
        for (ItemPageVariant variant : optionalGift.gifts) {
            if (variant.isAvailable && variant.purchaseLimit > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at the top-level spec variants, not at nested sub-specs.
     */
    public boolean hasImageSpec() {
        if (hasSpec()) {
            for (ItemPageVariant variant : spec.specs) {
                if (variant.hasImage()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasGift() {
        return gift != null && ArrayUtils.isNotEmpty(gift.gifts);
    }

    private boolean hasOptionalGift() {
        return optionalGift != null && ArrayUtils.isNotEmpty(optionalGift.gifts);
    }

    public boolean hasSpec() {
        return spec != null && ArrayUtils.isNotEmpty(spec.specs);
    }
}
