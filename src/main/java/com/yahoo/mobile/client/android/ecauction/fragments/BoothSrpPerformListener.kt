/*
 * Handles search submissions from the booth's child search fragment by reusing the default
 * listener, pointing it at the fragment's current child and clearing bottom space on the condition
 * before opening a results page, so that page has no next button.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.listener.AucDefaultSrpPerformListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.updateUiSpec
import com.yahoo.mobile.client.android.monocle.fragment.MNCSearchFragment
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

internal class BoothSrpPerformListener(
    private val fragment: AucBoothSearchFragment,
    activity: FragmentActivity
) : AucDefaultSrpPerformListener(activity) {

    /**
     * Read through the fragment on each access, so it follows whichever child is attached now.
     */
    override val searchFragment: MNCSearchFragment?
        get() = fragment.searchFragment

    override fun showSearchPage(condition: MNCSearchConditionData) {
        // The UI spec is edited on the clone rather than on the condition passed in.
        val data = condition.clone()
        data.updateUiSpec { bottomSpaceResId = null } // Make sure SRP UI has no next button
        super.showSearchPage(data as MNCSearchConditionData)
    }
}
