package com.yahoo.mobile.client.android.ecshopping.models.membership

/**
 * The member's agreement to the membership terms of service and the page to review them.
 */
data class ShpATos(
    val status: ShpATosStatus? = null,
    val url: String? = null
) {
    @get:JvmName("getIsAgreed")
    val isAgreed: Boolean
        get() = status == ShpATosStatus.AGREED

    fun isAgreed(): Boolean = isAgreed

    val isDisagreed: Boolean
        get() = status == ShpATosStatus.DISAGREED

    val isUpgradeRequired: Boolean
        get() = status == ShpATosStatus.UPGRADE

    /**
     * A member who agreed, or who must agree to upgraded terms, belongs to the program.
     */
    @get:JvmName("getIsInMembershipProgram")
    val isInMembershipProgram: Boolean
        get() = isAgreed || isUpgradeRequired

    fun isInMembershipProgram(): Boolean = isInMembershipProgram

    val isUrlAvailable: Boolean
        get() = !url.isNullOrEmpty()

    /**
     * Marker with no status and no url; compare by identity.
     */
    companion object {
        val NOT_FOUND = ShpATos()
    }
}
