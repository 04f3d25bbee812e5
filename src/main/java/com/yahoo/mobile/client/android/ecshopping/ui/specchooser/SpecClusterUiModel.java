/*
 * Holds the ordered spec groups of one cluster in a single list created with the object.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SpecClusterUiModel implements SpecUiModel {
    @NotNull
    private final List<SpecGroupUiModel> specGroups = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so groups are added by mutating it.
     */
    @NotNull
    public final List<SpecGroupUiModel> getSpecGroups() {
        return this.specGroups;
    }
}
