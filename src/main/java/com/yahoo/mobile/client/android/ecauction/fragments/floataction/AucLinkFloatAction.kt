/*
 * Float action for link promos: it validates the link and its parameters, requires login when the
 * parameters demand it, then builds the final URL and opens it in a promotion web page.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils

@StabilityInferred(parameters = 0)
class AucLinkFloatAction (private val themePromo: ECThemePromo) : AucFloatAction() {

    /**
     * Holds the URL built by parseLink for process to read; null until parseLink runs.
     */
    private var builder : StringBuilder? = null

    private fun parseLink(){
        builder = PromotionUtils.setLinkParams(themePromo.link ?: "",themePromo.linkParam ?: emptyList())
    }

    override fun isValid(): Boolean {
        return when {
            // Invalid when the link is null or empty, or when the link parameters fail validation.
            themePromo.link.isNullOrEmpty() || !PromotionUtils.isValidParams(themePromo.linkParam ?: emptyList()) -> {
                false
            }
            else -> {
                true
            }
        }
    }

    override fun process(): AucFragment ?{
        val builder = this.builder
        // An empty built URL also yields null.
        return if (builder != null && builder.isNotEmpty()) AucPromotionWebPageFragment.newInstance(this.builder.toString()) else null
    }
    override fun execute(): AucFragment ?{
        return when {
            isValid() -> {
                when {
                    // For parameters that need login, a logged-out user gets null and the URL is
                    // never built.
                    PromotionUtils.isNeedLogin(themePromo.linkParam ?: emptyList()) -> {
                        when {
                            AucAccountManager.getInstance().isLogin() -> {
                                parseLink()
                                process()
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    else -> {
                        // parseLink must precede process here, since process reads the builder it
                        // sets.
                        parseLink()
                        process()
                    }
                }
            }
            else -> {
                null
            }
        }
    }
}
