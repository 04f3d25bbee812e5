/*
 * Converts variant-like objects from several shopping sources into ItemPageVariant, the shared
 * shape the item page uses for specs, sub-products and gifts. Each factory fills id, title,
 * availability and purchase limit, but derives availability its own way: from the source's
 * isAvailable, from stock, from a purchase limit compared with a quantity, or fixed to
 * unavailable. The fromWithSpec factories and ItemPageSpec.from call each other, so nested
 * sub-options become a tree of ItemPageSpec and ItemPageVariant as deep as the source.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageSet;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductSpecs;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * ItemPageVariant is a model to unify all variant kind of objects from different shopping APIs
 * into one item page data model.
 */
public class ItemPageVariant {
    public String id;
    public String title;
    public boolean isAvailable;
    /**
     * Upper bound on units that can be bought; several factories also derive isAvailable from it.
     */
    public int purchaseLimit;
    /**
     * Null when the source had no images or images were skipped; hasImage covers both cases.
     */
    public List<ECImages.Image> images;
    /**
     * Null unless the source had sub-options or variants; holds the next level down.
     */
    public ItemPageSpec spec;

    /**
     * Same as from(productVariant, true), so images are included.
     */
    public static ItemPageVariant from(@NonNull Product.Variant productVariant) {
        return from(productVariant, true);
    }

    /**
     * Create a new {@link ItemPageVariant} from the given unified {@link Product.Variant}.
     *
     * @param productVariant     The unified {@link Product.Variant}.
     * @param withImage          Whether the new {@link ItemPageVariant} should contain image data
     *                           or not.
     * @return The created {@link ItemPageVariant}.
     */
    public static ItemPageVariant from(@NonNull Product.Variant productVariant, boolean withImage) {
        ItemPageVariant itemPageVariant = new ItemPageVariant();
        itemPageVariant.id = productVariant.optionId;
        itemPageVariant.title = productVariant.optionValue;
        itemPageVariant.purchaseLimit = productVariant.purchaseLimit;
        itemPageVariant.isAvailable = productVariant.isAvailable();

        if (withImage && productVariant.hasImages()) {
            // Each inner list of ImageDimens becomes one ECImages.Image, keeping the source order.
            itemPageVariant.images = new ArrayList<>(productVariant.images.size());
            for (List<ImageDimens> images : productVariant.images) {
                ECImages.Image image = new ECImages.Image(images);
                itemPageVariant.images.add(image);
            }
        }

        return itemPageVariant;
    }

    /**
     * ItemPageSpec.from calls back into this method for every sub-option, so each level of
     * sub-options is converted recursively.
     */
    public static ItemPageVariant fromWithSpec(@NonNull Product.Variant variant) {
        ItemPageVariant ipVariant = from(variant);
        if (variant.hasSubOptions()) {
            ipVariant.spec = ItemPageSpec.from(variant.subOptions);
        }
        return ipVariant;
    }

    /**
     * Converts the sub-product itself via from(SubProduct), and its variants, if any, into a
     * nested spec.
     */
    public static ItemPageVariant fromWithSpec(@NonNull Product.SubProduct subProduct) {
        ItemPageVariant ipVariant = from(subProduct);
        if (subProduct.hasVariants()) {
            ipVariant.spec = ItemPageSpec.from(subProduct.variants);
        }
        return ipVariant;
    }

    /**
     * Availability is judged against the requested quantity: a lowest purchase limit of 3 is
     * available for quantity 2 but not for quantity 5. The same quantity is passed to every nested
     * sub-option.
     */
    public static ItemPageVariant fromWithSpec(@NonNull Variant variant, final int quantity) {
        ItemPageVariant ipVariant = new ItemPageVariant();
        ipVariant.id = String.valueOf(variant.optionId);
        ipVariant.title = variant.optionValue;
        ipVariant.purchaseLimit = variant.getLowestPurchaseLimit();
        ipVariant.isAvailable = ipVariant.purchaseLimit >= quantity;

        if (variant.hasImage()) {
            ipVariant.images = new ArrayList<>(variant.imageSet.size());
            for (ImageSet imageSet : variant.imageSet) {
                ECImages.Image image = new ECImages.Image(imageSet.images);
                ipVariant.images.add(image);
            }
        }

        // The spec title comes from the first sub-option, and null entries are skipped when the
        // children are built.
        if (variant.hasSubOptions()) {
            ipVariant.spec = new ItemPageSpec(variant.subOptions.get(0).optionName);
            for (Variant subVariant : variant.subOptions) {
                if (subVariant != null) {
                    ipVariant.spec.specs.add(fromWithSpec(subVariant, quantity));
                }
            }
        }
        return ipVariant;
    }

    public static ItemPageVariant from(@NonNull Product.SubProduct subProduct) {
        ItemPageVariant ipVariant = new ItemPageVariant();
        ipVariant.id = subProduct.id;
        ipVariant.title = subProduct.title;
        ipVariant.purchaseLimit = subProduct.purchaseLimit;
        ipVariant.isAvailable = subProduct.isAvailable();
        if (subProduct.hasImage()) {
            // The single source image is wrapped as a one-element, unmodifiable list, unlike the
            // ArrayList used by the other factories.
            ipVariant.images = Collections.singletonList(
                    new ECImages.Image(Collections.singletonList(subProduct.image))
            );
        }
        return ipVariant;
    }

    /**
     * The id comes from the spec id and availability from current stock, e.g. stock 0 gives
     * isAvailable false and purchaseLimit 0. The title is filled only when the spec has dimensions
     * and one description of the given dimension matches the description id of the last of them;
     * otherwise it stays null.
     */
    public static ItemPageVariant from(@NonNull ESProductSpecs.Spec spec, @NonNull ESProductDetails.SpecDimension dimension) {
        ItemPageVariant variant = new ItemPageVariant();
        variant.id = String.valueOf(spec.getSpecId());

        if (spec.getDimensions() != null) {
            List<ESProductDetails.Dimension> ds = spec.getDimensions().getDimension();
            if (ds != null && ds.size() > 0) {
                // The title comes from the description matching the last dimension
                ESProductDetails.Dimension dimension1 = ds.get(ds.size() - 1);
                List<ESProductDetails.Description> descriptions = dimension.getDescriptions().getDescription();
                for (ESProductDetails.Description description : descriptions) {
                    if (description.getDescriptionId() == dimension1.getDescription().getDescriptionId()) {
                        variant.title = description.getName();
                        break;
                    }
                }
            } else {
                // With an empty dimension list no title can be found, so only stock is applied
                // before returning.
                variant.isAvailable = spec.getCurrentStock() > 0;
                variant.purchaseLimit = spec.getCurrentStock();
                return variant;
            }
        }

        variant.isAvailable = spec.getCurrentStock() > 0;
        variant.purchaseLimit = spec.getCurrentStock();
        return variant;
    }

    /**
     * Built from a description alone, the variant is always unavailable with a purchase limit of
     * 0; only id and title come from the source.
     */
    public static ItemPageVariant from(@NonNull ESProductDetails.Description description) {
        ItemPageVariant variant = new ItemPageVariant();
        variant.id = String.valueOf(description.getDescriptionId());
        variant.title = description.getName();
        variant.isAvailable = false;
        variant.purchaseLimit = 0;
        return variant;
    }

    /**
     * Uses the lowest purchase limit of the sub-product and counts as available whenever that
     * limit is above zero.
     */
    public static ItemPageVariant from(@NonNull PromotionProduct.SubProduct subProduct) {
        ItemPageVariant itemPageVariant = new ItemPageVariant();
        itemPageVariant.id = subProduct.id;
        itemPageVariant.title = subProduct.title;
        itemPageVariant.purchaseLimit = subProduct.getLowestPurchaseLimit();
        itemPageVariant.isAvailable = itemPageVariant.purchaseLimit > 0;

        if (subProduct.hasImage()) {
            itemPageVariant.images = new ArrayList<>(subProduct.images.size());
            for (ImageDimens imageDimens : subProduct.images) {
                // Unlike from(Product.Variant), each ImageDimens here becomes its own image, built
                // from its URL and width.
                ECImages.Image image = ECImages.Image.of(imageDimens.getUrl(), imageDimens.getWidth());
                itemPageVariant.images.add(image);
            }
        }

        if (subProduct.hasVariants()) {
            itemPageVariant.spec = new ItemPageSpec(subProduct.variants.get(0).optionName);
            for (Variant subVariant : subProduct.variants) {
                if (subVariant != null) {
                    // Nested variants are judged against a quantity of 1, so any with a lowest
                    // purchase limit of at least 1 are available.
                    itemPageVariant.spec.specs.add(fromWithSpec(subVariant, 1));
                }
            }
        }
        return itemPageVariant;
    }

    public boolean hasImage() {
        return ArrayUtils.isNotEmpty(images);
    }

    public boolean hasSpec() {
        return spec != null && !spec.specs.isEmpty();
    }

    /**
     * Returns the URL that the first image's getHighestResolution gives for Integer.MIN_VALUE and
     * 400, or null when there are no images or that call returns null.
     */
    @Nullable
    public String getDefaultImageUrl() {
        String defaultImageUrl = null;
        if (hasImage()) {
            ImageDimens imageDimens = images.get(0)
                    .getHighestResolution(
                            Integer.MIN_VALUE,
                            400);
            if (imageDimens != null) {
                defaultImageUrl = imageDimens.getUrl();
            }
        }
        return defaultImageUrl;
    }
}
