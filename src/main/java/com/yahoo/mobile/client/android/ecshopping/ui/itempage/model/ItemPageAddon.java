/*
 * Models the add-on choices of an item page. addons holds every offered add-on product.
 * addSelected turns chosen ids into a Select, splitting them into plain and bundle ids by looking
 * up each id's isBundle flag in addons. hasSelected and the Select accessors then read that
 * selection back, with plain ids listed before bundle ids.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemPageAddon {
    public String name;
    public String productId;
    public String storeId = "";
    public String supplierId;
    public boolean isPCDIY;

    public List<ItemPageAddonProduct> addons;
    public Select selectedAddons;

    /**
     * Linear scan comparing with String.valueOf, so a null id becomes "null". An id not present in
     * addons counts as non-bundle. addons must be non-null here.
     */
    private boolean isBundle(String productId) {
        for (ItemPageAddonProduct addon : addons) {
            if (String.valueOf(productId).equals(addon.id)) {
                return addon.isBundle;
            }
        }
        return false;
    }

    /**
     * Reuses an existing Select by clearing both id lists, so its totalPrice survives across
     * calls. Example: ids [a, b] where only b is a bundle give addons [a] and bundleAddons [b].
     */
    public void addSelected(List<String> addonIds) {
        if (selectedAddons == null) {
            selectedAddons = new Select();
        } else {
            selectedAddons.clear();
        }

        for (String addonId : addonIds) {
            selectedAddons.addId(addonId, isBundle(addonId));
        }
    }

    public boolean hasSelected() {
        return selectedAddons != null
                && (ArrayUtils.isNotEmpty(selectedAddons.addons)
                || ArrayUtils.isNotEmpty(selectedAddons.bundleAddons));
    }

    public static class Select {

        public List<String> addons = new ArrayList<>();
        public List<String> bundleAddons = new ArrayList<>();
        public int totalPrice;

        /**
         * Duplicates are dropped within each list, so adding the same plain id twice keeps one
         * entry.
         */
        public void addId(String id, boolean isBundle) {
            if (!isBundle && !addons.contains(id)) {
                addons.add(id);
            } else if (isBundle && !bundleAddons.contains(id)) {
                bundleAddons.add(id);
            }
        }

        public void clear() {
            addons.clear();
            bundleAddons.clear();
        }

        public List<String> getAddons() {
            List<String> ids = new ArrayList<>(addons);
            ids.addAll(bundleAddons);
            return ids;
        }

        public int size() {
            return ArrayUtils.getLengthSafe(addons) + ArrayUtils.getLengthSafe(bundleAddons);
        }
    }
}
