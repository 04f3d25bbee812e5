/*
 * Keeps notification inbox state in local SQLite tables: one row per bid listing, order, bargain,
 * message-board thread or listing question, each with an isNew flag, plus a liked-item table
 * reached through AucDatabaseRegistry.database in Room-style transactions. Writers insert or
 * replace a row with isNew set to 1 and the current time. Readers return row ids filtered by side
 * (viewAs) or bidding status, and the "New...Num" counters run the same queries limited to isNew =
 * 1 and capped by countLimit. Marking as read only flips isNew to 0, while removal deletes the row
 * by its id. The SQLite methods reach the helper fetched once in init and catch and log their own
 * exceptions, falling back to an empty list, zero or no change.
 */
package com.yahoo.mobile.client.android.ecauction.database

import android.content.ContentValues
import android.database.Cursor

import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.database.entity.SomeoneLikesYourItemEntity
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSomeoneLikesYourItem
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

import java.util.concurrent.Callable

object ECNotificationStorage {
    /**
     * Stays null when the helper lookup in init fails; every SQLite method reaches the database
     * through ?., so it then does nothing, returning empty lists and zero counts.
     */
    private var sqLite: ECAuctionSQLiteHelper? = null

    private const val TAG = "ECNotificationStorage"

    /**
     * Runs once, when the object is first used. Asking for writableDatabase here makes an open
     * failure show up and get logged at that point; sqLite is still kept if only the open fails,
     * so later calls ask for a database again.
     */
    init {
        try {
            sqLite = ECAuctionSQLiteHelper.instance

            sqLite?.writableDatabase
        } catch (e: Exception) {
            e.printStackTrace()

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /*
    * Someone Likes Your Item
    */
    fun addSomeoneLikesYourItemNotification(notificationSomeoneLikesYourItem: NotificationSomeoneLikesYourItem) {
        // Both fields must be present; a notification missing either one is dropped without notice
        // inside the transaction. The description text is passed through unchanged as likeCount,
        // with no parsing.
        AucDatabaseRegistry.database.runInTransaction(Runnable {
            val listingId = notificationSomeoneLikesYourItem.listingId
            val likeCount = notificationSomeoneLikesYourItem.description
            if (listingId != null && likeCount != null) {
                AucDatabaseRegistry.database.someoneLikesYourItemDao.insert(
                    SomeoneLikesYourItemEntity(
                        listingId,
                        likeCount,
                        ECSuperTimeUtils.getCurrentTime(true)
                    )
                )
            }
        })
    }

    fun getSomeoneLikesYourItemNotifications(): List<SomeoneLikesYourItemEntity> {
        // The Callable form of runInTransaction hands the DAO's list back to the caller. Unlike
        // the SQLite readers below, this method has no catch, so a failure propagates to the
        // caller.
        return AucDatabaseRegistry.database.runInTransaction(
            Callable<List<SomeoneLikesYourItemEntity>> {
                AucDatabaseRegistry.database.someoneLikesYourItemDao.querySomeoneLikesYourItems()
            }
        )
    }

    /**
     * Empties the liked-item table; cleanAllNotifications also calls this after it clears the
     * SQLite tables.
     */
    fun removeAllSomeoneLikesYourItemNotifications() {
        AucDatabaseRegistry.database.runInTransaction(Runnable {
            AucDatabaseRegistry.database.someoneLikesYourItemDao.deleteAll()
        })
    }

    /**
     * These status codes are written to and matched in the listingType column. A row stored under
     * one code is only found again by a query passing the same status, so writers and readers must
     * share this mapping. Example: WonBid is written as "1", and
     * unmarkAllNewBidListingsNotifications(WonBid) matches listingType=1.
     */
    private fun mapBiddingStatusCodeForStorage(listingType: AucBiddingStatus) =
        when (listingType) {
            AucBiddingStatus.Bidding -> "0"
            AucBiddingStatus.WonBid -> "1"
            AucBiddingStatus.LostBid -> "2"
        }

    /**
     * This method gets all bid listing notifications of the given status from table
     */
    fun getUnreadBidListingsNotification(biddingStatus: AucBiddingStatus): List<String> =
        getUnreadBidListingsNotification(
            biddingStatus = biddingStatus,
            isNewOnly = false,
            countLimit = null
        )

    /**
     * This method gets the number of new bid listing notifications from table
     */
    fun getNewBidListingsNotificationNum(
        biddingStatus: AucBiddingStatus,
        countLimit: Int?
    ): Int =
        getUnreadBidListingsNotification(
            biddingStatus = biddingStatus,
            isNewOnly = true,
            countLimit = countLimit
        ).size

    /**
     * Returns listing ids from column 0 for one bidding status; createdAt is selected but never
     * read. With isNewOnly false, every row of that status comes back whether isNew is 1 or 0;
     * with true, only isNew = 1 rows do. countLimit becomes the SQL LIMIT, and null means no
     * limit. No ORDER BY is given, so row order is whatever SQLite yields.
     */
    private fun getUnreadBidListingsNotification(
        biddingStatus: AucBiddingStatus,
        isNewOnly: Boolean,
        countLimit: Int?
    ): List<String> {
        val unreadNotificationList = mutableListOf<String>()
        try {
            val db = sqLite?.readableDatabase
            var cursor: Cursor? = null

            val limit = countLimit?.toString()

            if (isNewOnly) {
                cursor = db?.query(
                    ECNotificationBiddedListingsTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationBiddedListingsTable.KEY_LISTINGID,
                        ECNotificationBiddedListingsTable.KEY_CREATED_AT
                    ), "${ECNotificationBiddedListingsTable.KEY_LISTINGTYPE}=? AND ${ECNotificationBiddedListingsTable.KEY_ISNEW}=?",
                    arrayOf(mapBiddingStatusCodeForStorage(biddingStatus), "1"), null, null, null, limit
                )
            } else {
                cursor = db?.query(
                    ECNotificationBiddedListingsTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationBiddedListingsTable.KEY_LISTINGID,
                        ECNotificationBiddedListingsTable.KEY_CREATED_AT
                    ), "${ECNotificationBiddedListingsTable.KEY_LISTINGTYPE}=?",
                    arrayOf(mapBiddingStatusCodeForStorage(biddingStatus)), null, null, null, limit
                )
            }

            // Any exception, including a null listingId reaching !!, jumps to the catch, and the
            // ids gathered so far are returned.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        unreadNotificationList.add(cursor.getString(0)!!)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }

        return unreadNotificationList
    }

    /**
     * Insert-or-replace keyed on listingId, the table's primary key. A second notification for the
     * same listing overwrites notifyType, description and status, sets isNew back to 1 and
     * refreshes createdAt, so a listing sits under at most one status at a time.
     */
    fun addUnreadBidListingsNotification(
        item: NotificationBidding,
        biddingStatus: AucBiddingStatus
    ) {
        try {
            val db = sqLite?.writableDatabase
            val values = ContentValues()

            values.put(ECNotificationBiddedListingsTable.KEY_LISTINGID, item.listingId)
            values.put(ECNotificationBiddedListingsTable.KEY_NOTIFYTYPE, item.notifyType)
            values.put(ECNotificationBiddedListingsTable.KEY_DESCRIPTION, item.description)
            values.put(
                ECNotificationBiddedListingsTable.KEY_LISTINGTYPE,
                mapBiddingStatusCodeForStorage(biddingStatus)
            )
            values.put(ECNotificationBiddedListingsTable.KEY_ISNEW, 1)
            values.put(ECNotificationBiddedListingsTable.KEY_CREATED_AT, ECSuperTimeUtils.getCurrentTime())

            db?.replaceOrThrow(ECNotificationBiddedListingsTable.TABLE_NAME, null, values)
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /*
    * Marks all new bid listing notifications of the given type as read
    */
    fun unmarkAllNewBidListingsNotifications(listingType: AucBiddingStatus) {
        try {
            val db = sqLite?.writableDatabase
            val values = ContentValues()

            values.put(ECNotificationBiddedListingsTable.KEY_ISNEW, 0)
            // Rows are kept and only isNew is cleared. getUnreadBidListingsNotification still
            // returns them, but getNewBidListingsNotificationNum stops counting them.
            db?.update(
                ECNotificationBiddedListingsTable.TABLE_NAME,
                values,
                "${ECNotificationBiddedListingsTable.KEY_ISNEW} = ? AND ${ECNotificationBiddedListingsTable.KEY_LISTINGTYPE}=?",
                arrayOf("1", mapBiddingStatusCodeForStorage(listingType))
            )
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * The same as [unmarkAllNewBidListingsNotifications], for the older [ECConstants.BidListingType].
     */
    fun unmarkAllNewBiddedListingsNotifications(listingType: ECConstants.BidListingType) =
        unmarkAllNewBidListingsNotifications(listingType.toBiddingStatus())

    /**
     * The same as [getNewBidListingsNotificationNum], for the older [ECConstants.BidListingType].
     */
    fun getNewBiddedListingsNotificationNum(listingType: ECConstants.BidListingType, countLimit: Int?): Int =
        getNewBidListingsNotificationNum(listingType.toBiddingStatus(), countLimit)

    /**
     * The same as [getUnreadBidListingsNotification], for the older [ECConstants.BidListingType].
     */
    fun getUnreadBiddedListingsNotification(listingType: ECConstants.BidListingType): List<String> =
        getUnreadBidListingsNotification(listingType.toBiddingStatus())

    /** The same as [removeUnreadBidListingsNotification], under the older name. */
    fun removeUnreadBiddedListingsNotification(key: String?) = removeUnreadBidListingsNotification(key)

    // The older bid listing types map one to one onto the bidding statuses.
    private fun ECConstants.BidListingType.toBiddingStatus(): AucBiddingStatus =
        when (this) {
            ECConstants.BidListingType.BID -> AucBiddingStatus.Bidding
            ECConstants.BidListingType.WON -> AucBiddingStatus.WonBid
            ECConstants.BidListingType.LOST -> AucBiddingStatus.LostBid
        }

    /**
     * Deletes by listingId alone. Because listingId is the primary key, this removes the listing's
     * single row whatever its status. Null or empty keys return before any database call.
     */
    fun removeUnreadBidListingsNotification(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }

        try {
            val db = sqLite?.writableDatabase

            db?.delete(
                ECNotificationBiddedListingsTable.TABLE_NAME,
                "${ECNotificationBiddedListingsTable.KEY_LISTINGID}=?",
                arrayOf(key)
            )
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /*
    * Marks all new listing Q&A notifications of the given view as read
    */
    fun unmarkAllNewListingQANotifications(viewType: ECConstants.OrderViewType) {
        // As for bid listings, only isNew is cleared; viewType.value is matched as text against
        // viewAs.
        try {
            val db = sqLite?.writableDatabase
            val values = ContentValues()

            values.put(ECNotificationListingQATable.KEY_ISNEW, 0)
            db?.update(
                ECNotificationListingQATable.TABLE_NAME,
                values,
                "${ECNotificationListingQATable.KEY_ISNEW} = ? AND ${ECNotificationListingQATable.KEY_VIEWAS}=?",
                arrayOf("1", viewType.value.toString())
            )
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Number of new listing Q&A notifications of the given side, at most countLimit (the older
     * screens' red-dot count).
     */
    fun getNewListingQANotificationNum(viewType: ECConstants.MY_AUCTION_VIEW_TYPE, countLimit: Int): Int {
        // Translates the screen side into the order view type whose value is stored in viewAs;
        // this is the same mapping as the viewAs extension property below.
        val viewAs = when (viewType) {
            ECConstants.MY_AUCTION_VIEW_TYPE.BUYER -> ECConstants.OrderViewType.BUYER
            ECConstants.MY_AUCTION_VIEW_TYPE.SELLER -> ECConstants.OrderViewType.SELLER
        }
        var count = 0
        try {
            // LIMIT caps the cursor, so the count never exceeds countLimit: with 12 new rows and
            // countLimit 9 the result is 9. use closes the cursor even when reading the count
            // throws.
            sqLite?.readableDatabase?.query(
                ECNotificationListingQATable.TABLE_NAME,
                arrayOf(ECNotificationListingQATable.KEY_LISTINGID),
                "${ECNotificationListingQATable.KEY_ISNEW}=? AND ${ECNotificationListingQATable.KEY_VIEWAS}=?",
                arrayOf("1", viewAs.value.toString()), null, null, null, countLimit.toString()
            )?.use { cursor -> count = cursor.count }
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e)
        }
        return count
    }

    /**
     * The key is "listingId,qnaId"; a null, empty or malformed key returns before the database is
     * touched.
     */
    fun removeUnreadListingQANotification(key: String?) {
        // Example: "123,456" splits into "123" and "456" and deletes the row whose listingId is
        // 123 and qnaId is 456. "123" (one part), "1,2,3" (three parts) and "123," (an empty
        // second part) all fail the check below.
        val parts = key?.split(",") ?: return
        if (parts.size != 2 || parts.any { it.isEmpty() }) {
            return
        }

        try {
            val db = sqLite?.writableDatabase

            db?.delete(
                ECNotificationListingQATable.TABLE_NAME,
                "${ECNotificationListingQATable.KEY_LISTINGID}=? AND ${ECNotificationListingQATable.KEY_QUESTIONID}=?",
                arrayOf(parts[0], parts[1])
            )
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Role-based entry point; returns every order id of that side, whether read or not, with no
     * limit.
     */
    fun getUnreadMyOrderNotification(userRole: AucUserRole): List<String> {
        return getUnreadMyOrderNotification(
            userRole = userRole,
            isNewOnly = false,
            countLimit = null
        )
    }

    /**
     * Same as the role overload, but takes the stored view type directly.
     */
    fun getUnreadMyOrderNotification(viewType: ECConstants.OrderViewType): List<String> {
        return getUnreadMyOrderNotification(
            viewType = viewType,
            isNewOnly = false,
            countLimit = null
        )
    }

    /**
     * Returns descriptions rather than order ids for every new order row of both sides, newest
     * createdAt first. No viewAs filter and no limit are applied.
     */
    fun getNewGeneralNotifications(): List<String> {
        val unreadNotificationList = mutableListOf<String>()
        try {
            val db = sqLite?.readableDatabase

            val cursor = db?.rawQuery(
                "SELECT ${ECNotificationOrderTable.KEY_DESCRIPTION}, ${ECNotificationOrderTable.KEY_CREATED_AT} FROM ${ECNotificationOrderTable.TABLE_NAME} WHERE ${ECNotificationOrderTable.KEY_ISNEW} = 1 ORDER BY ${ECNotificationOrderTable.KEY_CREATED_AT} DESC",
                null
            )

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        unreadNotificationList.add(cursor.getString(0)!!)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }

        return unreadNotificationList
    }

    /**
     * Shared order-table query keyed by viewType.value as text. isNewOnly and countLimit work as
     * in the bid listing reader, and column 0 is the orderId.
     */
    private fun getUnreadMyOrderNotification(
        viewType: ECConstants.OrderViewType,
        isNewOnly: Boolean,
        countLimit: Int?
    ): List<String> {
        val unreadNotificationList = mutableListOf<String>()
        try {
            val db = sqLite?.readableDatabase
            var cursor: Cursor? = null

            val limit = countLimit?.toString()

            if (isNewOnly) {
                cursor = db?.query(
                    ECNotificationOrderTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationOrderTable.KEY_ORDERID,
                        ECNotificationOrderTable.KEY_CREATED_AT
                    ), "${ECNotificationOrderTable.KEY_VIEWAS}=? AND ${ECNotificationOrderTable.KEY_ISNEW}=?",
                    arrayOf("${viewType.value}", "1"), null, null, null, limit
                )
            } else {
                cursor = db?.query(
                    ECNotificationOrderTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationOrderTable.KEY_ORDERID,
                        ECNotificationOrderTable.KEY_CREATED_AT
                    ), "${ECNotificationOrderTable.KEY_VIEWAS}=?",
                    arrayOf("${viewType.value}"), null, null, null, limit
                )
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        unreadNotificationList.add(cursor.getString(0)!!)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }

        return unreadNotificationList
    }

    private fun getUnreadMyOrderNotification(
        userRole: AucUserRole,
        isNewOnly: Boolean,
        countLimit: Int?
    ): List<String> {

        // BUYER and SELLER become the viewAs numbers 0 and 1. STRANGER has no side, so it gets an
        // empty list without any query.
        val role = when (userRole) {
            AucUserRole.BUYER -> 0
            AucUserRole.SELLER -> 1
            AucUserRole.STRANGER -> -1
        }
        if (role == -1) {
            return emptyList()
        }

        val unreadNotificationList = mutableListOf<String>()
        try {
            val db = sqLite?.readableDatabase
            var cursor: Cursor? = null

            val limit = countLimit?.toString()

            if (isNewOnly) {
                cursor = db?.query(
                    ECNotificationOrderTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationOrderTable.KEY_ORDERID,
                        ECNotificationOrderTable.KEY_CREATED_AT
                    ), "${ECNotificationOrderTable.KEY_VIEWAS}=? AND ${ECNotificationOrderTable.KEY_ISNEW}=?",
                    arrayOf("$role", "1"), null, null, null, limit
                )
            } else {
                cursor = db?.query(
                    ECNotificationOrderTable.TABLE_NAME,
                    arrayOf(
                        ECNotificationOrderTable.KEY_ORDERID,
                        ECNotificationOrderTable.KEY_CREATED_AT
                    ), "${ECNotificationOrderTable.KEY_VIEWAS}=?",
                    arrayOf("$role"), null, null, null, limit
                )
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        unreadNotificationList.add(cursor.getString(0)!!)
                    } while (cursor.moveToNext())
                }
                cursor.close()
            }
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }

        return unreadNotificationList
    }

    /**
     * Insert-or-replace keyed on orderId, the primary key: a repeated order notification
     * overwrites its side and text, sets isNew to 1 again and refreshes createdAt. viewAs is taken
     * from the item as is, so readers find the row only if it equals the value they pass.
     */
    internal fun addUnreadMyOrderNotification(item: NotificationOrder) {
        try {
            val db = sqLite?.writableDatabase
            val values = ContentValues()

            values.put(ECNotificationOrderTable.KEY_ORDERID, item.orderId)
            values.put(ECNotificationOrderTable.KEY_NOTIFYTYPE, item.notifyType)
            values.put(ECNotificationOrderTable.KEY_VIEWAS, item.viewAs)
            values.put(ECNotificationOrderTable.KEY_DESCRIPTION, item.description)
            values.put(ECNotificationOrderTable.KEY_ISNEW, 1)
            values.put(ECNotificationOrderTable.KEY_CREATED_AT, ECSuperTimeUtils.getCurrentTime())

            db?.replaceOrThrow(ECNotificationOrderTable.TABLE_NAME, null, values)
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Deletes by orderId; null or empty keys return early. Since orderId alone is the key, the row
     * goes away whichever side it was stored under.
     */
    fun removeUnreadMyOrderNotification(key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }

        try {
            val db = sqLite?.writableDatabase

            db?.delete(
                ECNotificationOrderTable.TABLE_NAME,
                "${ECNotificationOrderTable.KEY_ORDERID} = ?",
                arrayOf(key)
            )
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    // region older screens (Java): bargain, message board and my-order rows by side
    private val ECConstants.MY_AUCTION_VIEW_TYPE.viewAs: String
        get() = when (this) {
            // Maps each screen side to its order view type and returns that type's value as text,
            // the form in which the viewAs column is matched.
            ECConstants.MY_AUCTION_VIEW_TYPE.BUYER -> ECConstants.OrderViewType.BUYER
            ECConstants.MY_AUCTION_VIEW_TYPE.SELLER -> ECConstants.OrderViewType.SELLER
        }.value.toString()

    /** Ids (column idKey) of the side's rows, only the new ones when isNewOnly, at most countLimit. */
    private fun getUnreadIds(
        table: String,
        idKey: String,
        viewType: ECConstants.MY_AUCTION_VIEW_TYPE,
        isNewOnly: Boolean,
        countLimit: Int?
    ): List<String> {
        val ids = mutableListOf<String>()
        try {
            // The bargain, message-board and order tables share the viewAs and isNew columns.
            val viewAs = ECNotificationOrderTable.KEY_VIEWAS
            val isNew = ECNotificationOrderTable.KEY_ISNEW
            // With isNewOnly, the selection gains isNew=? and the args gain "1"; the number of
            // arguments must stay equal to the number of ? placeholders.
            val selection = if (isNewOnly) "$viewAs=? AND $isNew=?" else "$viewAs=?"
            val args = if (isNewOnly) arrayOf(viewType.viewAs, "1") else arrayOf(viewType.viewAs)
            // table and idKey are spliced into the SQL, while only values are bound, so the
            // wrappers below pass only the table constants. A null countLimit means no LIMIT.
            sqLite?.readableDatabase?.query(table, arrayOf(idKey), selection, args, null, null, null, countLimit?.toString())
                ?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // Starting before the first row, moveToNext walks every row. Null ids are
                        // skipped here instead of failing, unlike the other readers.
                        cursor.getString(0)?.let { ids.add(it) }
                    }
                }
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e)
        }
        return ids
    }

    /**
     * Clears isNew for one side in any table that has viewAs and isNew columns. The rows stay
     * readable through getUnreadIds with isNewOnly false.
     */
    private fun unmarkAllNew(table: String, viewType: ECConstants.MY_AUCTION_VIEW_TYPE) {
        try {
            val values = ContentValues()
            values.put(ECNotificationOrderTable.KEY_ISNEW, 0)
            sqLite?.writableDatabase?.update(
                table,
                values,
                "${ECNotificationOrderTable.KEY_ISNEW} = ? AND ${ECNotificationOrderTable.KEY_VIEWAS}=?",
                arrayOf("1", viewType.viewAs)
            )
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Deletes the row whose idKey column equals key; null or empty keys do nothing.
     */
    private fun removeRow(table: String, idKey: String, key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        try {
            sqLite?.writableDatabase?.delete(table, "$idKey = ?", arrayOf(key))
        } catch (e: Exception) {
            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Every bargain id of the side, read or not, with no limit.
     */
    fun getUnreadBargainNotification(viewType: ECConstants.MY_AUCTION_VIEW_TYPE): List<String> =
        getUnreadIds(ECNotificationBargainTable.TABLE_NAME, ECNotificationBargainTable.KEY_BARGAINID, viewType, false, null)

    /**
     * This is the size of the capped id list, so the result is at most countLimit.
     */
    fun getNewBarginNotificationsNumber(viewType: ECConstants.MY_AUCTION_VIEW_TYPE, countLimit: Int): Int =
        getUnreadIds(ECNotificationBargainTable.TABLE_NAME, ECNotificationBargainTable.KEY_BARGAINID, viewType, true, countLimit).size

    fun unmarkAllNewBargaingNotifications(viewType: ECConstants.MY_AUCTION_VIEW_TYPE) =
        unmarkAllNew(ECNotificationBargainTable.TABLE_NAME, viewType)

    fun removeUnreadBargainNotification(key: String?) =
        removeRow(ECNotificationBargainTable.TABLE_NAME, ECNotificationBargainTable.KEY_BARGAINID, key)

    fun getUnreadMessageBoardNotification(viewType: ECConstants.MY_AUCTION_VIEW_TYPE): List<String> =
        getUnreadIds(
            ECNotificationMessageBoardTable.TABLE_NAME, ECNotificationMessageBoardTable.KEY_MESSAGEBOARDID, viewType, false, null
        )

    fun getNewMessageBoardNotificationNum(viewType: ECConstants.MY_AUCTION_VIEW_TYPE, countLimit: Int): Int =
        getUnreadIds(
            ECNotificationMessageBoardTable.TABLE_NAME, ECNotificationMessageBoardTable.KEY_MESSAGEBOARDID, viewType, true, countLimit
        ).size

    fun unmarkAllNewMessageBoardNotifications(viewType: ECConstants.MY_AUCTION_VIEW_TYPE) =
        unmarkAllNew(ECNotificationMessageBoardTable.TABLE_NAME, viewType)

    fun removeUnreadMessageBoardNotification(key: String?) =
        removeRow(ECNotificationMessageBoardTable.TABLE_NAME, ECNotificationMessageBoardTable.KEY_MESSAGEBOARDID, key)

    fun unmarkAllNewMyOrderNotifications(viewType: ECConstants.MY_AUCTION_VIEW_TYPE) =
        unmarkAllNew(ECNotificationOrderTable.TABLE_NAME, viewType)

    /**
     * Maps the screen side to OrderViewType by constant name, so every MY_AUCTION_VIEW_TYPE name
     * must also exist in OrderViewType. valueOf throws otherwise, and this call is outside any
     * try.
     */
    fun getNewMyOrderNotificationNum(viewType: ECConstants.MY_AUCTION_VIEW_TYPE, countLimit: Int): Int =
        getUnreadMyOrderNotification(ECConstants.OrderViewType.valueOf(viewType.name), isNewOnly = true, countLimit = countLimit).size
    // endregion

    fun cleanAllNotifications() {
        // Deletes every row of the five SQLite tables and then closes the handle. If one delete
        // fails, the remaining tables and the liked-item clear are skipped, and the failure is
        // only logged.
        try {
            val db = sqLite?.writableDatabase

            db?.let {
                it.delete(ECNotificationListingQATable.TABLE_NAME, null, null)
                it.delete(ECNotificationMessageBoardTable.TABLE_NAME, null, null)
                it.delete(ECNotificationOrderTable.TABLE_NAME, null, null)
                it.delete(ECNotificationBiddedListingsTable.TABLE_NAME, null, null)
                it.delete(ECNotificationBargainTable.TABLE_NAME, null, null)

                // Closing comes after all the deletes; the other methods ask sqLite for a database
                // afresh on every call.
                it.close()
            }

            // Clear somebody like your item separately
            removeAllSomeoneLikesYourItemNotifications()
        } catch (e: Exception) {

            ECSuperFlurryTracker.logHandledException(e)
        }
    }

    /**
     * Question notifications are keyed by listing and question together, so one listing can hold
     * several rows, one per qnaId.
     */
    object ECNotificationListingQATable {
        const val TABLE_NAME = "Notification_ListingQA"

        const val KEY_LISTINGID = "listingId"
        const val KEY_QUESTIONID = "qnaId"
        const val KEY_VIEWAS = "viewAs"
        const val KEY_DESCRIPTION = "description"
        const val KEY_ISNEW = "isNew"
        const val KEY_CREATED_AT = "createdAt"

        /**
         * IF NOT EXISTS makes this statement do nothing when the table already exists; existing
         * columns are not altered by it.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + "$KEY_LISTINGID TEXT," +
            "$KEY_QUESTIONID TEXT," +
            "$KEY_VIEWAS TEXT," +
            "$KEY_DESCRIPTION TEXT," +
            "$KEY_ISNEW INTEGER," +
            "$KEY_CREATED_AT TIMESTAMP," + "PRIMARY KEY($KEY_LISTINGID,$KEY_QUESTIONID)" +
            ")"

        const val DROP_TABLE =
            "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    /**
     * Its viewAs column name is private, so the shared helpers use the order table's identically
     * spelled viewAs and isNew names for this table.
     */
    object ECNotificationMessageBoardTable {
        const val TABLE_NAME = "Notification_MessageBoard"

        const val KEY_MESSAGEBOARDID = "messageBoardId"
        private const val KEY_VIEWAS = "viewAs"
        const val KEY_DESCRIPTION = "description"
        const val KEY_ISNEW = "isNew"
        const val KEY_CREATED_AT = "createdAt"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + "$KEY_MESSAGEBOARDID TEXT PRIMARY KEY," +
            "$KEY_VIEWAS TEXT," +
            "$KEY_DESCRIPTION TEXT," +
            "$KEY_ISNEW INTEGER," +
            "$KEY_CREATED_AT TIMESTAMP" +
            ")"

        const val DROP_TABLE =
            "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    /**
     * One row per order, because orderId alone is the key. Its KEY_VIEWAS and KEY_ISNEW names are
     * also borrowed by getUnreadIds and unmarkAllNew for the bargain and message-board tables.
     */
    object ECNotificationOrderTable {
        const val TABLE_NAME = "Notification_MyOrder"

        const val KEY_ORDERID = "orderId"
        const val KEY_NOTIFYTYPE = "notifyType"
        const val KEY_VIEWAS = "viewAs"
        const val KEY_DESCRIPTION = "description"
        const val KEY_ISNEW = "isNew"
        const val KEY_CREATED_AT = "createdAt"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + "$KEY_ORDERID TEXT PRIMARY KEY," +
            "$KEY_NOTIFYTYPE TEXT," +
            "$KEY_VIEWAS TEXT," +
            "$KEY_DESCRIPTION TEXT," +
            "$KEY_ISNEW INTEGER," +
            "$KEY_CREATED_AT TIMESTAMP" +
            ")"

        const val DROP_TABLE =
            "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    /**
     * One row per listing; listingType holds the status code from mapBiddingStatusCodeForStorage
     * in an INTEGER column.
     */
    object ECNotificationBiddedListingsTable {
        const val TABLE_NAME = "Notification_BiddedListings"

        const val KEY_LISTINGID = "listingId"
        const val KEY_NOTIFYTYPE = "notifyType"
        const val KEY_LISTINGTYPE = "listingType"
        const val KEY_DESCRIPTION = "description"
        const val KEY_ISNEW = "isNew"
        const val KEY_CREATED_AT = "createdAt"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + "$KEY_LISTINGID TEXT PRIMARY KEY," +
            "$KEY_NOTIFYTYPE TEXT," +
            "$KEY_LISTINGTYPE INTEGER," +
            "$KEY_DESCRIPTION TEXT," +
            "$KEY_ISNEW INTEGER," +
            "$KEY_CREATED_AT TIMESTAMP" +
            ")"

        const val DROP_TABLE =
            "DROP TABLE IF EXISTS $TABLE_NAME"
    }

    /**
     * Only the table name and bargainId are public. Rows are read, cleared and deleted through the
     * shared helpers, which rely on its viewAs and isNew columns being spelled the same as in the
     * order table.
     */
    object ECNotificationBargainTable {
        const val TABLE_NAME = "Notification_Bargain"

        const val KEY_BARGAINID = "bargainId"
        private const val KEY_NOTIFYTYPE = "notifyType"
        private const val KEY_VIEWAS = "viewAs"
        private const val KEY_DESCRIPTION = "description"
        private const val KEY_ISNEW = "isNew"
        private const val KEY_CREATED_AT = "createdAt"

        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + "$KEY_BARGAINID TEXT PRIMARY KEY," +
            "$KEY_NOTIFYTYPE TEXT," +
            "$KEY_VIEWAS TEXT," +
            "$KEY_DESCRIPTION TEXT," +
            "$KEY_ISNEW INTEGER," +
            "$KEY_CREATED_AT TIMESTAMP" +
            ")"

        const val DROP_TABLE =
            "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
