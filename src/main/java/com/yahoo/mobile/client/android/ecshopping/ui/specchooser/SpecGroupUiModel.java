/*
 * One group of spec items, with a dimension, an optional title and a title style resource. Its
 * item list is created once and returned live, so callers fill it by mutating it directly. The
 * constructor sets the title style to SpecGroup's default. That value stays in effect unless
 * setGroupTitleStyleRes replaces it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpecGroupUiModel implements SpecUiModel {
    /**
     * The dimension of this SpecGroup.
     */
    private int dimension;
    @Nullable
    private String groupTitle;
    @StyleRes
    private int groupTitleStyleRes;
    @NotNull
    private final List<SpecItemUiModel> specItems = new ArrayList<>();

    public static void getDimension$annotations() {
    }

    public final int getDimension() {
        return this.dimension;
    }

    @Nullable
    public final String getGroupTitle() {
        return this.groupTitle;
    }

    public final int getGroupTitleStyleRes() {
        return this.groupTitleStyleRes;
    }

    @NotNull
    public final List<SpecItemUiModel> getSpecItems() {
        return this.specItems;
    }

    public final void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public final void setGroupTitle(@Nullable String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public final void setGroupTitleStyleRes(int groupTitleStyleRes) {
        this.groupTitleStyleRes = groupTitleStyleRes;
    }

    /**
     * Only the style field gets a non-zero default here; the title stays null.
     */
    public SpecGroupUiModel() {
        this.groupTitleStyleRes = SpecGroup.Companion.getDefaultTitleStyleRes();
    }
}
