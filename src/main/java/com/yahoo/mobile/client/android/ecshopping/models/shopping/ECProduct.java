/*
 * Models a shopping product read from JSON through GsonDataModel.parse, with a hand-written
 * converter for the nested "extra" object. Callers query derived views of the parsed data: spec
 * option availability built by createSpecMap and read back through getSpecSet, gift availability
 * and default sub-spec choices, HTML-formatted purchase and trading terms, and an image URL chosen
 * by width. getSpecSet returns null until createSpecMap has run. The product name and both term
 * texts are cached on first build and are only assigned inside their getters, so later edits to
 * title or extra are not reflected once a cache is filled.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ImagesConverter;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShippingConverter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Instances are normally built by parseProduct; the public no-arg constructor leaves every field
 * at its default, so extra, images and shippings start null and every helper below treats a null
 * extra as "no data".
 */
public class ECProduct extends GsonDataModel {

    public static final String TAG = "ECProduct";

    /**
     * These keys name JSON members for both ExtraConverter.deserialize and serialize, so renaming
     * one changes the wire name in both directions and breaks reading data written under the old
     * name.
     */
    private static final String KEY_EXTRA_SPEC = "spec";
    private static final String KEY_EXTRA_SPECIAL_TAGS = "special_tags";
    private static final String KEY_EXTRA_TRADINGTERM = "trading_terms";
    private static final String KEY_EXTRA_PURCHASETERM = "purchase_terms";
    private static final String KEY_EXTRA_INSTALLMENT = "installment";
    private static final String KEY_EXTRA_GIFTLIST = "giftList";
    private static final String KEY_EXTRA_SELECTED_GIFTLIST = "selectedGiftList";
    private static final String KEY_EXTRA_ADDONLIST = "addonList";
    private static final String KEY_EXTRA_BUNDLE_ADD_ON = "productBundleAddOns";
    private static final String KEY_EXTRA_STATUS = "status";
    private static final String KEY_EXTRA_DELIVERY_TYPE = "delivery_type";
    private static final String KEY_EXTRA_DELIVERY_INFO = "delivery_info";
    private static final String KEY_EXTRA_PROMOTION = "promotion";
    private static final String KEY_EXTRA_PROMOTION_TAG = "promotionalItem";
    private static final String KEY_EXTRA_PROMOTION_PRICE = "promotionPrice";
    private static final String KEY_EXTRA_PROMOTION_TIP = "promotionTip";
    private static final String KEY_EXTRA_VIDEO_GATEWAY = "videoGatewayMap";
    private static final String KEY_EXTRA_YOUTUBE_ID = "youtubeIDs";

    private static final String KEY_EXTRA_RULE = "rule";
    private static final String KEY_EXTRA_PRODUCT_COUNT = "product_count";
    private static final String KEY_EXTRA_SUBTITLE = "subtitle";

    private static final String KEY_EXTRA_AVAILABLE_PICKUP_LOCATION = "available_pickup_location";

    /**
     * Measured in seconds (7 * 86400 = 604800) because isNew compares it against epoch seconds,
     * not milliseconds.
     */
    private static final long NEW_TIME_LIMIT = 7 * 24 * 60 * 60; // 7day * 24hr * 60min * 60sec

    public String id;

    public String title;

    public String description;

    public String shortDesc;

    /**
     * Epoch seconds; isNew subtracts it from System.currentTimeMillis() / 1000, so a millisecond
     * value here would always look like a future start.
     */
    public long startTime;

    public long endTime;

    public int marketPrice;

    public int currentPrice;

    //Note: Category may be null
    public List<ECCategory> category;


    /**
     * The alternate name lets input use either "image" or "images"; Gson always writes the primary
     * name "images".
     */
    @SerializedName(value = "images", alternate = "image")
    @JsonAdapter(ImagesConverter.class)
    public ECImages images;

    /**
     * Accepts "shipping" or "shippings" on input and writes "shippings"; ShippingConverter turns
     * the JSON into the list that hasShipment and isFastDelivery read.
     */
    @SerializedName(value = "shippings", alternate = "shipping")
    @JsonAdapter(ShippingConverter.class)
    public List<Shipping> shippings;

    /**
     * Filled by ExtraConverter; if anything in that hand parser throws, the whole extra becomes
     * null rather than partly filled.
     */
    @JsonAdapter(ExtraConverter.class)
    public ECProductExtra extra;

    @Expose(deserialize = false, serialize = false)
    private boolean isSpecParsed = false;

    /**
     * Maps an option title to the titles in the other spec level it can combine with; for
     * single-level specs an available option maps to null, so containsKey, not the value, signals
     * availability.
     */
    @Expose(deserialize = false, serialize = false)
    private HashMap<String, List<String>> specMap;

    /**
     * Insertion-ordered titles of the spec levels: the top-level title first, then each distinct
     * nested title as it is met.
     */
    private LinkedHashSet<String> specTitleSet;

    /**
     * Top-level options in first-seen order, deduplicated by title through addSpecSet.
     */
    private List<ECSubProductDetails> firstSpecSet;

    /**
     * Nested options gathered across all top-level options, deduplicated by title, so an option
     * appearing under several parents is stored once.
     */
    private List<ECSubProductDetails> secondSpecSet;

    private String preselectedSpecId;

    /**
     * Cached HTML without the final "<br />"; getPurchaseTerm appends that tail on every call
     * before decoding.
     */
    private String htmlPurchaseTerm;

    /**
     * Cached bulleted text built once by getTradingTerm and returned as the same instance
     * afterwards.
     */
    private CharSequence htmlTradingTerm;

    /**
     * Returns null instead of throwing on any parse failure, after printing the stack trace, so
     * callers must null-check the result.
     */
    public static ECProduct parseProduct (String jsonStr) {
        ECProduct product = null;

        try {
            product = GsonDataModel.parse(jsonStr, ECProduct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return product;
    }

    public ECProduct () {
    }

    /**
     * The window is inclusive at both ends: with now = 1,000,000 s, a startTime of 395,200
     * (exactly 604,800 s earlier) is new, 395,199 is not, and any startTime later than now gives a
     * negative difference and is not new.
     */
    public boolean isNew() {
        long nowTime = System.currentTimeMillis() / 1000;

        if ((nowTime - startTime) >= 0
                && (nowTime - startTime) <= NEW_TIME_LIMIT) {
            return true;
        }

        return false;
    }

    /**
     * Only the image list is checked, not its dimension entries; getSuitableImageUrl relies on
     * this before reading the first element.
     */
    public boolean hasImages() {
        return (images != null && images.getImage() != null && images.getImage().size() > 0);
    }

    /**
     * @return <p>true if the spec type is TEXT, IMAGE or IMAGE_TEXT.</p>
     * <p>For other spec types, true only if spec is not null and spec.subProduct is not empty.</p>
     * <p>false if extra is null or the spec type is null.</p>
     */
    public boolean hasSpec() {
        if (extra != null && extra.spec_type != null) {
            switch (extra.spec_type) {
                case TEXT:
                case IMAGE:
                case IMAGE_TEXT:
                    return true;
                // NONE and any other VariantType fall through to a content check, so such products
                // count as having a spec only when the spec has at least one sub-product.
                case NONE:
                default:
                    return extra.spec != null && ArrayUtils.isNotEmpty(extra.spec.subProduct);
            }
        }

        return false;
    }

    //Note: plain-text product name decoded from the HTML title
    public String getName() {
        // The result is cached after the first non-null title; while title is null nothing is
        // cached and each call returns null.
        if (htmlProductName == null && title != null) {
            htmlProductName = ShpStringUtils.fromHtml(title).toString();
        }
        return htmlProductName;
    }

    public boolean isQTA(){
        // extra.type comes from "type", "gd_type" or "productType", tried in that order by
        // ExtraConverter; a missing extra yields false, not an exception.
        return extra != null && extra.type == 5;
    }

    public boolean isNSM(){
        return extra != null && extra.type == 2;
    }

    public boolean hasShipment() {
        return ArrayUtils.isNotEmpty(shippings);
    }

    public boolean isFastDelivery() {
        // Uses List.contains, so it matches however Shipping defines equality for the FAST
        // constant and is false when shippings is null.
        return shippings != null && shippings.contains(Shipping.FAST);
    }

    /**
     * Deduplicates by title with a linear scan, so every stored entry must have a non-null title;
     * a null target list is silently ignored.
     */
    private void addSpecSet (List<ECSubProductDetails> specSet, ECSubProductDetails spec) {
        if (specSet != null) {
            boolean isContain = false;
            for (ECSubProductDetails s : specSet) {
                if (s.title.equals(spec.title)) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                specSet.add(spec);
            }
        }
    }

    /**
     * Walks the top-level spec options and, when an option has nested options, records
     * availability pairs in both directions in one map. Example: Red (available) holds S
     * (available) and M (unavailable); Blue (unavailable) holds S. The result is {Red:[S],
     * S:[Red], Blue:[S]}, with firstSpecSet [Red, Blue] and secondSpecSet [S, M]. Both levels
     * share the map, so a top-level title equal to a nested title merges their lists.
     */
    public HashMap<String, List<String>> createSpecMap() {
        // Set even when extra or spec is null, so getSpecSet then returns the still-null lists
        // instead of short-circuiting.
        isSpecParsed = true;

        // A non-null specMap marks a finished build, so repeat calls return the cached map without
        // re-walking; the spec lists are only created here.
        if (specMap == null && extra != null && extra.spec != null) {
            specTitleSet = new LinkedHashSet<>();

            firstSpecSet = new ArrayList<>();
            secondSpecSet = new ArrayList<>();

            specMap =  new HashMap<>();
            for (ECSubProductDetails firstSpecDetails : extra.spec.subProduct) {

                // Re-adding the same top-level title on each pass is harmless because the
                // LinkedHashSet keeps the first position only.
                specTitleSet.add(extra.spec.title);


                if (firstSpecDetails.spec != null && firstSpecDetails.spec.subProduct != null && firstSpecDetails.spec.subProduct.size() > 0) {
                    specTitleSet.add(firstSpecDetails.spec.title);

                    for (ECSubProductDetails secondSpecDetails : firstSpecDetails.spec.subProduct) {
                        List<String> firstSpecTitles = specMap.get(firstSpecDetails.title);
                        // A nested option lists its parent as a partner only when the option
                        // itself is available, regardless of the parent's own flag.
                        if (secondSpecDetails.isAvailable) {
                            if (firstSpecTitles != null && firstSpecTitles.size() > 0) {
                                firstSpecTitles.add(secondSpecDetails.title);
                            } else {
                                firstSpecTitles = new ArrayList<>();
                                firstSpecTitles.add(secondSpecDetails.title);
                                specMap.put(firstSpecDetails.title, firstSpecTitles);
                            }
                        }

                        List<String> secondSpecTitles = specMap.get(secondSpecDetails.title);
                        // The reverse link needs both sides available, so an unavailable parent
                        // never appears in a nested option's list.
                        if (firstSpecDetails.isAvailable && secondSpecDetails.isAvailable) {
                            if (secondSpecTitles != null && secondSpecTitles.size() > 0) {
                                secondSpecTitles.add(firstSpecDetails.title);
                            } else {
                                secondSpecTitles = new ArrayList<>();
                                secondSpecTitles.add(firstSpecDetails.title);
                                specMap.put(secondSpecDetails.title, secondSpecTitles);
                            }
                        }
                        addSpecSet(secondSpecSet, secondSpecDetails);
                    }
                    addSpecSet(firstSpecSet, firstSpecDetails);
                } else {
                    // Single-level case: only available options become keys, each with a null
                    // value, while every option still goes into firstSpecSet for display.
                    if (firstSpecDetails.isAvailable) {
                        specMap.put(firstSpecDetails.title, null);
                    }
                    addSpecSet(firstSpecSet, firstSpecDetails);
                }
            }
        }
        return specMap;
    }

    /**
     * Index 0 gives the top-level options and 1 the nested ones; any other index, or a call before
     * createSpecMap, returns null.
     */
    public List<ECSubProductDetails> getSpecSet (int setIndex) {
        if (isSpecParsed) {
            switch (setIndex) {
                case 0:
                    return firstSpecSet;
                case 1:
                    return secondSpecSet;
            }
        }

        return null;
    }

    /**
     * Counts by subtraction from the total: three gifts with one unavailable give 3 - 1 = 2; no
     * gift list gives 0.
     */
    public int getAvailableGiftsCount () {
        if (!hasGift()) {
            return 0;
        }

        int count = extra.giftList.subProduct.size();
        for (int i = 0; i < extra.giftList.subProduct.size(); i++) {
            if (!extra.giftList.subProduct.get(i).isAvailable) {
                count--;
            }
        }

        return count;
    }

    /**
     * Same subtraction as getAvailableGiftsCount, applied to selectedGiftList.
     */
    public int getAvailableSelectedGiftsCount () {
        if (!hasSelectedGift()) {
            return 0;
        }

        int count = extra.selectedGiftList.subProduct.size();
        for (int i = 0; i < extra.selectedGiftList.subProduct.size(); i++) {
            if (!extra.selectedGiftList.subProduct.get(i).isAvailable) {
                count--;
            }
        }

        return count;
    }

    /**
     * Returns null, not an empty list, when there is no gift list; when gifts exist but none is
     * available the list is empty.
     */
    public ArrayList<Integer> getAvailableGiftsList () {
        if (!hasGift()) {
            return null;
        }

        ArrayList<Integer> giftIdList = new ArrayList<>();
        for (int i = 0; i < extra.giftList.subProduct.size(); i++) {
            if (extra.giftList.subProduct.get(i).isAvailable) {
                giftIdList.add(Integer.valueOf(extra.giftList.subProduct.get(i).id));
            }
        }

        return giftIdList;
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> getGiftsDefaultSpecMap () {
        if (!hasGift() && !hasSelectedGift()) {
            return null;
        }

        HashMap<Integer, Integer> defaultGiftsMap = new HashMap<>();
        if (hasGift()) {
            for (ECSubProductDetails giftDetails : extra.giftList.subProduct) {
                if (giftDetails.isAvailable && giftDetails.spec != null && giftDetails.spec.subProduct.size() > 0) {
                    for (ECSubProductDetails subSpecDetails : giftDetails.spec.subProduct) {
                        if (subSpecDetails.isAvailable) {
                            defaultGiftsMap.put(Integer.valueOf(giftDetails.id), Integer.valueOf(subSpecDetails.id));
                            break;
                        }
                    }
                }
            }
        }

        if (hasSelectedGift()) {
            for (ECSubProductDetails giftDetails : extra.selectedGiftList.subProduct) {
                if (giftDetails.isAvailable && giftDetails.spec != null && giftDetails.spec.subProduct.size() > 0) {
                    for (ECSubProductDetails subSpecDetails : giftDetails.spec.subProduct) {
                        if (subSpecDetails.isAvailable) {
                            defaultGiftsMap.put(Integer.valueOf(giftDetails.id), Integer.valueOf(subSpecDetails.id));
                            break;
                        }
                    }
                }
            }
        }

        return defaultGiftsMap;
    }

    /**
     * Fills the given list in place and returns it: ids already present count against
     * selectedGiftList.max, then available selected gifts not yet present are appended until max
     * is reached. Example with max 2, input [7] and gifts 7, 8 (unavailable), 9, 10: 7 is skipped
     * as present, 8 as unavailable, 9 is added, and 10 stops the loop, giving [7, 9].
     */
    public ArrayList<Integer> getVerifiedSelectedGiftsList (ArrayList<Integer> default_gift_id) {
        if (!hasSelectedGift()) {
            return null;
        }

        // A null argument is replaced by a new list so the method can still return the available
        // selected gifts up to max.
        if (default_gift_id == null) {
            default_gift_id = new ArrayList<>();
        }

        int pending_added_count = default_gift_id.size();
        for (ECSubProductDetails giftDetails : extra.selectedGiftList.subProduct) {
            if (!giftDetails.isAvailable || default_gift_id.contains(Integer.valueOf(giftDetails.id))) {
                continue;
            }

            // Once the count reaches max the loop breaks, so gifts later in the list are never
            // considered even if earlier ones were skipped.
            if (pending_added_count < extra.selectedGiftList.max) {
                default_gift_id.add(Integer.valueOf(giftDetails.id));
                pending_added_count++;
            } else {
                break;
            }
        }

        return default_gift_id;
    }

    public boolean hasGift (){
        return extra != null && extra.giftList != null && ArrayUtils.isNotEmpty(extra.giftList.subProduct);
    }

    /**
     * Derived by counting, so it walks the whole gift list on each call.
     */
    public boolean hasAvailableGift () {
        return getAvailableGiftsCount() > 0;
    }

    public boolean hasSelectedGift (){
        return extra != null && extra.selectedGiftList != null && ArrayUtils.isNotEmpty(extra.selectedGiftList.subProduct);
    }

    public boolean hasAvailableSelectedGift () {
        return getAvailableSelectedGiftsCount() > 0;
    }

    /**
     * Builds HTML where each term group is its title, one "• text" line per entry, and a blank
     * line. Example: title "A" with entries x and y gives "A<br />• x<br />• y<br /><br />", then
     * a final "<br />" is added before decoding. Each call decodes again and returns a new
     * Spanned.
     */
    @Nullable
    public Spanned getPurchaseTerm () {
        if (extra != null && extra.purchase_terms != null && extra.purchase_terms.size() > 0) {
            if (htmlPurchaseTerm == null) {
                StringBuilder sb = new StringBuilder();
                for (PurchaseTerm purchaseTerm : extra.purchase_terms) {
                    sb.append(purchaseTerm.getTitle()).append("<br />");

                    List<String> description = purchaseTerm.getTerm();

                    if (description != null) {
                        for (String text : description) {
                            sb.append("\u2022 ").append(text).append("<br />");
                        }
                    }
                    sb.append("<br />");
                }
                htmlPurchaseTerm = sb.toString();
            }
            return ShpStringUtils.fromHtml(htmlPurchaseTerm + "<br />");
        }
        return null;
    }

    public CharSequence getTradingTerm () {
        if (extra != null && extra.trading_terms != null && extra.trading_terms.size() > 0) {
            // The empty string is the seed for TextUtils.concat; each term is appended in order.
            if (htmlTradingTerm == null) {
                htmlTradingTerm = "";

                for (String text : extra.trading_terms) {
                    // Only "\r\n" is turned into a line break; a bare "\n" stays in the text and
                    // is treated as whitespace by the HTML decoding.
                    text = text.replace("\r\n", "<br />");
                    // The trailing "<br />" ends each term with a line break, and toString drops
                    // any styling the HTML produced, leaving plain text for the bullet span.
                    String html = ShpStringUtils.fromHtml(text + "<br />").toString();

                    SpannableString span = new SpannableString(html);
                    // A gap width of 15 pixels between bullet and text, spanning the whole term so
                    // it renders as one bulleted paragraph.
                    span.setSpan(new BulletSpan(15), 0, html.length(), 0);
                    htmlTradingTerm = TextUtils.concat(htmlTradingTerm, span);
                }
            }

            return htmlTradingTerm;
        }

        return null;
    }

    public String getPreselectedSpecId() {
        return preselectedSpecId;
    }

    /**
     * Delegates to the extra model; a missing extra is treated as false.
     */
    public boolean isPCDIY(){
        return extra != null && extra.isPCDIY();
    }

    @Nullable
    public String getDefaultImageUrl() {
        // Uses 400 as the width limit passed to getSuitableImageUrl.
        return getSuitableImageUrl(400);
    }

    /**
     * Cache for getName, filled from the decoded title.
     */
    private String htmlProductName;

    /**
     * Scans only the first image's dimension list, in the order given. It returns the first entry
     * no wider than maxWidth that has a URL; failing that, the first URL seen at any width.
     * Example with widths [800, 300, 200]: maxWidth 400 gives the 300 entry, maxWidth 100 gives
     * the 800 entry.
     */
    @Nullable
    public String getSuitableImageUrl(int maxWidth) {
        if (!hasImages()) {
            return null;
        }
        final List<ImageDimens> imageDimensList = images.getImage().get(0).getDimens();

        String lowerSizeUrl = null;

        for (ImageDimens image : imageDimensList) {
            if (image.getWidth() <= maxWidth && image.getUrl() != null) {
                return image.getUrl();
            } else if (lowerSizeUrl == null && image.getUrl() != null) {
                lowerSizeUrl = image.getUrl();
            }
        }

        return lowerSizeUrl;
    }

    /**
     * Reads extra member by member so missing or wrongly typed values fall back to defaults
     * instead of failing, and writes it back out in the same key layout for the next read.
     */
    static class ExtraConverter implements JsonDeserializer<ECProductExtra>, JsonSerializer<ECProductExtra> {

        @Override
        public ECProductExtra deserialize(JsonElement json,
                                          Type typeOfT,
                                          JsonDeserializationContext context) {
            try {
                // Anything other than a JSON object, including JSON null, yields a null extra.
                if (json == null || !json.isJsonObject()) {
                    return null;
                }
                JsonObject jObj = json.getAsJsonObject();
                ECProductExtra extra = new ECProductExtra();
                // Pattern used throughout: a value is read only when present and primitive,
                // otherwise the default 0 or false is stored; has_addon, quantity_sold and spec_id
                // instead keep their object defaults when absent.
                extra.catitem_id = jObj.has("catitem_id") && jObj.get("catitem_id").isJsonPrimitive()
                        ? jObj.get("catitem_id").getAsJsonPrimitive().getAsInt() : 0;
                extra.delivery_info = jObj.has("delivery_info") && jObj.get("delivery_info").isJsonPrimitive()
                        ? jObj.get("delivery_info").getAsJsonPrimitive().getAsLong() : 0;
                if (jObj.has("has_addon") && jObj.get("has_addon").isJsonPrimitive()) {
                    extra.has_addon = jObj.get("has_addon").getAsJsonPrimitive().getAsBoolean();
                }
                extra.is_hidden = jObj.has("is_hidden") && jObj.get("is_hidden").isJsonPrimitive()
                        ? jObj.get("is_hidden").getAsJsonPrimitive().getAsBoolean() : false;
                extra.is_bigappliance = jObj.has("is_bigappliance") && jObj.get("is_bigappliance").isJsonPrimitive()
                        ? jObj.get("is_bigappliance").getAsJsonPrimitive().getAsBoolean() : false;
                extra.is_recycled = jObj.has("is_recycled") && jObj.get("is_recycled").isJsonPrimitive()
                        ? jObj.get("is_recycled").getAsJsonPrimitive().getAsBoolean() : false;
                extra.is_installation_required = jObj.has("is_installation_required") && jObj.get("is_installation_required").isJsonPrimitive()
                        ? jObj.get("is_installation_required").getAsJsonPrimitive().getAsBoolean() : false;
                extra.discount = jObj.has("discount") && jObj.get("discount").isJsonPrimitive()
                        ? jObj.get("discount").getAsJsonPrimitive().getAsInt() : 0;
                extra.redmfdbckrate = jObj.has("redmfdbckrate") && jObj.get("redmfdbckrate").isJsonPrimitive()
                        ? jObj.get("redmfdbckrate").getAsJsonPrimitive().getAsInt() : 0;
                extra.order_type = jObj.has("order_type") && jObj.get("order_type").isJsonPrimitive()
                        ? jObj.get("order_type").getAsJsonPrimitive().getAsInt() : 0;
                // "type" is read as a number; "gd_type" and "productType" are read as strings and
                // parsed, so a non-numeric string throws and the catch below discards the whole
                // extra.
                if (jObj.has("type") && jObj.get("type").isJsonPrimitive()) {
                    extra.type = jObj.get("type").getAsJsonPrimitive().getAsInt();
                } else if (jObj.has("gd_type") && jObj.get("gd_type").isJsonPrimitive()) {
                    extra.type = Integer.parseInt(jObj.get("gd_type").getAsJsonPrimitive().getAsString());
                } else if (jObj.has("productType") && jObj.get("productType").isJsonPrimitive()) {
                    extra.type = Integer.parseInt(jObj.get("productType").getAsJsonPrimitive().getAsString());
                }
                extra.promo_type = jObj.has("promo_type") && jObj.get("promo_type").isJsonPrimitive()
                        ? jObj.get("promo_type").getAsJsonPrimitive().getAsInt() : 0;
                extra.delivery_type = jObj.has("delivery_type") && jObj.get("delivery_type").isJsonPrimitive()
                        ? jObj.get("delivery_type").getAsJsonPrimitive().getAsInt() : 0;
                // An absent spec_type becomes NONE; serialize writes spec_type.ordinal(), so a
                // round trip passes that ordinal back through getVariantType.
                extra.spec_type = jObj.has("spec_type") && jObj.get("spec_type").isJsonPrimitive()
                        ? VariantType.getVariantType(jObj.get("spec_type").getAsJsonPrimitive().getAsInt()) : VariantType.NONE;
                if (jObj.has("quantity_sold") && jObj.get("quantity_sold").isJsonPrimitive()) {
                    extra.quantity_sold = jObj.get("quantity_sold").getAsJsonPrimitive().getAsInt();
                }
                if (jObj.has("spec_id") && jObj.get("spec_id").isJsonPrimitive()) {
                    extra.spec_id = jObj.get("spec_id").getAsJsonPrimitive().getAsInt();
                }
                if (jObj.has(KEY_EXTRA_GIFTLIST)) {
                    extra.giftList = new ECProductExtra.Gift(jObj.get(KEY_EXTRA_GIFTLIST));
                }
                if (jObj.has(KEY_EXTRA_SELECTED_GIFTLIST)) {
                    extra.selectedGiftList = new ECProductExtra.Gift(jObj.get(KEY_EXTRA_SELECTED_GIFTLIST));
                }
                if (jObj.has(KEY_EXTRA_ADDONLIST)) {
                    extra.addonList = new ECProductExtra.Addon(jObj.get(KEY_EXTRA_ADDONLIST));
                }
                // Built even when the "spec" key is absent, since jObj.get then returns null;
                // extra.spec is therefore always set after a successful parse.
                extra.spec = new ECProductExtra.Spec(jObj.get(KEY_EXTRA_SPEC));
                if (jObj.has(KEY_EXTRA_BUNDLE_ADD_ON)) {
                    extra.productBundleAddOns = ECProductBundleAddOn.parseList(jObj.get(KEY_EXTRA_BUNDLE_ADD_ON));
                }
                if (jObj.has(KEY_EXTRA_PURCHASETERM)) {
                    extra.purchase_terms = PurchaseTerm.parseList(jObj.get(KEY_EXTRA_PURCHASETERM));
                }
                if (jObj.has(KEY_EXTRA_TRADINGTERM)) {
                    extra.trading_terms = ECProductExtra.TradingTerm.parseList(jObj.get(KEY_EXTRA_TRADINGTERM));
                }
                if (jObj.has(KEY_EXTRA_SPECIAL_TAGS)) {
                    extra.special_tags = SpecialTag.parseList(jObj.get(KEY_EXTRA_SPECIAL_TAGS));
                }
                if (jObj.has(KEY_EXTRA_INSTALLMENT)) {
                    JsonElement installmentItems = jObj.get(KEY_EXTRA_INSTALLMENT);
                    if (installmentItems != null
                            && installmentItems.isJsonArray()
                            && installmentItems.getAsJsonArray().size() > 0) {
                        List<InstallmentItem> installmentList = new ArrayList<>(installmentItems.getAsJsonArray().size());
                        JsonArray jsonArray = installmentItems.getAsJsonArray();

                        if (jsonArray.size() > 0) {
                            for (JsonElement item : jsonArray) {
                                // Each installment entry is parsed by reflection from its own JSON
                                // text with the shared gson instance.
                                InstallmentItem newInstallmentItem = gson.fromJson(item.toString(), InstallmentItem.class);
                                installmentList.add(newInstallmentItem);
                            }
                        }

                        extra.installment = installmentList;
                    }
                }
                // Every status element must be a primitive number; an object or array element
                // throws and the whole extra is lost.
                if (jObj.has(KEY_EXTRA_STATUS) && jObj.get(KEY_EXTRA_STATUS).isJsonArray()) {
                    extra.status = new ArrayList<>();
                    for (JsonElement e : jObj.get(KEY_EXTRA_STATUS).getAsJsonArray()) {
                        extra.status.add(e.getAsJsonPrimitive().getAsInt());
                    }
                }
                if (jObj.has(KEY_EXTRA_DELIVERY_TYPE) && jObj.get(KEY_EXTRA_DELIVERY_TYPE).isJsonPrimitive()) {
                    extra.delivery_type = jObj.get(KEY_EXTRA_DELIVERY_TYPE).getAsJsonPrimitive().getAsInt();
                }
                if (jObj.has(KEY_EXTRA_DELIVERY_INFO) && jObj.get(KEY_EXTRA_DELIVERY_INFO).isJsonPrimitive()) {
                    extra.delivery_info = jObj.get(KEY_EXTRA_DELIVERY_INFO).getAsJsonPrimitive().getAsLong();
                }
                if (jObj.has(KEY_EXTRA_PROMOTION)) {
                    extra.promotionList = ProductPromotion.parseList(jObj.get(KEY_EXTRA_PROMOTION));
                }
                if (jObj.has(KEY_EXTRA_VIDEO_GATEWAY)) {
                    extra.videoGatewayItems = VideoGateway.parseList(jObj.get(KEY_EXTRA_VIDEO_GATEWAY));
                }
                if (jObj.has(KEY_EXTRA_YOUTUBE_ID) && jObj.get(KEY_EXTRA_YOUTUBE_ID).isJsonArray()) {
                    extra.youtubeIdList = new ArrayList<>();
                    for (JsonElement e : jObj.get(KEY_EXTRA_YOUTUBE_ID).getAsJsonArray()) {
                        extra.youtubeIdList.add(e.getAsJsonPrimitive().getAsString());
                    }
                }
                if (jObj.has(KEY_EXTRA_RULE)) {
                    extra.rule = new ECProductExtra.Rule(jObj.get(KEY_EXTRA_RULE));
                }
                if (jObj.has(KEY_EXTRA_PRODUCT_COUNT) && jObj.get(KEY_EXTRA_PRODUCT_COUNT).isJsonPrimitive()) {
                    extra.product_count = jObj.get(KEY_EXTRA_PRODUCT_COUNT).getAsJsonPrimitive().getAsInt();
                }
                if (jObj.has(KEY_EXTRA_SUBTITLE) && jObj.get(KEY_EXTRA_SUBTITLE).isJsonPrimitive()) {
                    extra.subtitle =  jObj.get(KEY_EXTRA_SUBTITLE).getAsJsonPrimitive().getAsString();
                }
                if (jObj.has(KEY_EXTRA_PROMOTION_PRICE) && jObj.get(KEY_EXTRA_PROMOTION_PRICE).isJsonPrimitive()) {
                    extra.promotionPrice = jObj.get(KEY_EXTRA_PROMOTION_PRICE).getAsJsonPrimitive().getAsInt();
                }
                if (jObj.has(KEY_EXTRA_PROMOTION_TIP) && jObj.get(KEY_EXTRA_PROMOTION_TIP).isJsonPrimitive()) {
                    extra.promotionTip =  jObj.get(KEY_EXTRA_PROMOTION_TIP).getAsJsonPrimitive().getAsString();
                }
                if (jObj.has(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION) && jObj.get(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION).isJsonArray()) {
                    extra.available_pickup_location = new ArrayList<>();
                    for (JsonElement e : jObj.get(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION).getAsJsonArray()) {
                        extra.available_pickup_location.add(e.getAsJsonPrimitive().getAsInt());
                    }
                }
                // Runs last because it overrides promotionPrice and promotionTip read above: when
                // the first promotion has type 3 and a PRICE or COUNT rule, both are cleared so no
                // single promotional price or tip is kept.
                if (ArrayUtils.isNotEmpty(extra.promotionList) && extra.promotionList.get(0).type == 3 &&
                        (extra.promotionList.get(0).rule.getType() == PromotionRuleType.PRICE ||
                                extra.promotionList.get(0).rule.getType() == PromotionRuleType.COUNT)) {
                    extra.promotionPrice = 0;
                    extra.promotionTip = null;
                }

                return extra;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public JsonElement serialize(ECProductExtra extra,
                                     Type typeOfT,
                                     JsonSerializationContext context) {

            if (extra == null) {
                return null;
            }
            JsonObject jObj = new JsonObject();
            // The video array is always written, empty when there are no videos, unlike the
            // optional lists below, which are omitted when null.
            JsonArray jVideoGateway = new JsonArray();
            jObj.add(KEY_EXTRA_VIDEO_GATEWAY, jVideoGateway);
            if (extra.videoGatewayItems != null) {
                for (VideoGateway item : extra.videoGatewayItems) {
                    JsonObject jVideo = new JsonObject();
                    jVideo.addProperty("id", item.getId());
                    jVideo.addProperty("url", item.getUrl());
                    jVideo.addProperty("thumb", item.getThumb());
                    jVideo.addProperty("duration", item.getDuration());
                    jVideo.addProperty("m3u8", item.getM3u8());
                    jVideoGateway.add(jVideo);
                }
            }
            // Only title and subProduct of the spec are written, matching what createSpecMap and
            // hasSpec read.
            if (extra.spec != null) {
                JsonObject jSpec = new JsonObject();
                jSpec.addProperty("title", extra.spec.title);
                jSpec.add("subProduct", gson.toJsonTree(extra.spec.subProduct));
                jObj.add(KEY_EXTRA_SPEC, jSpec);
            }
            // Gift, selected gift and add-on lists share one shape of max, min and subProduct,
            // which is what their constructors receive on the next read.
            if (extra.giftList != null) {
                JsonObject jGiftListExtra = new JsonObject();
                jGiftListExtra.addProperty("max", extra.giftList.max);
                jGiftListExtra.addProperty("min", extra.giftList.min);
                jGiftListExtra.add("subProduct", gson.toJsonTree(extra.giftList.subProduct));
                jObj.add(KEY_EXTRA_GIFTLIST, jGiftListExtra);
            }
            if (extra.selectedGiftList != null) {
                JsonObject jSelectedGiftListExtra = new JsonObject();
                jSelectedGiftListExtra.addProperty("max", extra.selectedGiftList.max);
                jSelectedGiftListExtra.addProperty("min", extra.selectedGiftList.min);
                jSelectedGiftListExtra.add("subProduct", gson.toJsonTree(extra.selectedGiftList.subProduct));
                jObj.add(KEY_EXTRA_SELECTED_GIFTLIST, jSelectedGiftListExtra);
            }
            if (extra.addonList != null) {
                JsonObject jAddonListExtra = new JsonObject();
                jAddonListExtra.addProperty("max", extra.addonList.max);
                jAddonListExtra.addProperty("min", extra.addonList.min);
                jAddonListExtra.add("subProduct", gson.toJsonTree(extra.addonList.subProduct));
                jObj.add(KEY_EXTRA_ADDONLIST, jAddonListExtra);
            }
            jObj.addProperty("catitem_id", extra.catitem_id);
            jObj.addProperty("is_hidden", extra.is_hidden);
            jObj.addProperty("is_bigappliance", extra.is_bigappliance);
            jObj.addProperty("is_recycled", extra.is_recycled);
            jObj.addProperty("is_installation_required", extra.is_installation_required);
            jObj.addProperty("redmfdbckrate", extra.redmfdbckrate);
            if (extra.status != null) {
                JsonArray statusItems = new JsonArray();
                jObj.add(KEY_EXTRA_STATUS, statusItems);
                for (Integer s : extra.status) {
                    statusItems.add(s);
                }
            }
            // Unlike on input, these values are always written, with 0 or false when unset.
            jObj.addProperty(KEY_EXTRA_DELIVERY_TYPE, extra.delivery_type);
            jObj.addProperty(KEY_EXTRA_DELIVERY_INFO, extra.delivery_info);
            jObj.addProperty("has_addon", extra.has_addon);
            jObj.addProperty("discount", extra.discount);
            jObj.addProperty("order_type", extra.order_type);
            jObj.addProperty("quantity_sold", extra.quantity_sold);
            jObj.addProperty("spec_id", extra.spec_id);
            jObj.addProperty(KEY_EXTRA_PRODUCT_COUNT, extra.product_count);
            // addProperty with a null string stores JSON null, which deserialize skips because it
            // is not primitive, so a null subtitle stays null after a round trip.
            jObj.addProperty(KEY_EXTRA_SUBTITLE, extra.subtitle);
            if (extra.rule != null) {
                jObj.add(KEY_EXTRA_RULE, gson.toJsonTree(extra.rule));
            }
            if (extra.productBundleAddOns != null) {
                jObj.add(KEY_EXTRA_BUNDLE_ADD_ON, gson.toJsonTree(extra.productBundleAddOns));
            }
            jObj.addProperty("type", extra.type);
            // Written as the enum ordinal; reordering VariantType constants changes what
            // previously saved data reads back as.
            jObj.addProperty("spec_type", extra.spec_type.ordinal());
            jObj.addProperty("promo_type", extra.promo_type);
            if (extra.installment != null) {
                JsonArray installmentItems = new JsonArray();
                jObj.add(KEY_EXTRA_INSTALLMENT, installmentItems);
                for (InstallmentItem i : extra.installment) {
                    installmentItems.add(gson.toJsonTree(i));
                }
            }
            if (extra.purchase_terms != null) {
                JsonArray purchaseTermItems = new JsonArray();
                jObj.add(KEY_EXTRA_PURCHASETERM, purchaseTermItems);
                for (PurchaseTerm p : extra.purchase_terms) {
                    purchaseTermItems.add(gson.toJsonTree(p));
                }
            }
            if (extra.trading_terms != null) {
                JsonArray tradingTermItems = new JsonArray();
                jObj.add(KEY_EXTRA_TRADINGTERM, tradingTermItems);
                for (String t : extra.trading_terms) {
                    tradingTermItems.add(t);
                }
            }
            if (extra.promotionList != null) {
                JsonArray promotionList = new JsonArray();
                jObj.add(KEY_EXTRA_PROMOTION, promotionList);
                for (ProductPromotion promotion : extra.promotionList) {
                    promotionList.add(gson.toJsonTree(promotion));
                }
            }
            // A null promotionTip is written as JSON null and therefore reads back as null.
            jObj.addProperty(KEY_EXTRA_PROMOTION_PRICE, extra.promotionPrice);
            jObj.addProperty(KEY_EXTRA_PROMOTION_TIP, extra.promotionTip);
            if (extra.youtubeIdList != null) {
                JsonArray youtubeItems = new JsonArray();
                jObj.add(KEY_EXTRA_YOUTUBE_ID, youtubeItems);
                for (String id : extra.youtubeIdList) {
                    youtubeItems.add(id);
                }
            }
            if (extra.special_tags != null) {
                JsonArray specialTagItems = new JsonArray();
                jObj.add(KEY_EXTRA_SPECIAL_TAGS, specialTagItems);
                // Tags are written by their getValue() strings, and SpecialTag.parseList must
                // accept that form on the next read.
                for (SpecialTag tag : extra.special_tags) {
                    specialTagItems.add(tag.getValue());
                }
            }
            // Pickup location ids are written as plain integers, the form deserialize expects when
            // it reads each element with getAsInt.
            if (extra.available_pickup_location != null) {
                JsonArray locationItems = new JsonArray();
                jObj.add(KEY_EXTRA_AVAILABLE_PICKUP_LOCATION, locationItems);
                for (Integer id : extra.available_pickup_location) {
                    locationItems.add(id);
                }
            }
            return jObj;
        }
    }
}
