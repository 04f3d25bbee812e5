/*
 * Describes a category node with an id, level and title, plus two nullable lists of further
 * categories. All state is read and replaced through plain getters and setters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Category {
    @Nullable
    private List<Category> category;
    private int id;
    private int level;
    /**
     * DailyDealProduct.getDailyDealItemCategory searches these entries in order and stops at the
     * first one whose level is the zone level.
     */
    @Nullable
    private List<Category> path;
    @Nullable
    private String title;

    @Nullable
    public final List<Category> getCategory() {
        return category;
    }

    public final int getId() {
        return id;
    }

    public final int getLevel() {
        return level;
    }

    @Nullable
    public final List<Category> getPath() {
        return path;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final void setCategory(@Nullable List<Category> category) {
        this.category = category;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setPath(@Nullable List<Category> path) {
        this.path = path;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
