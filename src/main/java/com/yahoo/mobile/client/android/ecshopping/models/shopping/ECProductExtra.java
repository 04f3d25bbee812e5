/*
 * Gson model of the extra data attached to a product: status codes, delivery and pickup options,
 * spec, gift and add-on groups, bundle add-ons, installments and promotions. The attach-item, rule
 * and spec classes also have constructors that read their values by hand from a JsonElement, with
 * defaults for missing keys. getAddonList is the main path out. It takes the available add-ons and
 * regroups them under group headers when the product is the PC DIY type. It then appends bundle
 * add-ons converted into the same sub-product form, so one list holds both kinds.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ECProductExtra extends GsonDataModel {

    public static enum SubProductType {
        SPEC,
        GIFT,
        SELECTED_GIFT,
        ADDON,
        VARIANTS
    }

    public List<Integer> available_payment_location;

    public List<Integer> available_pickup_location;

    public boolean is_hidden;

    /**
     * Status codes that ECProductDetails compares against ProductStatus values; the list can hold
     * several codes at once.
     */
    public List<Integer> status;

    public int redmfdbckrate;
    @SerializedName("quantity_sold")
    public int quantity_sold;
    public List<String> trading_terms;
    public List<PurchaseTerm> purchase_terms;

    public boolean is_installation_required;
    public int order_type;
    public int delivery_type;
    public List<Integer> available_inst0_type;
    public int type;
    public long delivery_info;
    public boolean has_addon;
    public Addon addonList;
    public Gift giftList;
    public List<ECProductBundleAddOn> productBundleAddOns;
    public List<VideoGateway> videoGatewayItems;
    public List<String> youtubeIdList;

    public Spec spec;
    public Integer spec_id;
    public VariantType spec_type;
    public Rule rule;
    public List<InstallmentItem> installment;
    public int catitem_id;
    public Gift selectedGiftList;
    public int product_count;
    public int promotionPrice;
    public String promotionTip;
    public int promo_type;
    /**
     * promotion lists
     */
    public List<ProductPromotion> promotionList;
    public boolean is_recycled;
    public boolean is_bigappliance;
    public List<SpecialTag> special_tags;
    public int discount;
    public String subtitle;

    /**
     * Shared base for add-on, gift and spec groups: max and min default to 0. subProduct stays
     * null under the no-argument constructor but is always a list, possibly empty, under the
     * JsonElement one.
     */
    public static class BaseAttachItem extends GsonDataModel {

        public int max = 0;
        public int min = 0;
        public List<ECSubProductDetails> subProduct;

        public BaseAttachItem() {
        }

        /**
         * Returns a new list of the entries flagged available, empty when subProduct is null or
         * empty; the stored list is left unchanged.
         */
        public List<ECSubProductDetails> getAvailableList() {
            List<ECSubProductDetails> availableList = new ArrayList<>();

            if (ArrayUtils.isNotEmpty(subProduct)) {
                for (ECSubProductDetails subProduct : subProduct) {
                    if (subProduct.isAvailable) {
                        availableList.add(subProduct);
                    }
                }
            }

            return availableList;
        }

        /**
         * Anything but a JSON object leaves max and min at 0 and subProduct empty; a subProduct
         * key that is absent or not an array likewise leaves the list empty.
         */
        public BaseAttachItem(JsonElement element) {
            subProduct = new ArrayList<>();
            if (element != null && element.isJsonObject()) {
                JsonObject jObject = element.getAsJsonObject();

                if (jObject.has("max")) {
                    max = jObject.get("max").getAsJsonPrimitive().getAsInt();
                }
                if (jObject.has("min")) {
                    min = jObject.get("min").getAsJsonPrimitive().getAsInt();
                }

                if (jObject.get("subProduct") != null && jObject.get("subProduct").isJsonArray()) {
                    JsonArray array = jObject.get("subProduct").getAsJsonArray();
                    if (array != null) {
                        Type listType = new TypeToken<List<ECSubProductDetails>>() {
                        }.getType();
                        subProduct.addAll((List<ECSubProductDetails>) gson.fromJson(array,
                                                                                    listType));
                    }
                }
            }
        }
    }

    public static class Addon extends BaseAttachItem {

        public Addon(JsonElement element) {
            super(element);
        }

    }

    public static class Gift extends BaseAttachItem {

        public Gift() {
        }

        public Gift(JsonElement element) {
            super(element);
        }

    }

    /**
     * Missing keys, or an element that is not an object, leave type, amountLimit and price at 0
     * and isAccumulated false.
     */
    public static class Rule extends GsonDataModel {

        public int type;
        public int amountLimit;
        public int price;
        public boolean isAccumulated;

        public Rule(JsonElement element) {
            if (element != null && element.isJsonObject()) {
                JsonObject jObject = element.getAsJsonObject();

                type =
                        jObject.has("type") ? jObject.get("type").getAsJsonPrimitive().getAsInt() :
                        0;
                amountLimit = jObject.has("amountLimit") ? jObject.get("amountLimit")
                        .getAsJsonPrimitive().getAsInt() : 0;
                price =
                        jObject.has("price") ? jObject.get("price").getAsJsonPrimitive().getAsInt
                                () : 0;
                isAccumulated = jObject.has("isAccumulated") && jObject.get("isAccumulated")
                        .getAsJsonPrimitive().getAsBoolean();
            }
        }
    }

    public boolean isESD() {
        return available_pickup_location != null && available_pickup_location.contains(3);
    }

    public static class Spec extends BaseAttachItem {

        public static final int SPEC_LEVEL_1 = 0;
        public static final int SPEC_LEVEL_2 = 1;

        public String title;

        public Spec() {

        }

        /**
         * Runs the base parsing first, then sets title, falling back to an empty string when title
         * is absent or not a primitive; the no-argument constructor leaves title null.
         */
        public Spec(JsonElement element) {
            super(element);
            if (element != null && element.isJsonObject()) {
                JsonObject jObject = element.getAsJsonObject();

                title = jObject.get("title") != null && jObject.get("title").isJsonPrimitive()
                        ? jObject
                        .get("title")
                        .getAsJsonPrimitive().getAsString() : "";
            }
        }

    }

    public static class TradingTerm extends GsonDataModel {

        /**
         * Returns null for a null or non-array element and an empty list for an empty array;
         * otherwise it returns each element's string value in order.
         */
        public static List<String> parseList(JsonElement element) {
            List<String> tradingTerms = null;
            if (element == null) {
                return null;
            }
            if (element.isJsonArray()) {
                tradingTerms = new ArrayList<String>();
                JsonArray tradingTermsArray = element.getAsJsonArray();
                if (tradingTermsArray.size() == 0) {
                    return tradingTerms;
                }
                for (final JsonElement tradingTermsVal : tradingTermsArray) {
                    tradingTerms.add(tradingTermsVal.getAsJsonPrimitive().getAsString());
                }
            }

            return tradingTerms;
        }
    }

    /**
     * Turns each bundle add-on with a purchase-limit list and a non-zero limit into a sub-product
     * marked available and bundle, so the add-on list can show both kinds alike. The price string
     * is parsed as an integer, so "1290" becomes 1290. The bundle's images, or none, are wrapped
     * into a single ECImages.Image.
     */
    private List<ECSubProductDetails> getAvailableBundleAddOns() {
        List<ECSubProductDetails> availableBundleList = new ArrayList<>();

        if (ArrayUtils.isNotEmpty(this.productBundleAddOns)) {
            for (ECProductBundleAddOn bundleAddOn : this.productBundleAddOns) {
                if (bundleAddOn.purchaseLimits != null && bundleAddOn.getPurchaseLimit() != 0) {
                    ECSubProductDetails details = new ECSubProductDetails();
                    details.id = bundleAddOn.id;
                    details.title = bundleAddOn.title;
                    details.price = Integer.parseInt(bundleAddOn.currentPrice);
                    details.rating = bundleAddOn.rating;
                    details.purchaseLimit = bundleAddOn.getPurchaseLimit();
                    details.isAvailable = true;
                    details.isBundle = true;
                    List<ImageDimens> imageDims = new ArrayList<>();
                    if ((ArrayUtils.isNotEmpty(bundleAddOn.images))) {
                        imageDims.addAll(bundleAddOn.images);
                    }
                    ECImages.Image image = new ECImages.Image(imageDims);
                    List<ECImages.Image> images = new ArrayList<>();
                    images.add(image);
                    details.images = new ECImages(images);
                    availableBundleList.add(details);
                }
            }
        }

        return availableBundleList;
    }

    /**
     * Never returns null: regular available add-ons come first, converted for PC DIY products, and
     * bundle add-ons follow. With no addonList the bundle add-ons are skipped too and the result
     * is empty.
     */
    public List<ECSubProductDetails> getAddonList() {
        List<ECSubProductDetails> addonList = new ArrayList<>();

        if (this.addonList == null) {
            return addonList;
        }

        List<ECSubProductDetails> productDetails = this.addonList.getAvailableList();
        if (ArrayUtils.isNotEmpty(productDetails)) {
            // getAvailableList gives a fresh list, so the in-place regrouping done by
            // convertPCDIYAddon does not touch addonList.subProduct.
            addonList.addAll(isPCDIY() ? convertPCDIYAddon(productDetails) : productDetails);
        }

        addonList.addAll(getAvailableBundleAddOns());

        return addonList;
    }

    /**
     * A type value of 1 marks the PC DIY layout that convertPCDIYAddon regroups.
     */
    public boolean isPCDIY() {
        return this.type == 1;
    }

    /**
     * 配對PC DIY的群組
     *
     * @param addonList before
     * @return after
     */
    private List<ECSubProductDetails> convertPCDIYAddon(List<ECSubProductDetails> addonList) {
        // Only PRODUCT items are kept, grouped by groupId, each group led by a GROUP_HEADER item
        // titled from its first item. The passed list is cleared, refilled and returned as the
        // same object: A in group 2, B in group 1 and C in group 2 become header 2, A, C, header
        // 1, B. An empty input returns null.
        if (ArrayUtils.isEmpty(addonList)) {
            return null;
        }

        // LinkedHashMap keeps groups in the order their first item appeared; a null groupId forms
        // a group of its own.
        LinkedHashMap<Integer, List<ECSubProductDetails>> detailsMap = new LinkedHashMap<>();
        for (ECSubProductDetails subProductDetails : addonList) {
            if (subProductDetails.listItemType == ECSubProductDetails.ListItemType.PRODUCT) {
                Integer groupId = subProductDetails.groupId;
                List<ECSubProductDetails> detailsList = detailsMap.get(groupId);
                if (null == detailsList) {
                    detailsList = new ArrayList<>();
                    detailsMap.put(groupId, detailsList);
                }
                detailsList.add(subProductDetails);
            }
        }

        // Clearing here is possible because every kept item is already held in the map's lists.
        addonList.clear();

        for (Integer groupId : detailsMap.keySet()) {
            List<ECSubProductDetails> detailsList = detailsMap.get(groupId);
            if (detailsList != null && detailsList.size() > 0) {
                String groupTitle = detailsList.get(0).groupTitle;
                addonList.add(new ECSubProductDetails(groupTitle, ECSubProductDetails.ListItemType.GROUP_HEADER));
                addonList.addAll(detailsList);
            }
        }

        return addonList;
    }

}
