/*
 * Mutable holder for product selections: integer spec, gift, selected-gift and variant lists,
 * string addon and bundle addon lists, and an integer-to-integer gift spec map. Every field is
 * public and also has a getter and setter that read or assign the same reference, so both paths
 * share one state and nothing is copied.
 */
package com.yahoo.mobile.client.android.ecshopping.deputy;

import java.util.HashMap;
import java.util.List;

public class AddProductInfo {

    /**
     * All fields start null until set, so readers must handle a missing list.
     */
    public List<Integer> specList;
    public List<String> addonList;
    public List<String> bundleAddonList;
    public List<Integer> giftList;
    public List<Integer> selectedGiftList;
    public List<Integer> variantsList;
    /**
     * Declared as HashMap rather than Map, so setGiftSpecMap accepts only HashMap instances.
     */
    public HashMap<Integer, Integer> giftSpecMap;

    public List<Integer> getSpecList() {
        return specList;
    }

    public List<String> getAddonList() {
        return addonList;
    }

    public List<String> getBundleAddonList() {
        return bundleAddonList;
    }

    public List<Integer> getGiftList() {
        return giftList;
    }

    public HashMap<Integer, Integer> getGiftSpecMap() {
        return giftSpecMap;
    }

    public List<Integer> getSelectedGiftList() {
        return selectedGiftList;
    }

    public List<Integer> getVariantsList() {
        return variantsList;
    }

    public void setAddonList(List<String> addonList) {
        this.addonList = addonList;
    }

    public void setBundleAddonList(List<String> bundleAddonList) {
        this.bundleAddonList = bundleAddonList;
    }

    public void setGiftList(List<Integer> giftList) {
        this.giftList = giftList;
    }

    public void setGiftSpecMap(HashMap<Integer, Integer> giftSpecMap) {
        this.giftSpecMap = giftSpecMap;
    }

    public void setSelectedGiftList(List<Integer> selectedGiftList) {
        this.selectedGiftList = selectedGiftList;
    }

    public void setSpecList(List<Integer> specList) {
        this.specList = specList;
    }

    public void setVariantsList(List<Integer> variantsList) {
        this.variantsList = variantsList;
    }
}
