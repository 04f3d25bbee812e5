package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

/**
 * Screen view in the page-section form the older tracker objects use: the page section is the
 * content group, the sub-section the page type. Tab, ecid and live room id are added when set.
 * The result is written into [buffer], which is returned.
 */
internal fun aucScreenView(
    buffer: Bundle,
    screenName: AucScreenName,
    pgsec: String?,
    pgsubsec: String?,
    categoryId1: String?,
    categoryId2: String?,
    categoryId3: String?,
    categoryId4: String?,
    categoryId5: String?,
    categoryId6: String?,
    tab: String?,
    ecid: String?,
    liveRoomId: String?
): Bundle? = buffer.apply {
    putAll(
        Bundle().aucScreenView(
            screenName,
            pgsec.orEmpty(),
            pgsubsec,
            categoryId1,
            categoryId2,
            categoryId3,
            categoryId4,
            categoryId5,
            categoryId6
        )
    )
    tab?.let { putString("tab", it) }
    ecid?.let { putString("ecid", it) }
    liveRoomId?.let { putString("live_room_id", it) }
}

/**
 * Event in the page-section form the older tracker objects use: the section and sub-section are
 * the creative slot and name, the element its item type, id and name, the category id the
 * property and the seller id the affiliation. The remaining fields are added when set.
 * The result is written into [buffer], which is returned.
 */
internal fun aucEvent(
    buffer: Bundle,
    screenName: AucScreenName,
    contentGroup: String,
    pgsec: String?,
    pgsubsec: String?,
    catid: String?,
    scid: String?,
    elmt: String?,
    elmtid: String?,
    elmtval: String?,
    cpos: String?,
    cregs: String?,
    ccats: String?,
    cae: String?,
    isBack: String?,
    bcookie: String?
): Bundle? = buffer.apply {
    putAll(
        Bundle().aucEvent(
            screenName,
            contentGroup,
            creativeSlot = pgsec,
            creativeName = pgsubsec,
            itemType = elmt,
            property = catid,
            affiliation = scid,
            itemId = elmtid,
            itemName = elmtval
        )
    )
    cpos?.let { putString("cpos", it) }
    cregs?.let { putString("cregs", it) }
    ccats?.let { putString("ccats", it) }
    cae?.let { putString("cae", it) }
    isBack?.let { putString("is_back", it) }
    bcookie?.let { putString("bcookie", it) }
}
