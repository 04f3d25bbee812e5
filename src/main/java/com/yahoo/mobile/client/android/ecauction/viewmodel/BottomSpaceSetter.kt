package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

/** Sets the bottom space of the search UI to the next-tab button layout. */
private object BottomSpaceSetter : (MNCSearchUiSpec) -> Unit {
    /**
     * Stateless, so one shared object serves every spec; overwrites any bottom space already set.
     */
    override fun invoke(uiSpec: MNCSearchUiSpec) {
        uiSpec.bottomSpaceResId =
            com.yahoo.mobile.client.android.libs.ecmix.base.R.layout.ecsuper_item_next_tab_button
    }
}
