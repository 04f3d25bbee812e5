/*
 * An immutable description of a combo promotion: delivery types, description, start and end times,
 * id, image dimensions and rules. All fields are final and nullable, set once by the constructor
 * and read through getters, with no setters. Because no value is checked, any field, including the
 * id, can be null, and callers must test each one before use.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ComboPromotion {

    @Nullable
    private final List<String> deliveryTypes;

    @Nullable
    private final String description;

    @Nullable
    private final Date endTs;

    @Nullable
    private final String id;

    @Nullable
    private final List<ImageDimens> images;

    @Nullable
    private final List<PromotionRules> rules;

    @Nullable
    private final Date startTs;

    @Nullable
    private final String title;

    /**
     * Assigns every argument directly, without null checks, so the lists held are the very list
     * objects passed in.
     */
    public ComboPromotion(@Nullable List<String> deliveryTypes, @Nullable String description, @Nullable Date endTs, @Nullable String id, @Nullable List<ImageDimens> images, @Nullable List<PromotionRules> rules, @Nullable Date startTs, @Nullable String title) {
        this.deliveryTypes = deliveryTypes;
        this.description = description;
        this.endTs = endTs;
        this.id = id;
        this.images = images;
        this.rules = rules;
        this.startTs = startTs;
        this.title = title;
    }

    @Nullable
    public final List<String> getDeliveryTypes() {
        return this.deliveryTypes;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    @Nullable
    public final Date getEndTs() {
        return this.endTs;
    }

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final List<ImageDimens> getImages() {
        return this.images;
    }

    @Nullable
    public final List<PromotionRules> getRules() {
        return this.rules;
    }

    @Nullable
    public final Date getStartTs() {
        return this.startTs;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }
}
