/*
 * Picks the float action for a theme promo by its type string: cms and link each get their own
 * action, and any other type gets none.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo

@StabilityInferred(parameters = 0)
class AucFloatActionManager(private val themePromo: ECThemePromo) {

    /**
     * A new action is built on each access.
     */
    val action : AucFloatAction? get() : AucFloatAction? {
       return  when{
            themePromo.type  == "cms" -> {
                AucCmsFloatAction(themePromo)
            }
            themePromo.type  == "link" -> {
                AucLinkFloatAction(themePromo)
            }
            else -> {
                null
            }
        }
    }
}
