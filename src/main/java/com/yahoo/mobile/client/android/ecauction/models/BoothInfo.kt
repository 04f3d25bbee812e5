/*
 * Holds a seller booth's profile parsed from the server, with every field nullable and the whole
 * object parcelable. It also derives an about-me model from the description and company contacts,
 * and a lazy theme color int that is skipped when parceling and recomputed after restore.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.graphics.Color
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BoothInfo(
    val announcement: String? = null,
    val banners: List<Banner>? = null,
    val companyInfo: CompanyInfo? = null,
    val description: String? = null,
    val displayInfo: DisplayInfo? = null,
    val ecid: String? = null,
    val fansCount: Int? = null,
    val hotSale: Selects? = null,
    val isKyc: Boolean? = null,
    val isPremium: Boolean? = null,
    val joinDateTime: String? = null,
    val lastAccessedDateTime: String? = null,
    val logo: Logo? = null,
    val name: String? = null,
    val premiumEndDateTime: String? = null,
    val recommend: Selects? = null,
    val systemHotSale: Selects? = null,
    val screenName: String? = null,
    val statisticsInfo: StatisticsInfo? = null,
    val status: AucStoreSuspendStatus? = null,
    val templateStyle: TemplateStyle? = null,
    val type: AucBoothType? = null,
    val highlight: Highlight? = null
) : Parcelable {
    /**
     * Pairs the booth description and the company address and telephone with the caller's about-me
     * text; both contacts become null when companyInfo is absent.
     */
    fun getBoothAboutMe(aboutme: String?): BoothAboutMe = BoothAboutMe(
        description,
        companyInfo?.address,
        companyInfo?.telephone,
        aboutme
    )

    // Theme color of the booth template, with or without a leading '#'; null if missing or unparsable
    @IgnoredOnParcel
    @get:ColorInt
    val styleColorInt: Int? by lazy {
        // A format error from Color.parseColor becomes null here instead of crashing; "ff0000"
        // gains its '#' and parses, while "zz" yields null.
        runCatching {
            templateStyle?.themeColor
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    val colorString = if (it.startsWith('#')) it else "#$it"
                    Color.parseColor(colorString)
                }
        }.getOrNull()
    }
}
