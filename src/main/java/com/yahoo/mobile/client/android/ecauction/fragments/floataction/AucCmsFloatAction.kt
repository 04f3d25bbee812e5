/*
 * Float action for CMS theme promos: it requires module ids and a data key, then lets a task
 * manager pick a delegate that builds the fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo

@StabilityInferred(parameters = 0)
class AucCmsFloatAction (private val themePromo: ECThemePromo) :
    AucFloatAction() {
    override fun isValid(): Boolean {

        return !(themePromo.moduleIds.isNullOrEmpty() || themePromo.dataKey.isNullOrEmpty())
    }

    @Throws(InterruptedException::class)
    override fun process(): AucFragment? {
        // Null when the promotion type matches no delegate.
        return AucCmsFloatActionTaskManager(themePromo).task?.execute()

    }

    @Throws(InterruptedException::class)
    override fun execute(): AucFragment? {
        return if (isValid()) process() else null
    }
}
