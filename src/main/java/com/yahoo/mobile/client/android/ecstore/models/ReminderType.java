package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.NotNull;

/**
 * Lists one-time reminders and tutorials, each tied to a stored string key that toString returns.
 */
public enum ReminderType {
    /**
     * Each key string is distinct; the keys do not share one prefix pattern, so a new entry needs
     * its exact string.
     */
    IMAGE_SEARCH_CROP_TUTORIAL("pref_image_search_crop_tutorial"),
    PRODUCT_DETAIL_SHORTCUT("pref_itempage_image_reminder_acknowledged"),
    NEVER_REMIND_ADD_TO_FAVORITE_STORE_AND_SHORTCUT("pref_never_reminder_add_to_favorite_store_and_shortcut"),
    DISCOVERY_STREAM_TUTORIAL("pref_discovery_stream_tutorial"),
    NEW_ITEM_PAGE_TUTORIAL("pref_new_item_page_tutorial"),
    FAVORITE_STORE_REMINDER("pref_favorite_store_reminder"),
    DIGGER_TUTORIAL("pref_digger_tutorial"),
    PROMOTION_FILTER_REMINDER("pref_promotion_filter_reminder"),
    STORE_FEED_TUTORIAL("pref_store_feed_tutorial"),
    /**
     * The constant name is used as it stands, and its key string differs from it.
     */
    RATING_VOICE_INOUT("pref_voice_input"),
    RATING_PROFILE_TUTORIAL("pref_rating_profile_tutorial"),
    ITEM_PAGE_CHAT_BUTTON("item_page_chat_button"),
    PRODUCT_DETAIL_TAB("product_detail_tab"),
    BOTTOM_NAVIGATION_UNREAD_INDICATOR("bottom_navigation_unread_message"),
    NEW_ALL_CATEGORIES_ENTRY("new_all_categories_entry"),
    IM_DISCOVER_TAB("im_discover_tab");
    @NotNull
    private final String value;

    ReminderType(String value) {
        this.value = value;
    }

    /**
     * This returns the key string, not the constant name, so string concatenation and logging
     * produce the key while name() still gives the constant.
     */
    @Override
    @NotNull
    public String toString() {
        return value;
    }
}
