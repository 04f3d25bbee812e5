/*
 * Holds one campaign event, with every field nullable and defaulting to null. The timestamp fields
 * stay as raw strings. Getters parse them into ECSuperInstant again on every access and give null
 * when the string is absent. eventPageUrl builds the registration page link from the build type
 * and the event's id and viewCode.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant

data class ShpCampaignEventsItem(
    val registerEndTs: String? = null,
    val userRegistration: ShpUserRegistration? = null,
    val description: String? = null,
    val registerStartTs: String? = null,
    val rules: List<ShpRulesItem>? = null,
    val type: String? = null,
    val viewCode: String? = null,
    val url: String? = null,
    val calculateEndTs: String? = null,
    val filterCondition: ShpFilterCondition? = null,
    val name: String? = null,
    val id: String? = null,
    val deliveryDate: String? = null,
    val calculateStartTs: String? = null,
    val registrationLimit: ShpRegistrationLimit? = null,
    val registeredCount: Int? = null,
) {
    internal val calculateEnd: ECSuperInstant?
        get() = calculateEndTs?.let {
            ECSuperInstant.parseDateTimeString(it)
        }

    internal val calculateStart: ECSuperInstant?
        get() = calculateStartTs?.let {
            ECSuperInstant.parseDateTimeString(it)
        }

    /**
     * Debug and dogfood builds take the host mapped from the stored mapi environment, and all
     * other builds use the fixed production host.
     */
    val eventPageUrl: String
        get() = "https://${
            if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                ShpEndpointManager.getShpBaseHostByMapiEnvironment(ShpPreferenceUtils.mapiEnvironment)
            } else "tw.buy.yahoo.com"
        }/activity/actregister.aspx".let { prefixUrl ->
            "$prefixUrl?actid=$id&isShopping=1".let {
                // sw is added only for a non-empty viewCode. For example, id "123" with viewCode
                // "A" gives
                // tw.buy.yahoo.com/activity/actregister.aspx?actid=123&isShopping=1&sw=A, while a
                // null or empty viewCode stops after isShopping=1.
                if (!viewCode.isNullOrEmpty()) {
                    "$it&sw=$viewCode"
                } else it
            }
        }

    internal val registerEnd: ECSuperInstant?
        get() = registerEndTs?.let {
            ECSuperInstant.parseDateTimeString(it)
        }

    internal val registerStart: ECSuperInstant?
        get() = registerStartTs?.let {
            ECSuperInstant.parseDateTimeString(it)
        }
}
