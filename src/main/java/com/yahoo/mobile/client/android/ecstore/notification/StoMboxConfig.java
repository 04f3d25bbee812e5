/*
 * Builds the notification-box tab configurations and the list of categories used for unread
 * counts. Each tab is made with MboxTabConfig.Builder from a localized title, the shared app id
 * and a set of MboxCategory pairs, each pairing a source id with a category name. The unread list
 * repeats such pairs in one flat list. Every call creates new objects, so callers never share an
 * instance.
 */
package com.yahoo.mobile.client.android.ecstore.notification;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;
import com.yahoo.mobile.client.android.mbox.model.MboxCategory;
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static factory methods; INSTANCE exists but carries no state.
 */
public final class StoMboxConfig {

    @NotNull
    public static final StoMboxConfig INSTANCE = new StoMboxConfig();

    private StoMboxConfig() {
        // private constructor to prevent instantiation
    }

    /**
     * Personal tab: order, mobile pay, product review and point categories, with point taken from
     * two sources.
     */
    @NotNull
    public static MboxTabConfig createTabForPersonal() {
        // The title string is looked up on every call, not cached.
        return new MboxTabConfig.Builder()
                .setTitle(ResourceResolverKt.string(R.string.sto_notification_tab_personal))
                .setAppId("publishhistory.ecstore")
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "order"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "mobilepay"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "product_review"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "point"))
                .addCategory(new MboxCategory("publishhistory.twec", "point"))
                .build();
    }

    /**
     * Promotion tab: default and broadcast from two sources, plus target from one source, five
     * pairs in all.
     */
    @NotNull
    public static MboxTabConfig createTabForPromotion() {
        return new MboxTabConfig.Builder()
                .setTitle(ResourceResolverKt.string(R.string.sto_notification_tab_broadcast))
                .setAppId("publishhistory.ecstore")
                .addCategory(new MboxCategory("publishhistory.ecstore", "default"))
                .addCategory(new MboxCategory("publishhistory.ecstore", "broadcast"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "default"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "broadcast"))
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "target"))
                .build();
    }

    /**
     * The question-and-answer tab uses a single category.
     */
    @NotNull
    public static MboxTabConfig createTabForQna() {
        return new MboxTabConfig.Builder()
                .setTitle(ResourceResolverKt.string(R.string.sto_notification_tab_qna))
                .setAppId("publishhistory.ecstore")
                .addCategory(new MboxCategory("publishhistory.ecstore-u", "qna"))
                .build();
    }

    /**
     * Ten pairs. A category added to a tab counts toward unread only if it is also listed here,
     * because nothing links this list to the tab builders.
     */
    @NotNull
    public static List<MboxCategory> getUnreadCountCategories() {
        return CollectionsKt.listOf(
                new MboxCategory("publishhistory.ecstore", "default"),
                new MboxCategory("publishhistory.ecstore", "broadcast"),
                new MboxCategory("publishhistory.ecstore-u", "default"),
                new MboxCategory("publishhistory.ecstore-u", "broadcast"),
                new MboxCategory("publishhistory.ecstore-u", "mobilepay"),
                new MboxCategory("publishhistory.ecstore-u", "order"),
                new MboxCategory("publishhistory.ecstore-u", "product_review"),
                new MboxCategory("publishhistory.ecstore-u", "qna"),
                new MboxCategory("publishhistory.ecstore-u", "target"),
                new MboxCategory("publishhistory.twec", "point")
        );
    }
}
