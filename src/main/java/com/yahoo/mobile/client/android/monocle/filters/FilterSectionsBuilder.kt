/*
 * Builds the ordered section list: each section call runs its option lambda through a fresh
 * FilterOptionsBuilder and, unless gone, appends a config holding those options.
 */
package com.yahoo.mobile.client.android.monocle.filters

import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter

class FilterSectionsBuilder internal constructor() {
    private val sections = mutableListOf<FilterSectionConfig>()
    fun section(
        type: MNCUiFilter.Type,
        formType: FilterFormType,
        showNewFeatureBadge: Boolean = false,
        gone: Boolean = false,
        initOptions: FilterOptionsBuilder.() -> Unit
    ) {
        // Options are built before the gone check, so a gone section still runs its lambda and
        // resolves its strings.
        val builder = FilterOptionsBuilder().apply(initOptions)
        val options = builder.build()
        // A gone section keeps its declaration but is not listed.
        if (gone) return
        sections += FilterSectionConfig(
            type,
            formType,
            options,
            showNewFeatureBadge
        )
    }

    fun build(): List<FilterSectionConfig> = sections
}
