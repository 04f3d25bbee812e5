package com.yahoo.mobile.client.android.ecshopping.models.membership

/**
 * The member's agreement to the membership terms of service and the page to review them.
 */
data class ATos(
    @JvmField val status: ATosStatus? = null,
    @JvmField val url: String? = null
) {
    @get:JvmName("getIsAgreed")
    val isAgreed: Boolean
        get() = status == ATosStatus.AGREED

    fun isAgreed(): Boolean = isAgreed

    val isDisagreed: Boolean
        get() = status == ATosStatus.DISAGREED

    val isUpgradeRequired: Boolean
        get() = status == ATosStatus.UPGRADE

    /**
     * A member who agreed, or who must agree to upgraded terms, belongs to the program.
     */
    val isInMembershipProgram: Boolean
        get() = isAgreed || isUpgradeRequired

    val isUrlAvailable: Boolean
        get() = !url.isNullOrEmpty()

    /**
     * Marker with no status and no url; compare by identity.
     */
    companion object {
        @JvmField
        val NOT_FOUND = ATos()
    }
}
