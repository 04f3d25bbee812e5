/*
 * Models one product option as a tree node built from JSON, with an option id, the option's
 * dimension name and value, images, purchase limits and nested sub-options. The first
 * convertListToSpec overload turns a list of these nodes into a two-level ECProductExtra.Spec for
 * display. Each entry's limit comes from getPurchaseLimit, which adds up the limits of sub-options
 * at any depth. A second overload builds a flat spec from selected promotion products. copy builds
 * a new tree with fresh image lists and copied sub-options.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageSet;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class Variant extends GsonDataModel {
    public static final long NO_OPTION_ID = -1;

    public List<ImageSet> imageSet;
    /**
     * Gson fills this list from either the "purchaseLimits" key or the "availableDeliveries" key,
     * so both payload shapes land in the same field.
     */
    @SerializedName(value = "purchaseLimits", alternate = "availableDeliveries")
    public List<PurchaseLimit> purchaseLimits;
    public long optionId;
    public String optionName;
    public String optionValue;
    /**
     * Nested options for a second dimension. getPurchaseLimit recurses through every level of
     * them, while convertListToSpec reads only the first level.
     */
    public List<Variant> subOptions;

    public boolean hasSubOptions() {
        return ArrayUtils.isNotEmpty(subOptions);
    }

    /**
     * Converts variants to a spec for display. Only the first level of sub-options
     * is converted as well.
     */
    public static ECProductExtra.Spec convertListToSpec(final List<Variant> variantList, final DeliveryType deliveryType) {
        // The spec is never null: a null input list gives a spec with an empty subProduct list and
        // a null title.
        ECProductExtra.Spec spec = new ECProductExtra.Spec(null);
        spec.subProduct = new ArrayList<>();
        if (variantList != null) {
            for (int i = 0; i < variantList.size(); i++) {
                final Variant variant = variantList.get(i);
                if (variant == null) {
                    continue;
                }

                if (i == 0) {
                    // The title is taken only from index 0, so if the first element is null the
                    // title stays null even when later variants exist.
                    spec.title = variant.optionName;
                }

                ECSubProductDetails details = new ECSubProductDetails();
                // The id keeps the full long value, but groupId keeps only the low 32 bits of
                // optionId because of the int cast.
                details.id = String.valueOf(variant.optionId);
                details.title = variant.optionValue;
                // For a variant with sub-options this is their summed limit: sub-options with
                // limits 2 and 0 give the parent 2, so the parent counts as available.
                details.purchaseLimit = variant.getPurchaseLimit(deliveryType);
                details.isAvailable = details.purchaseLimit > 0;
                details.groupId = (int) variant.optionId;

                if (variant.hasImage()) {
                    List<ECImages.Image> imageList = new ArrayList<>();

                    // Only the first image set is read, and every image in it is converted with
                    // the argument 400.
                    for (ImageDimens imageDimens : variant.imageSet.get(0).images) {
                        imageList.add(ECImages.Image.of(imageDimens.getUrl(), 400));
                    }

                    details.images = new ECImages(imageList);
                }

                spec.subProduct.add(details);

                // Go only one depth down
                if (variant.subOptions != null) {
                    // The nested spec is created whenever subOptions is non-null, so an empty list
                    // still yields a nested spec with no entries and a null title.
                    details.spec = new ECProductExtra.Spec(null);
                    details.spec.subProduct = new ArrayList<>();
                    for (int j = 0; j < variant.subOptions.size(); j++) {
                        final Variant subVariant = variant.subOptions.get(j);
                        if (subVariant == null) {
                            continue;
                        }
                        if (j == 0) {
                            details.spec.title = subVariant.optionName;
                        }

                        ECSubProductDetails subDetails = new ECSubProductDetails();
                        subDetails.id = String.valueOf(subVariant.optionId);
                        subDetails.title = subVariant.optionValue;
                        subDetails.purchaseLimit = subVariant.getPurchaseLimit(deliveryType);
                        subDetails.isAvailable = subDetails.purchaseLimit > 0;
                        subDetails.groupId = (int) subVariant.optionId;
                        // Sub-entries share the parent's ECImages object, or null when the parent
                        // has none; a sub-variant's own imageSet is never read here.
                        subDetails.images = details.images;
                        details.spec.subProduct.add(subDetails);
                    }
                }
            }
        }

        return spec;
    }

    /**
     * Unlike the first overload, this returns null for an empty input, and it yields a single flat
     * level with no nested specs.
     */
    public static ECProductExtra.Spec convertListToSpec(final List<ECSelectedPromotionProduct> list) {
        if (ArrayUtils.isEmpty(list)) {
            return null;
        }

        final ECProductExtra.Spec result = new ECProductExtra.Spec(null);
        result.subProduct = new ArrayList<>();

        for (final ECSelectedPromotionProduct product : list) {
            if (product == null) {
                continue;
            }

            final ECSelectedPromotionProduct.ECPromotionProduct proto = product.getProduct();
            // The title is overwritten on every non-null product, so the spec category of the last
            // one wins.
            result.title = proto.getSpecCategory();

            final ECSubProductDetails subProductDetails = new ECSubProductDetails();
            // The selected spec id serves as the entry id and the groupId, and is the key for
            // looking up the name and the limit.
            final int specId = product.getSelectedSpec();
            subProductDetails.id = String.valueOf(specId);
            subProductDetails.title = proto.getSpecName(specId);
            subProductDetails.purchaseLimit = proto.getPurchaseLimit(specId);
            subProductDetails.isAvailable = subProductDetails.purchaseLimit > 0;
            subProductDetails.groupId = specId;

            result.subProduct.add(subProductDetails);
        }

        return result;
    }

    /**
     * This is true even when the first set's images list is empty, in which case convertListToSpec
     * builds an ECImages with no images.
     */
    public boolean hasImage() {
        return imageSet != null
                && !imageSet.isEmpty()
                && imageSet.get(0) != null
                && imageSet.get(0).images != null;
    }

    @Nullable
    public String getDefaultImageUrl() {
        // Stays null when there is no image or when getHighestQualityImage finds nothing.
        String url = null;

        if (hasImage()) {
            ImageDimens dimens = imageSet.get(0).getHighestQualityImage();
            if (dimens != null) {
                url = dimens.getUrl();
            }
        }

        return url;
    }

    /**
     * Takes the minimum over all entries, ignoring delivery type: limits 5, 3 and 8 give 3. An
     * empty list gives 0.
     */
    public int getLowestPurchaseLimit() {
        if (ArrayUtils.isEmpty(purchaseLimits)) {
            return 0;
        }

        int resultLimit = Integer.MAX_VALUE;
        for (PurchaseLimit limit : purchaseLimits) {
            resultLimit = Math.min(limit.limit, resultLimit);
        }
        return resultLimit;
    }

    /**
     * A leaf picks its limit for the delivery type through PurchaseLimit.getProperLimitFromList.
     * Any other node returns the sum over its sub-options, so limits 1 and 4 give 5.
     */
    public int getPurchaseLimit(DeliveryType deliveryType) {
        if (ArrayUtils.isEmpty(subOptions)) {
            return PurchaseLimit.getProperLimitFromList(purchaseLimits, deliveryType);
        }

        int limitResult = 0;
        for (Variant subOption : subOptions) {
            limitResult += subOption.getPurchaseLimit(deliveryType);
        }

        return limitResult;
    }

    /**
     * Image sets that are null or have a null or empty images list are dropped, as are null image
     * entries and null sub-options. The purchaseLimits list is shared by reference, so changing it
     * affects both objects.
     */
    public Variant copy() {
        Variant copy = new Variant();
        if (imageSet != null) {
            copy.imageSet = new ArrayList<>();
            for (final ImageSet set : imageSet) {
                if (set == null
                        || set.images == null
                        || set.images.isEmpty()) {
                    continue;
                }

                ImageSet setCopy = new ImageSet();
                setCopy.images = new ArrayList<>();
                for (ImageDimens dimens : set.images) {
                    if (dimens == null) {
                        continue;
                    }
                    ImageDimens dimensCopy = new ImageDimens(dimens.getUrl(), dimens.getWidth(), dimens.getHeight());
                    setCopy.images.add(dimensCopy);
                }
                copy.imageSet.add(setCopy);
            }
        }
        copy.purchaseLimits = purchaseLimits;
        copy.optionId = optionId;
        copy.optionName = optionName;
        copy.optionValue = optionValue;
        if (subOptions != null) {
            copy.subOptions = new ArrayList<>();
            for (Variant subOption : subOptions) {
                if (subOption == null) {
                    continue;
                }
                copy.subOptions.add(subOption.copy());
            }
        }
        return copy;
    }
}
